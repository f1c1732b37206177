/*
 * Keeps one binder in mService, which the asynchronous connection callback sets and clears. Every
 * public method wraps one binder method in a lambda and passes it to call. call supplies the
 * current binder and turns a missing binder or a RemoteException into TcloudException. init must
 * come first, and the connection must have arrived before any call succeeds. A disconnect clears
 * both the binder and mBinding, so a later init binds again.
 */
package com.cysanix.tcloud.service.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.cysanix.tcloud.service.ITcloudAgentService;

/**
 * The client side of the agent: binds to TcloudAgentService and hands each call to its binder.
 * Uris go on as their strings. A call before the service is connected, or one whose binder fails,
 * throws TcloudException.
 */
public class TcloudAgentApi {

	/**
	 * The explicit package and class that init targets; AgentHost registers its binder under this
	 * same pair.
	 */
	public static final String AGENT_PACKAGE = "com.cysanix.tcloud.agent";
	public static final String AGENT_SERVICE = "com.cysanix.tcloud.service.TcloudAgentService";

	/**
	 * Volatile because the connection callbacks write it on the main thread while API methods may
	 * read it on any thread.
	 */
	private volatile ITcloudAgentService mService;
	/**
	 * True from a successful bindService until a disconnect; only init reads it, under its lock.
	 */
	private boolean mBinding;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// asInterface turns the raw IBinder into the typed interface that each Call uses.
			mService = ITcloudAgentService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			// Clearing the flag lets the next init call bind again.
			mBinding = false;
		}
	};

	/**
	 * Binds to the agent once; later calls do nothing while a binding stands.
	 */
	public synchronized void init(Context ctx) {
		if (mBinding) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(AGENT_PACKAGE, AGENT_SERVICE);
		// If bindService returns false, mBinding stays false and the next init retries. Even on
		// success the binder arrives later, so a call made straight after init can still throw.
		mBinding = ctx.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/** One call of the binder. */
	private interface Call<T> {
		T on(ITcloudAgentService service) throws RemoteException;
	}

	private <T> T call(Call<T> call) throws TcloudException {
		// Reads the field once, so a disconnect between the null check and the call cannot swap in
		// null.
		ITcloudAgentService service = mService;
		if (service == null) {
			throw new TcloudException("the T cloud agent is not connected");
		}
		try {
			return call.on(service);
		} catch (RemoteException e) {
			throw new TcloudException("the T cloud agent call failed", e);
		}
	}

	public void download(Context ctx, Uri uri) throws TcloudException {
		// Binder methods with no result return null, which satisfies Call's type parameter.
		call(service -> {
			service.download(uri.toString());
			return null;
		});
	}

	public String downloadRetJSON(Context ctx, Uri uri) throws TcloudException {
		return call(service -> service.downloadRetJSON(uri.toString()));
	}

	public String getStreamingURL(Context ctx, Uri uri) throws TcloudException {
		return call(service -> service.getStreamingURL(uri.toString()));
	}

	public String getStreamingURLRetJSON(Context ctx, Uri uri) throws TcloudException {
		return call(service -> service.getStreamingURLRetJSON(uri.toString()));
	}

	public Bitmap getThumbnail(Context ctx, Uri uri) throws TcloudException {
		return call(service -> service.getThumbnail(uri.toString()));
	}

	public boolean isCloudAvailable(Context ctx) throws TcloudException {
		return call(service -> service.isCloudAvailable());
	}

	public boolean isSyncOn(Context ctx, int contentType) throws TcloudException {
		return call(service -> service.isSyncOn(contentType));
	}

	public String getImage(Context ctx, Uri uri) throws TcloudException {
		return call(service -> service.getImage(uri.toString()));
	}

	public String getImageRetJSON(Context ctx, Uri uri) throws TcloudException {
		return call(service -> service.getImageRetJSON(uri.toString()));
	}

	public void sync(Context ctx) throws TcloudException {
		call(service -> {
			service.sync();
			return null;
		});
	}

	public void imageSync(Context ctx) throws TcloudException {
		call(service -> {
			service.imageSync();
			return null;
		});
	}

	public void videoSync(Context ctx) throws TcloudException {
		call(service -> {
			service.videoSync();
			return null;
		});
	}

	public boolean requestServerChanged(Context ctx, int delay, String savedRevision) throws TcloudException {
		// delay and savedRevision go to the binder as given, with no check here.
		return call(service -> service.requestServerChanged(delay, savedRevision));
	}

	public String syncRetJSON(Context ctx) throws TcloudException {
		return call(service -> service.syncRetJSON());
	}

	public String imageSyncRetJSON(Context ctx) throws TcloudException {
		return call(service -> service.imageSyncRetJSON());
	}

	public String videoSyncRetJSON(Context ctx) throws TcloudException {
		return call(service -> service.videoSyncRetJSON());
	}
}

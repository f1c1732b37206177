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

	public static final String AGENT_PACKAGE = "com.cysanix.tcloud.agent";
	public static final String AGENT_SERVICE = "com.cysanix.tcloud.service.TcloudAgentService";

	private volatile ITcloudAgentService mService;
	private boolean mBinding;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = ITcloudAgentService.Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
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
		mBinding = ctx.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	private ITcloudAgentService service() throws TcloudException {
		ITcloudAgentService service = mService;
		if (service == null) {
			throw new TcloudException("the T cloud agent is not connected");
		}
		return service;
	}

	private static TcloudException failed(RemoteException e) {
		return new TcloudException("the T cloud agent call failed", e);
	}

	public void download(Context ctx, Uri uri) throws TcloudException {
		try {
			service().download(uri.toString());
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String downloadRetJSON(Context ctx, Uri uri) throws TcloudException {
		try {
			return service().downloadRetJSON(uri.toString());
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String getStreamingURL(Context ctx, Uri uri) throws TcloudException {
		try {
			return service().getStreamingURL(uri.toString());
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String getStreamingURLRetJSON(Context ctx, Uri uri) throws TcloudException {
		try {
			return service().getStreamingURLRetJSON(uri.toString());
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public Bitmap getThumbnail(Context ctx, Uri uri) throws TcloudException {
		try {
			return service().getThumbnail(uri.toString());
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public boolean isCloudAvailable(Context ctx) throws TcloudException {
		try {
			return service().isCloudAvailable();
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public boolean isSyncOn(Context ctx, int contentType) throws TcloudException {
		try {
			return service().isSyncOn(contentType);
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String getImage(Context ctx, Uri uri) throws TcloudException {
		try {
			return service().getImage(uri.toString());
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String getImageRetJSON(Context ctx, Uri uri) throws TcloudException {
		try {
			return service().getImageRetJSON(uri.toString());
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public void sync(Context ctx) throws TcloudException {
		try {
			service().sync();
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public void imageSync(Context ctx) throws TcloudException {
		try {
			service().imageSync();
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public void videoSync(Context ctx) throws TcloudException {
		try {
			service().videoSync();
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public boolean requestServerChanged(Context ctx, int delay, String savedRevision) throws TcloudException {
		try {
			return service().requestServerChanged(delay, savedRevision);
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String syncRetJSON(Context ctx) throws TcloudException {
		try {
			return service().syncRetJSON();
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String imageSyncRetJSON(Context ctx) throws TcloudException {
		try {
			return service().imageSyncRetJSON();
		} catch (RemoteException e) {
			throw failed(e);
		}
	}

	public String videoSyncRetJSON(Context ctx) throws TcloudException {
		try {
			return service().videoSyncRetJSON();
		} catch (RemoteException e) {
			throw failed(e);
		}
	}
}

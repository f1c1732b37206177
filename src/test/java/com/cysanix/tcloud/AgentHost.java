/*
 * Builds a whole device for the agent inside Robolectric. The constructor runs in a fixed order:
 * it picks the data folder, starts StubServer on it, points CONFIG's static server fields at that
 * server, then sets up storage, packages, permissions, wifi and the account. Tests then call
 * bindAgent or bindAndSync. They poll the agent's tables with await, count and query, and finish
 * with close. CONFIG stays pointed at this server for the rest of the JVM.
 */
package com.cysanix.tcloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.cysanix.tcloud.agent.assist.CONFIG;
import com.cysanix.tcloud.service.TcloudAgentService;
import com.cysanix.tcloud.service.lib.TcloudAgentApi;
import com.cysanix.tcloud.service.lib.TcloudStore;
import com.cysanix.tcloud.stub.SampleData;
import com.cysanix.tcloud.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part, as a device and the other apps give it: the account, the package
 * com.skt.tbagplus, mounted storage, granted permissions, the service's binder handed to
 * bindService, and CONFIG's servers pointed at the stand-in server, which runs on the data folder.
 */
public class AgentHost {

	/**
	 * The fixed port handed to StubServer together with the data folder.
	 */
	public static final int PORT = 18480;
	/**
	 * Granted by the constructor; setPermission can deny one afterwards to test the agent's
	 * reaction.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };

	public final Application app = RuntimeEnvironment.getApplication();
	public final File dataDir;
	public final File accountFolder;
	public final StubServer server;
	/**
	 * Null until bindAgent runs.
	 */
	public ServiceController<TcloudAgentService> service;

	public final StubServer.Account account;

	/** On a data folder of sample media that it makes. */
	public AgentHost() throws Exception {
		this(null);
	}

	/** On the given data folder, whose first account the device holds; null for sample media. */
	public AgentHost(File data) throws Exception {
		// Null means a fresh temporary folder filled by SampleData. bindAndSync's counts of 3
		// photos and 2 videos hold only for that sample.
		if (data == null) {
			data = Files.createTempDirectory("tcloud-data").toFile();
			SampleData.create(data);
		}
		dataDir = data;
		server = new StubServer(dataDir, PORT);
		account = server.accounts().get(0);
		accountFolder = account.folder;
		// The server is started before CONFIG is set, so every agent request after this point
		// reaches a running server.
		server.start();
		CONFIG.TARGET_TSA_SERVER = server.baseUrl();
		CONFIG.TARGET_THUMBNAIL_SERVER = server.baseUrl();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		// Registers 1 << 20 = 1048576 blocks in total, with 1 << 19 = 524288 of them free and
		// available, which is half the storage.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		PackageInfo tbag = new PackageInfo();
		tbag.packageName = "com.skt.tbagplus";
		shadowOf(app.getPackageManager()).installPackage(tbag);
		grantPermissions();
		connectWifi();
		// The account is added last, after the device state it depends on, with the password from
		// the data folder's first account.
		addAccount(account.password);
	}

	public void grantPermissions() {
		for (String permission : PERMISSIONS) {
			setPermission(permission, true);
		}
	}

	/** The user's choice; the package manager reports it where DevicePackageManager stands in. */
	public void setPermission(String permission, boolean granted) {
		if (granted) {
			shadowOf(app).grantPermissions(permission);
		} else {
			shadowOf(app).denyPermissions(permission);
		}
	}

	public void connectWifi() {
		// The arguments are a connected detailed state, the wifi type, subtype 0, available true
		// and a connected state.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Setting both the per-type info and the active info makes both kinds of query report
		// wifi.
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		shadowOf(wifiManager).setDhcpInfo(dhcp);
	}

	/** A device with no mobile network, such as a wifi-only tablet. */
	public void removeMobileNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Afterwards, asking for the mobile network's info gives null.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	public void addAccount(String password) {
		Bundle userData = new Bundle();
		// The auth token slot of the user data holds the account's memNo.
		userData.putString(AccountManager.KEY_AUTHTOKEN, account.memNo);
		AccountManager.get(app).addAccountExplicitly(new Account(account.loginId, "com.cysanix.tcloud"), password, userData);
	}

	/** Creates the service and hands its binder to bindService, then binds the client library. */
	public void bindAgent() {
		// create() runs the service's onCreate before its binder is taken.
		service = Robolectric.buildService(TcloudAgentService.class).create();
		// onBind is called directly with an empty intent. The binder is then registered under the
		// agent's component, so the bindService in TcloudAgentApi.init receives it.
		IBinder binder = service.get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(TcloudAgentApi.AGENT_PACKAGE, TcloudAgentApi.AGENT_SERVICE), binder);
		TcloudStore.API.init(app);
		// Runs what bindService queued on the main looper, such as the connection callback. That
		// gives TcloudStore.API its binder before the first call; without it, calls throw
		// TcloudException.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Binds, syncs through TcloudStore.API and waits for the sample media's rows. */
	public void bindAndSync() throws Exception {
		bindAgent();
		TcloudStore.API.sync(app);
		// Both counts are polled together, so the wait ends only when photos and videos are both
		// complete.
		await("the synced rows", () -> count(TcloudStore.TCLOUD_PHOTO_URI) == 3 && count(TcloudStore.TCLOUD_VIDEO_URI) == 2);
	}

	/** Waits until that many rows of the table have their thumbnail. */
	public void awaitThumbnails(Uri table, int expected) throws Exception {
		await("the thumbnails", () -> {
			try (Cursor c = query(table)) {
				int available = 0;
				while (c.moveToNext()) {
					// Sums the flag column; for example, rows flagged 1, 0, 1 give 2.
					available += c.getInt(c.getColumnIndex("tcloud_is_available_thumb"));
				}
				return available == expected;
			}
		});
	}

	/** The first row's uri with ?id=, and its display name in name[0]. */
	public Uri first(Uri table, String[] name) {
		try (Cursor c = query(table)) {
			// Expects at least one row, since the columns are read right after moveToFirst.
			c.moveToFirst();
			name[0] = c.getString(c.getColumnIndex("_display_name"));
			// For example, _id 5 gives the table's uri followed by ?id=5.
			return table.buildUpon().appendQueryParameter("id", c.getString(c.getColumnIndex("_id"))).build();
		}
	}

	public Cursor query(Uri uri) {
		return app.getContentResolver().query(uri, null, null, null, null);
	}

	public int count(Uri uri) {
		try (Cursor cursor = query(uri)) {
			// -1 when the provider answers null, which keeps that case apart from an empty table's
			// 0.
			return cursor == null ? -1 : cursor.getCount();
		}
	}

	/** Waits up to a minute for the condition, which the agent's own threads bring about. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		// The condition is checked before any wait, so one that already holds returns at once. The
		// deadline is checked only after a failed check, so the last check can land just past
		// 60000 ms.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Runs callbacks waiting on the main looper between polls, then sleeps 100 ms.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	public void close() {
		// Stops only the server; the service, the account and CONFIG stay as they are.
		server.stop();
	}
}

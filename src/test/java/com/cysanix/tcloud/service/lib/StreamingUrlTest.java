/*
 * Checks that getStreamingURL and getStreamingURLRetJSON give URLs that serve the first synced
 * video's exact bytes, read here through a plain URL stream. A URL is still given after the mobile
 * network is removed and Wi-Fi is reported disconnected.
 */
package com.cysanix.tcloud.service.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.stub.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * TcloudStore.API.getStreamingURL and getStreamingURLRetJSON through the binder.
 * The agent keeps its state in statics, so each test class of the client library holds one test
 * and runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingUrlTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void theStreamingUrlServesTheVideosBytes() throws Exception {
		host = new AgentHost();
		host.bindAndSync();
		String[] name = new String[1];
		Uri video = host.first(TcloudStore.TCLOUD_VIDEO_URI, name);
		// The expected bytes come from the account folder, so the comparison covers the whole
		// file, header included.
		byte[] expected = Files.readAllBytes(new File(host.accountFolder, "videos/" + name[0]).toPath());

		assertArrayEquals(expected, read(TcloudStore.API.getStreamingURL(host.app, video)));
		JSONObject json = new JSONObject(TcloudStore.API.getStreamingURLRetJSON(host.app, video));
		assertEquals(StubServer.OK, json.getInt("result_code"));
		assertArrayEquals(expected, read(json.getString("streamingUrl")));

		// Both networks are taken away before the last call. The read still succeeds because the
		// test JVM's sockets are not affected by Robolectric's connectivity shadow.
		host.removeMobileNetwork();
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The new Wi-Fi entry is marked available but disconnected, and it replaces whatever Wi-Fi
		// info the shadow held.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertArrayEquals(expected, read(TcloudStore.API.getStreamingURL(host.app, video)));
	}

	/**
	 * Reads the whole response body. try-with-resources closes the stream even when the read
	 * fails.
	 */
	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}

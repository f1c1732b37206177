/*
 * Sends the settings change broadcast one key at a time and checks two things: each value is
 * stored, and turning a media type on fills its rows while turning it off empties them, leaving
 * the other type untouched. change idles the main looper after sending, so the receiver has stored
 * the value before setting reads it back. Row counts go through AgentHost.await because the sync
 * finishes later than the receiver.
 */
package com.cysanix.tcloud.oem.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The settings app's broadcasts, as the manifest registers AgentBroadcastReceiver for them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsReceiverTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	private void change(String key, boolean value) {
		Intent intent = new Intent("com.btb.skt.action.AGENT_ACTION");
		intent.putExtra("type", "preferrences_change");
		intent.putExtra(key, value);
		host.app.sendBroadcast(intent);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean setting(String key) {
		return TcloudPreferences.getInstance().loadTcloudPreferences(host.app, key);
	}

	@Test
	public void eachSettingIsStoredAndStartsOrResetsItsSync() throws Exception {
		host = new AgentHost();
		// The Wi-Fi switch is only stored, so it is read back at once without waiting.
		change("wifi_checkbox_preference", false);
		assertFalse(setting("wifi_checkbox_preference"));
		change("wifi_checkbox_preference", true);
		assertTrue(setting("wifi_checkbox_preference"));

		change("sync_images", true);
		AgentHost.await("the images", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 3);
		// Turning images on must not fetch any videos.
		assertEquals(0, host.count(TcloudStore.TCLOUD_VIDEO_URI));
		change("sync_video", true);
		AgentHost.await("the videos", () -> host.count(TcloudStore.TCLOUD_VIDEO_URI) == 2);

		change("sync_images", false);
		assertFalse(setting("sync_images"));
		AgentHost.await("the reset images", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 0);
		assertEquals(2, host.count(TcloudStore.TCLOUD_VIDEO_URI));
		change("sync_video", false);
		AgentHost.await("the reset videos", () -> host.count(TcloudStore.TCLOUD_VIDEO_URI) == 0);

		// sync_agree syncs only the types already switched on. Images are therefore saved as on
		// directly in the preferences, without a broadcast, which would itself start a sync.
		TcloudPreferences.getInstance().saveTcloudPreferences(host.app, "sync_images", true);
		change("sync_agree", true);
		assertTrue(setting("sync_agree"));
		AgentHost.await("the agreed sync", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 3);
		// Videos stay empty because sync_video was switched off before the agreement.
		assertEquals(0, host.count(TcloudStore.TCLOUD_VIDEO_URI));
	}
}

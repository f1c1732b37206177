/*
 * Drives UpDownLoadNotifier's download notification by hand, then through a real download. The
 * ongoing notification must use R.layout.notification, carry the ongoing flag and open
 * DownloadProgress, whose screen is built from the saved intent; changeToCompleteNotification must
 * clear it. After a sync, a download through the store API must leave nothing posted under the
 * same id once the call returns.
 */
package com.cysanix.tcloud.agent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The download's ongoing notification: built from R.layout.notification, opening DownloadProgress,
 * and gone once the download ends.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

	/**
	 * Must equal the id UpDownLoadNotifier posts under, or every look-up below finds nothing.
	 */
	private static final int DOWNLOAD_NOTIFICATION = 3003;

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void theOngoingNotificationOpensDownloadProgressAndGoesWhenTheDownloadEnds() throws Exception {
		host = new AgentHost();
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		UpDownLoadNotifier.getInstance().onStarted(true);
		Notification ongoing = shadowOf(notifications).getNotification(DOWNLOAD_NOTIFICATION);
		assertEquals(R.layout.notification, ongoing.contentView.getLayoutId());
		// Masking keeps only the ongoing bit, so other flags on the notification do not affect the
		// check.
		assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags & Notification.FLAG_ONGOING_EVENT);
		Intent tapped = shadowOf(ongoing.contentIntent).getSavedIntent();
		assertEquals(DownloadProgress.class.getName(), tapped.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(DownloadProgress.class, tapped).setup().get();
		assertNotNull(screen.findViewById(R.id.status_progress));
		UpDownLoadNotifier.getInstance().changeToCompleteNotification();
		assertNull(shadowOf(notifications).getNotification(DOWNLOAD_NOTIFICATION));

		host.bindAndSync();
		TcloudStore.API.download(host.app, host.first(TcloudStore.TCLOUD_VIDEO_URI, new String[1]));
		// Checked right after the call returns, so the notification must already be gone by then.
		assertNull(shadowOf(notifications).getNotification(DOWNLOAD_NOTIFICATION));
	}
}

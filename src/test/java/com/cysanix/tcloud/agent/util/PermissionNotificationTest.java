/*
 * Denies READ_PHONE_STATE through DevicePackageManager, so the agent's own permission check sees
 * the denial, then calls sync. The agent must post a notification keyed by the hash of its text
 * and store nothing; its intent opens PermissionCheckActivity, which must ask for exactly that
 * permission. Granting everything and feeding the result back must finish the screen and start a
 * sync that stores three photos; opening the screen again with nothing missing must finish at once
 * without asking.
 */
package com.cysanix.tcloud.agent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.DevicePackageManager;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A service call while a permission is missing: the notification, PermissionCheckActivity behind
 * it, the sync that starts once the permission is granted, and the screen opened once nothing is
 * missing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePackageManager.class)
public class PermissionNotificationTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void aMissingPermissionIsAskedForAndTheSyncStartsOnceGranted() throws Exception {
		host = new AgentHost();
		host.bindAgent();
		// Set after binding, so only the calls made from here on meet the denial.
		host.setPermission(Manifest.permission.READ_PHONE_STATE, false);

		TcloudStore.API.sync(host.app);
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = host.app.getString(R.string.permission_error);
		// The notification id is the text's hashCode, so the look-up rebuilds it from the same
		// string resource.
		Notification notification = shadowOf(notifications).getNotification(text.hashCode());
		assertEquals(text, shadowOf(notification).getContentText().toString());
		assertEquals(0, host.count(TcloudStore.TCLOUD_PHOTO_URI));

		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PermissionCheckActivity.class.getName(), tapped.getComponent().getClassName());
		ActivityController<PermissionCheckActivity> screen = Robolectric.buildActivity(PermissionCheckActivity.class, tapped).setup();
		String[] asked = shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions;
		assertEquals(1, asked.length);
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);

		// The grants are in place before the result is delivered, so any check made while handling
		// it sees them.
		host.grantPermissions();
		screen.get().onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(screen.get().isFinishing());
		// Three photos can only come from a sync, so reaching the count shows the grant started
		// one.
		AgentHost.await("the sync that the agreement starts", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 3);

		PermissionCheckActivity again = Robolectric.buildActivity(PermissionCheckActivity.class, tapped).setup().get();
		assertTrue(again.isFinishing());
		// The message explains the null: with no permission missing, the screen must not request
		// any.
		assertNull("nothing is missing, so nothing is asked for", shadowOf(again).getLastRequestedPermission());
	}
}

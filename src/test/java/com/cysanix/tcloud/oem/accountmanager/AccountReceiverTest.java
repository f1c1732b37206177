/*
 * Drives the account receivers with broadcasts and checks three resets. Account creation, account
 * removal and the removal of one watched package each clear the sync switches or the synced store,
 * while another package's removal leaves the store alone. It ends with an upload status broadcast
 * that is only logged. App broadcasts go through send, which idles the main looper so receivers
 * have run before the asserts. Package removals go through sendAsSystem, and each reset step
 * re-syncs first so there are rows to remove.
 */
package com.cysanix.tcloud.oem.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The account broadcasts, the removal of com.skt.tbagplus and FILE_UPLOAD, as the manifest
 * registers their receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountReceiverTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	private void send(Intent intent) {
		host.app.sendBroadcast(intent);
		// Idling the main looper delivers the queued broadcast, so the receiver has finished by
		// the time send returns.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's broadcast, to each receiver that the manifest registers for it. */
	private void sendAsSystem(Intent intent) {
		// Robolectric's shadow lists the receivers the manifest registers for this intent. Calling
		// onReceive on each delivers the system action without sendBroadcast, and synchronously,
		// so no looper idle is needed.
		for (BroadcastReceiver receiver : Shadows.shadowOf(host.app).getReceiversForIntent(intent)) {
			receiver.onReceive(host.app, intent);
		}
	}

	private Intent agentAction(String type) {
		return new Intent("com.btb.skt.action.AGENT_ACTION").putExtra("type", type);
	}

	private void syncAll() throws Exception {
		// Both media switches are saved as on before sync_agree. With both on, the account's three
		// photos and two videos make the five rows awaited below.
		TcloudPreferences.getInstance().saveTcloudPreferences(host.app, "sync_images", true);
		TcloudPreferences.getInstance().saveTcloudPreferences(host.app, "sync_video", true);
		send(agentAction("preferrences_change").putExtra("sync_agree", true));
		AgentHost.await("the synced rows", () -> host.count(TcloudStore.TCLOUD_FILES_URI) == 5);
	}

	@Test
	public void accountCreatedRemovedAndTheAppsRemovalResetTheStore() throws Exception {
		host = new AgentHost();
		// A new account leaves both media switches off and the image tag revision empty.
		send(agentAction("account_created"));
		assertFalse(TcloudPreferences.getInstance().loadTcloudPreferences(host.app, "sync_images"));
		assertFalse(TcloudPreferences.getInstance().loadTcloudPreferences(host.app, "sync_video"));
		assertEquals("", TcloudPreferences.getInstance().getTagRevisionImages(host.app));

		syncAll();
		send(agentAction("account_removed"));
		AgentHost.await("the removed account's rows", () -> host.count(TcloudStore.TCLOUD_FILES_URI) == 0);
		assertFalse(TcloudPreferences.getInstance().loadTcloudPreferences(host.app, "sync_images"));

		syncAll();
		// Another package's removal must leave all five rows, so the receiver has to check the
		// package in the intent's data Uri.
		sendAsSystem(new Intent("android.intent.action.PACKAGE_FULLY_REMOVED", Uri.parse("package:com.example.other")));
		assertEquals(5, host.count(TcloudStore.TCLOUD_FILES_URI));
		sendAsSystem(new Intent("android.intent.action.PACKAGE_FULLY_REMOVED", Uri.parse("package:com.skt.tbagplus")));
		AgentHost.await("the rows of the removed app", () -> host.count(TcloudStore.TCLOUD_FILES_URI) == 0);

		send(new Intent("com.cysanix.action.FILE_UPLOAD").putExtra("upload_file_id", "42").putExtra("upload_file_status", true));
		// The upload broadcast has no visible effect beyond the agent's log line, so the test
		// searches ShadowLog for it.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "status : true".equals(log.msg)));
	}
}

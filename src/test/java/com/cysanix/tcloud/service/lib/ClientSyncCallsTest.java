/*
 * Calls the client library's sync methods through the bound agent. The RetJSON forms answer the
 * login result and the per-type counts. The plain forms are checked by deleting one file from the
 * account folder and waiting for the store to drop that row.
 */
package com.cysanix.tcloud.service.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.stub.StubServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TcloudStore.API: syncRetJSON, imageSyncRetJSON and videoSyncRetJSON, then sync, imageSync and videoSync.
 * The agent keeps its state in statics, so each test class of the client library holds one test
 * and runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientSyncCallsTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void theSyncCallsAnswerTheServersCountsAndFillTheStore() throws Exception {
		host = new AgentHost();
		host.removeMobileNetwork();
		host.bindAgent();
		JSONObject sync = new JSONObject(TcloudStore.API.syncRetJSON(host.app));
		assertEquals(StubServer.OK, sync.getInt("login_result_code"));
		// The account holds three photos and two videos, so the counts match the files in the
		// account folder.
		assertEquals(3, sync.getJSONObject("meta_cnt").getInt("meta_image_cnt"));
		assertEquals(2, sync.getJSONObject("meta_cnt").getInt("meta_video_cnt"));
		assertEquals(3, new JSONObject(TcloudStore.API.imageSyncRetJSON(host.app)).getInt("meta_cnt"));
		assertEquals(2, new JSONObject(TcloudStore.API.videoSyncRetJSON(host.app)).getInt("meta_cnt"));
		// The rows appear after the JSON answers return, so the test polls for them.
		AgentHost.await("the synced rows", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 3
				&& host.count(TcloudStore.TCLOUD_VIDEO_URI) == 2);
		assertTrue(host.server.loggedActions().contains("017"));
		assertTrue(host.server.loggedActions().contains("021"));

		// Deleting the file changes what the account holds, so the next image sync removes its
		// row: three photo rows become two.
		new File(host.accountFolder, "photos/beach.png").delete();
		TcloudStore.API.imageSync(host.app);
		AgentHost.await("the removed image", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 2);
		new File(host.accountFolder, "videos/holiday.mp4").delete();
		TcloudStore.API.videoSync(host.app);
		AgentHost.await("the removed video", () -> host.count(TcloudStore.TCLOUD_VIDEO_URI) == 1);
		new File(host.accountFolder, "photos/forest.png").delete();
		// The full sync covers images too, so removing forest.png leaves one photo row.
		TcloudStore.API.sync(host.app);
		AgentHost.await("the sync", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 1);
	}
}

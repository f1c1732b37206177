/*
 * Checks that TcloudStore.API throws TcloudException before the client is bound to the agent.
 * After bindAgent, its calls reach the agent, whose answers are pinned: cloud available, and sync
 * on for types 1 and 3 but not 2. The last step calls the service's binder directly and checks
 * that onCheckUpDirectory recreates a deleted thumbnail folder.
 */
package com.cysanix.tcloud.service.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Environment;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.service.ITcloudAgentService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TcloudStore.API: a call before the connection fails, isCloudAvailable and isSyncOn answer from the
 * agent; the binder's onCheckUpDirectory remakes the agent's folders.
 * The agent keeps its state in statics, so each test class of the client library holds one test
 * and runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientConnectionTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void callsGoThroughTheBinderOnceConnectedAndFailBefore() throws Exception {
		host = new AgentHost();
		try {
			TcloudStore.API.isCloudAvailable(host.app);
			fail("a call without a connection went through");
		} catch (TcloudException expected) {
		}
		host.bindAgent();
		assertTrue(TcloudStore.API.isCloudAvailable(host.app));
		assertTrue(TcloudStore.API.isSyncOn(host.app, 1));
		assertTrue(TcloudStore.API.isSyncOn(host.app, 3));
		assertFalse(TcloudStore.API.isSyncOn(host.app, 2));

		File thumbnails = new File(Environment.getExternalStorageDirectory(), "tcloud_agent/video/thumbnail");
		// File.delete succeeds on a folder only when it exists and is empty, so this also proves
		// the agent made the folder.
		assertTrue(thumbnails.delete());
		ITcloudAgentService.Stub.asInterface(host.service.get().onBind(new Intent())).onCheckUpDirectory();
		assertTrue(thumbnails.isDirectory());
	}
}

package com.cysanix.tcloud.service.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.cysanix.tcloud.AgentHost;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TcloudStore.API: a call before the connection fails, isCloudAvailable and isSyncOn answer from the agent.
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
	}
}

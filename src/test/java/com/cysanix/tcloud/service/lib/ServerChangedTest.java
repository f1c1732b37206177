/*
 * Calls requestServerChanged through the bound agent and checks its answers as the account's files
 * change.
 */
package com.cysanix.tcloud.service.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cysanix.tcloud.AgentHost;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TcloudStore.API.requestServerChanged through the binder.
 * The agent keeps its state in statics, so each test class of the client library holds one test
 * and runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChangedTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void requestServerChangedTellsWhetherTheRevisionMoved() throws Exception {
		host = new AgentHost();
		host.bindAgent();
		assertFalse("no session yet: the agent logs in and reports no change", TcloudStore.API.requestServerChanged(host.app, 3, ""));
		// With a session, the first check reports a change, and the next one, with nothing
		// altered, reports none.
		assertTrue(TcloudStore.API.requestServerChanged(host.app, 3, ""));
		assertFalse(TcloudStore.API.requestServerChanged(host.app, 3, ""));
		new File(host.accountFolder, "photos/sunset.png").delete();
		// Deleting a photo from the account moves the revision, so the same check reports a change
		// again.
		assertTrue(TcloudStore.API.requestServerChanged(host.app, 3, ""));
		// The first check of another type with a session also reports a change, as type 3's first
		// such check did.
		assertTrue(TcloudStore.API.requestServerChanged(host.app, 2, ""));
	}
}

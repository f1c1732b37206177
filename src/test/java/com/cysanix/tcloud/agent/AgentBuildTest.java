/*
 * Checks the build's output inside Robolectric: the manifest's application class starts, the raw
 * protocol resources parse into request managers with the expected server info and pages, the
 * agent's folder helper makes its thumbnail folders, and the checked-in R class carries the same
 * ids as the one generated under target/aapt-r. That last check reads both R.java sources as plain
 * text and compares the maps ids() builds from them.
 */
package com.cysanix.tcloud.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cysanix.tcloud.agent.network.request.RequestBase;
import com.cysanix.tcloud.agent.network.request.RequestInfo;
import com.cysanix.tcloud.agent.network.request.RequestManager;
import com.cysanix.tcloud.agent.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The build's own parts: the manifest's application with the packaged resources, the raw
 * protocol files, the agent folders, and the committed R against the one aapt makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentBuildTest {

	@Test
	public void theManifestStartsMainApplicationAndTheRawProtocolFilesParse() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertNotNull(MainApplication.getContext());

		RequestManager tcloud = RequestBase.getRequestManager(R.raw.tcloud_protocol);
		assertTrue(tcloud.getServerInfo().getDomainIP().endsWith("/"));
		assertEquals("TCLOUD", tcloud.getServerInfo().getDomain());
		String[] pages = { "login/loginTOI.do", "meta/precheckMeta.do", "tag/tagMapList.do", "tag/tagList.do",
				"tag/tagMapListUpdateYN.do", "storage/storageAuth.do", "storage/amount.do",
				"multimedia/getStreamingUrl.do", "log/omcDetailLog.do" };
		for (String page : pages) {
			// The page name doubles as the failure message, so a missing entry names itself.
			assertNotNull(page, tcloud.searchRequestInfo(page));
		}
		RequestInfo storageAuth = tcloud.searchRequestInfo("storage/storageAuth.do");
		assertEquals(5, storageAuth.getParameter(1).getFixedValueCount());
		assertEquals(2, storageAuth.getParameter(2).getFixedValueCount());

		assertNotNull(RequestBase.getRequestManager(R.raw.tcloud_meta_protocol).getServerInfo().getDomainIP());
		assertEquals("TBAG", RequestBase.getRequestManager(R.raw.tbag_protocol).getServerInfo().getDomain());
	}

	@Test
	public void makeAgentDirectoryMakesTheAgentFoldersUnderExternalStorage() {
		// The folders go under Robolectric's external storage directory, which the checks below
		// read back.
		Util.makeAgentDirectory(RuntimeEnvironment.getApplication());

		File root = new File(Environment.getExternalStorageDirectory(), "tcloud_agent");
		assertTrue(new File(root, "photo/thumbnail").isDirectory());
		assertTrue(new File(root, "video/thumbnail").isDirectory());
	}

	@Test
	public void theCommittedRHoldsTheIdsThatAaptGives() throws Exception {
		String path = "com/cysanix/tcloud/agent/R.java";
		// Both paths are relative to the working directory, so the test needs to run from the
		// module root after the build has written target/aapt-r.
		assertEquals(ids(new String(Files.readAllBytes(Paths.get("target/aapt-r", path)))),
				ids(new String(Files.readAllBytes(Paths.get("src/main/java", path)))));
	}

	private static Map<String, String> ids(String rJava) {
		// A TreeMap, so the comparison ignores field order and a failure prints both sides sorted.
		Map<String, String> ids = new TreeMap<String, String>();
		String type = "";
		// Walks the source in order: a class match sets the current resource type, and each later
		// int field with a lowercase hex value is keyed as type.name, so an attr and an id of the
		// same name stay apart. For example, class id followed by int title=0x7f0a0001 yields the
		// entry id.title to 0x7f0a0001. Array fields written int[] and values with spaces around =
		// do not match and are left out.
		Matcher m = Pattern.compile("class (\\w+)|int (\\w+)=(0x[0-9a-f]+)").matcher(rJava);
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
			} else {
				ids.put(type + "." + m.group(2), m.group(3));
			}
		}
		return ids;
	}
}

/*
 * Checks that download and downloadRetJSON each copy the first synced photo's original bytes to
 * tcloud_agent/photo under external storage. The copy keeps the row's file name.
 */
package com.cysanix.tcloud.service.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import com.cysanix.tcloud.AgentHost;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TcloudStore.API.download and downloadRetJSON through the binder.
 * The agent keeps its state in statics, so each test class of the client library holds one test
 * and runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void downloadSavesTheOriginalUnderThePhotoFolder() throws Exception {
		host = new AgentHost();
		host.bindAndSync();
		// A one-slot array lets AgentHost.first hand back the row's file name along with its Uri.
		String[] name = new String[1];
		Uri image = host.first(TcloudStore.TCLOUD_PHOTO_URI, name);
		byte[] expected = Files.readAllBytes(new File(host.accountFolder, "photos/" + name[0]).toPath());
		File saved = new File(Environment.getExternalStorageDirectory(), "tcloud_agent/photo/" + name[0]);

		TcloudStore.API.download(host.app, image);
		assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
		// The saved copy is deleted so that the JSON call has to write it again, not leave the
		// first call's file.
		assertTrue(saved.delete());
		assertEquals(200, new JSONObject(TcloudStore.API.downloadRetJSON(host.app, image)).getInt("result_code"));
		assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
	}
}

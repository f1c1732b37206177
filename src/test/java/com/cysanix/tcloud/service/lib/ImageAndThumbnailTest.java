/*
 * Checks that getImage and getImageRetJSON give the same non-empty local file for the first synced
 * photo. It also checks that getThumbnail decodes the stored thumbnail, then answers null once the
 * row's tcloud_thumb_path is cleared.
 */
package com.cysanix.tcloud.service.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cysanix.tcloud.AgentHost;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TcloudStore.API.getImage, getImageRetJSON and getThumbnail through the binder.
 * The agent keeps its state in statics, so each test class of the client library holds one test
 * and runs in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageAndThumbnailTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void getImageGivesTheScreennailAndGetThumbnailTheThumbnail() throws Exception {
		host = new AgentHost();
		host.bindAndSync();
		// Thumbnails are made after the rows appear, so the test waits for all three before
		// reading any.
		host.awaitThumbnails(TcloudStore.TCLOUD_PHOTO_URI, 3);
		String[] name = new String[1];
		Uri image = host.first(TcloudStore.TCLOUD_PHOTO_URI, name);

		String path = TcloudStore.API.getImage(host.app, image);
		assertTrue(path, new File(path).length() > 0);
		JSONObject json = new JSONObject(TcloudStore.API.getImageRetJSON(host.app, image));
		assertEquals(200, json.getInt("result_code"));
		assertEquals(path, json.getString("image_url"));

		Bitmap thumbnail = TcloudStore.API.getThumbnail(host.app, image);
		assertNotNull(thumbnail);
		assertEquals(768, thumbnail.getWidth());

		ContentValues noThumbnail = new ContentValues();
		noThumbnail.putNull("tcloud_thumb_path");
		// Clearing the column through the content resolver shows that getThumbnail takes the path
		// from the row. With no path, it answers null instead of throwing.
		host.app.getContentResolver().update(image, noThumbnail, null, null);
		assertNull(TcloudStore.API.getThumbnail(host.app, image));
	}
}

/*
 * Runs one long scenario over the provider after a full sync: counts through each URI and with a
 * limit parameter, a single-row image URI and its thumbnail stream, an update, a bucket insert and
 * delete including a duplicate insert, a file delete by id query parameter, and a null answer for
 * a path the provider does not serve. The steps share the sunset.png id and depend on their order,
 * since later counts assume the rows the earlier steps left.
 */
package com.cysanix.tcloud.agent.tclouddata.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The provider's jobs over the database that the sync filled.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void queryInsertUpdateDeleteAndOpenFile() throws Exception {
		host = new AgentHost();
		host.bindAndSync();
		host.awaitThumbnails(TcloudStore.TCLOUD_FILES_URI, 5);
		ContentResolver resolver = host.app.getContentResolver();

		// Three photos and two videos give five files in two buckets; the later counts build on
		// these.
		assertEquals(3, host.count(TcloudStore.TCLOUD_PHOTO_URI));
		assertEquals(2, host.count(TcloudStore.TCLOUD_VIDEO_URI));
		assertEquals(5, host.count(TcloudStore.TCLOUD_FILES_URI));
		assertEquals(2, host.count(TcloudStore.TCLOUD_BUCKETS_URI));
		assertEquals(2, host.count(limit(TcloudStore.TCLOUD_PHOTO_URI, "2")));
		// With a limit of 1 and the sort by display name, the one row must be the alphabetically
		// first file, beach.png.
		try (Cursor c = resolver.query(limit(TcloudStore.TCLOUD_FILES_URI, "1"), null, null, null, "_display_name")) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("beach.png", c.getString(c.getColumnIndex("_display_name")));
		}

		long id;
		String thumbnailPath;
		// The id and cached thumbnail path come from a row found by name, so the steps below do
		// not rely on insertion order.
		try (Cursor c = resolver.query(TcloudStore.TCLOUD_PHOTO_URI, null, "_display_name = ?", new String[] { "sunset.png" }, null)) {
			c.moveToFirst();
			id = c.getLong(c.getColumnIndex("_id"));
			thumbnailPath = c.getString(c.getColumnIndex("tcloud_cached_path"));
		}
		Uri sunset = TcloudStore.Images.getImageUri(id);
		try (Cursor c = host.query(sunset)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("sunset.png", c.getString(c.getColumnIndex("_display_name")));
			assertEquals(800, c.getInt(c.getColumnIndex(TcloudStore.Images.WIDTH)));
			assertEquals(600, c.getInt(c.getColumnIndex(TcloudStore.Images.HEIGHT)));
		}
		// The thumbnail URI must stream exactly the bytes of the file at tcloud_cached_path.
		try (InputStream in = resolver.openInputStream(TcloudStore.Images.getThumbnailUri(id))) {
			assertArrayEquals(Files.readAllBytes(new File(thumbnailPath).toPath()), in.readAllBytes());
		}

		ContentValues values = new ContentValues();
		values.put("title", "Sunset over the bay");
		values.put(TcloudStore.Files.CLOUD_PARENT_ID, 42);
		// Both columns must be written, and the revision must still read 0 after this update.
		assertEquals(1, resolver.update(sunset, values, null, null));
		try (Cursor c = host.query(sunset)) {
			c.moveToFirst();
			assertEquals("Sunset over the bay", c.getString(c.getColumnIndex("title")));
			assertEquals(42, c.getInt(c.getColumnIndex(TcloudStore.Files.CLOUD_PARENT_ID)));
			assertEquals(0, c.getInt(c.getColumnIndex(TcloudStore.Images.CLOUD_REVISION)));
		}

		ContentValues bucket = new ContentValues();
		bucket.put("bucket_id", "77");
		bucket.put("bucket_display_name", "tcloud_trip");
		bucket.put("media_type", 1);
		assertNotNull(resolver.insert(TcloudStore.TCLOUD_BUCKETS_URI, bucket));
		// Inserting the same bucket_id again must give null instead of a second row, so the count
		// is the two synced buckets plus one.
		assertNull("a bucket id is the key", resolver.insert(TcloudStore.TCLOUD_BUCKETS_URI, bucket));
		assertEquals(3, host.count(TcloudStore.TCLOUD_BUCKETS_URI));
		assertEquals(1, resolver.delete(TcloudStore.TCLOUD_BUCKETS_URI, "bucket_id = ?", new String[] { "77" }));

		// A file is deleted through an id query parameter on the files URI, not a path segment; it
		// removes one of the three photos.
		assertEquals(1, resolver.delete(TcloudStore.TCLOUD_FILES_URI.buildUpon().appendQueryParameter("id", String.valueOf(id)).build(), null, null));
		assertEquals(2, host.count(TcloudStore.TCLOUD_PHOTO_URI));
		// A path outside the provider's URI set yields a null cursor instead of an exception.
		assertNull(host.query(Uri.parse("content://com.cysanix.tcloud/albums")));
	}

	/**
	 * Adds limit as a query parameter and leaves the path and any other parameters as they were.
	 */
	private static Uri limit(Uri uri, String limit) {
		return uri.buildUpon().appendQueryParameter("limit", limit).build();
	}
}

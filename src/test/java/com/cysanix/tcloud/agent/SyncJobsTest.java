/*
 * Drives the full image and video sync through an AgentHost and checks what lands in the store and
 * on disk. rows() reduces every file row to one string keyed by display name, so whole snapshots
 * compare in one assertion, and listings() counts tag/tagMapList.do requests the server has seen,
 * which lets the test wait for a sync round to finish. Three rounds follow the first sync: a
 * repeat with nothing changed, one with a file added, one rewritten and one deleted, and an
 * image-only sync with an unreadable image in the account folder.
 */
package com.cysanix.tcloud.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.service.lib.TcloudStore;
import com.cysanix.tcloud.stub.SampleData;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sync of images and videos into the store, through the schedulers' threads as the service
 * starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	/**
	 * Created inside the test and closed in tearDown after it.
	 */
	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void syncBringsTheServersChangesAndOnlyThose() throws Exception {
		host = new AgentHost();
		host.bindAndSync();
		// Five files on the server, three photos and two videos, each expected to have its
		// thumbnail before the checks start.
		host.awaitThumbnails(TcloudStore.TCLOUD_FILES_URI, 5);
		File root = new File(Environment.getExternalStorageDirectory(), "tcloud_agent");
		assertEquals(3, new File(root, "photo/thumbnail").list().length);
		assertEquals(2, new File(root, "video/thumbnail").list().length);
		// Sorted by display name, so birthday.mp4 comes first and the second row is the other
		// video.
		try (Cursor c = host.app.getContentResolver().query(TcloudStore.TCLOUD_VIDEO_URI, null, null, null, "_display_name")) {
			c.moveToFirst();
			assertEquals("birthday.mp4", c.getString(c.getColumnIndex("_display_name")));
			assertEquals(3725000, c.getInt(c.getColumnIndex(TcloudStore.Videos.DURATION)));
			c.moveToNext();
			assertEquals(95000, c.getInt(c.getColumnIndex(TcloudStore.Videos.DURATION)));
		}

		Map<String, String> before = rows();
		// Taken before the call: the round counts as done once the server has had at least two
		// more listing requests, and the half-second pause lets rows written after the listing
		// settle before the snapshot.
		int listings = listings();
		TcloudStore.API.sync(host.app);
		AgentHost.await("the second listing", () -> listings() >= listings + 2);
		Thread.sleep(500);
		// Same _id, content id, size, date and thumbnail flag for every row: a sync with nothing
		// changed must rewrite nothing.
		assertEquals(before, rows());

		SampleData.image(new File(host.accountFolder, "photos/harbour.png"), 300, 200, Color.CYAN);
		File changed = new File(host.accountFolder, "photos/forest.png");
		SampleData.image(changed, 200, 300, Color.MAGENTA);
		// Moving the modification time a minute later makes forest.png differ by date as well as
		// by content.
		changed.setLastModified(changed.lastModified() + 60000);
		new File(host.accountFolder, "videos/holiday.mp4").delete();
		TcloudStore.API.sync(host.app);
		// Waiting for both the count of five and the new name avoids reading a half-applied round,
		// since the count alone matches the rows from before.
		AgentHost.await("the changes", () -> rows().size() == 5 && rows().containsKey("harbour.png"));
		Map<String, String> after = rows();
		assertTrue(!after.containsKey("holiday.mp4"));
		// The rewritten file's row must change while the untouched ones keep theirs exactly, _id
		// included, so unchanged rows are not deleted and reinserted.
		assertNotEquals(before.get("forest.png"), after.get("forest.png"));
		assertEquals(before.get("beach.png"), after.get("beach.png"));
		assertEquals(before.get("birthday.mp4"), after.get("birthday.mp4"));

		host.awaitThumbnails(TcloudStore.TCLOUD_FILES_URI, 5);
		Map<String, String> kept = rows();
		int buckets = host.count(TcloudStore.TCLOUD_BUCKETS_URI);
		byte[] brokenPng = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R' };
		// The image-only sync that follows must leave every file row and the bucket count as they
		// were with this file present.
		Files.write(new File(host.accountFolder, "photos/broken.png").toPath(), brokenPng);
		int failed = listings();
		TcloudStore.API.imageSync(host.app);
		// listings() counts requests made, not answered, so the wait ends even when the listing
		// fails.
		AgentHost.await("the listings the server fails", () -> listings() >= failed + 2);
		Thread.sleep(500);
		assertEquals(kept, rows());
		assertEquals(buckets, host.count(TcloudStore.TCLOUD_BUCKETS_URI));
	}

	private int listings() {
		// Read afresh on each call; the result only grows and is compared against counts taken
		// earlier.
		return (int) host.server.requestedPages().stream().filter("tag/tagMapList.do"::equals).count();
	}

	/** Each file row by name: its _id, content id, size, modification date and thumbnail flag. */
	private Map<String, String> rows() {
		// Keyed by display name, so a later row with the same name replaces an earlier one in the
		// snapshot.
		Map<String, String> rows = new TreeMap<String, String>();
		try (Cursor c = host.query(TcloudStore.TCLOUD_FILES_URI)) {
			while (c.moveToNext()) {
				rows.put(c.getString(c.getColumnIndex("_display_name")), c.getLong(c.getColumnIndex("_id")) + "/"
						+ c.getString(c.getColumnIndex("content_id")) + "/" + c.getLong(c.getColumnIndex("_size")) + "/"
						+ c.getLong(c.getColumnIndex("date_modified")) + "/" + c.getInt(c.getColumnIndex("tcloud_is_available_thumb")));
			}
		}
		return rows;
	}
}

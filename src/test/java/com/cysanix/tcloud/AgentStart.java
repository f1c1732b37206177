/*
 * Runs the agent once end to end and prints each result instead of asserting on it. The host comes
 * from the tcloud.data folder or from sample media, and bindAgent connects TcloudStore.API. The
 * three sync calls come next, and the sync JSON's counts decide how many rows and thumbnails to
 * wait for. Then both tables are listed, and the first video and first image are passed to the
 * per-item calls. The finally block always stops the server.
 */
package com.cysanix.tcloud;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the stand-in server on a data folder (the system property tcloud.data, else sample
 * media made here) and the agent in its host, Robolectric, used as a client app uses it through
 * TcloudStore.API. Each call's result is printed. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentStart {

	@Test
	public void start() throws Exception {
		// The empty default picks a sample folder through AgentHost's null case.
		String data = System.getProperty("tcloud.data", "");
		AgentHost host = new AgentHost(data.isEmpty() ? null : new File(data));
		try {
			host.bindAgent();
			System.out.println("data folder: " + host.dataDir + ", server: " + host.server.baseUrl());
			print("isCloudAvailable", TcloudStore.API.isCloudAvailable(host.app));
			String sync = TcloudStore.API.syncRetJSON(host.app);
			print("syncRetJSON", sync);
			print("imageSyncRetJSON", TcloudStore.API.imageSyncRetJSON(host.app));
			print("videoSyncRetJSON", TcloudStore.API.videoSyncRetJSON(host.app));
			JSONObject counts = new JSONObject(sync).getJSONObject("meta_cnt");
			// The awaited row count is the sum of the two meta_cnt counts; for example, 3 images
			// and 2 videos give 5. Missing keys make getInt throw.
			int files = counts.getInt("meta_image_cnt") + counts.getInt("meta_video_cnt");
			AgentHost.await("the sync", () -> host.count(TcloudStore.TCLOUD_FILES_URI) == files);
			// Waits for every row's thumbnail, not just the rows, before listing them.
			host.awaitThumbnails(TcloudStore.TCLOUD_FILES_URI, files);

			Uri image = list(host, TcloudStore.TCLOUD_PHOTO_URI);
			Uri video = list(host, TcloudStore.TCLOUD_VIDEO_URI);
			// list returns null for an empty table, so that call is skipped.
			if (video != null) {
				print("getStreamingURLRetJSON " + video, TcloudStore.API.getStreamingURLRetJSON(host.app, video));
			}
			if (image != null) {
				print("downloadRetJSON " + image, TcloudStore.API.downloadRetJSON(host.app, image));
				print("getImageRetJSON " + image, TcloudStore.API.getImageRetJSON(host.app, image));
				Bitmap thumbnail = TcloudStore.API.getThumbnail(host.app, image);
				// Prints none for a null bitmap, else width x height.
				print("getThumbnail " + image, thumbnail == null ? "none" : thumbnail.getWidth() + "x" + thumbnail.getHeight());
			}
		} finally {
			host.close();
		}
	}

	/** Prints the rows of the table and answers the first one's uri with ?id=, or null. */
	private static Uri list(AgentHost host, Uri table) {
		Uri first = null;
		try (Cursor c = host.query(table)) {
			System.out.println("query " + table + ": " + c.getCount() + " rows");
			while (c.moveToNext()) {
				String id = c.getString(c.getColumnIndex("_id"));
				System.out.println("  _id=" + id + " " + c.getString(c.getColumnIndex("_display_name")) + " "
						+ c.getLong(c.getColumnIndex("_size")) + " bytes, " + c.getInt(c.getColumnIndex("width")) + "x"
						+ c.getInt(c.getColumnIndex("height"))
						+ (table.equals(TcloudStore.TCLOUD_VIDEO_URI) ? ", " + c.getLong(c.getColumnIndex("duration")) + " ms" : "")
						+ ", thumbnail " + c.getString(c.getColumnIndex("tcloud_thumb_path")));
				// Keeps the first row's uri and goes on printing the rest.
				if (first == null) {
					first = table.buildUpon().appendQueryParameter("id", id).build();
				}
			}
		}
		return first;
	}

	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}
}

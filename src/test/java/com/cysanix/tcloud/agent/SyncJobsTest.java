package com.cysanix.tcloud.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	private AgentHost host;

	@Before
	public void setUp() throws Exception {
		host = new AgentHost();
		host.bindAgent();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void syncFillsImagesAndVideosWithTheirThumbnails() throws Exception {
		TcloudStore.API.sync(host.app);
		AgentHost.await("the synced rows", () -> host.count(TcloudStore.TCLOUD_PHOTO_URI) == 3
				&& host.count(TcloudStore.TCLOUD_VIDEO_URI) == 2);
		AgentHost.await("the thumbnails", () -> {
			try (Cursor c = host.query(TcloudStore.TCLOUD_FILES_URI)) {
				int available = 0;
				while (c.moveToNext()) {
					available += c.getInt(c.getColumnIndex("tcloud_is_available_thumb"));
				}
				return available == 5;
			}
		});
	}
}

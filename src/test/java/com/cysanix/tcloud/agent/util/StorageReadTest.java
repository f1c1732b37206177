/*
 * Reads a synced video's object from storage through RemoteFileRequestor in three ways: to a file
 * without a notification, into memory with the notifier started, and for an object id that does
 * not exist. The object id and name come from the first video row, and the bytes read must match
 * the same file in the account folder.
 */
package com.cysanix.tcloud.agent.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.cysanix.tcloud.AgentHost;
import com.cysanix.tcloud.agent.network.protocol.ProtocolStorageAuth;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RemoteFileRequestor's read of an object from storage, authorized by storage/storageAuth.do.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageReadTest {

	private AgentHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void anObjectIsReadWithTheUidAndSecretThatStorageAuthGives() throws Exception {
		host = new AgentHost();
		host.bindAndSync();
		String objectId;
		String name;
		try (Cursor c = host.query(TcloudStore.TCLOUD_VIDEO_URI)) {
			c.moveToFirst();
			objectId = c.getString(c.getColumnIndex("tcloud_server_id"));
			name = c.getString(c.getColumnIndex("_display_name"));
		}
		File target = new File(Environment.getExternalStorageDirectory(), "read.tmp");

		// Must report success and leave the object's bytes in target, which the next line compares
		// with the account folder's copy.
		assertTrue(RemoteFileRequestor.getInstance().requestDownloadNotNoti(ProtocolStorageAuth.FolderID.VIDEO,
				target.getPath(), 1, objectId, null, target, true));
		assertArrayEquals(Files.readAllBytes(new File(host.accountFolder, "videos/" + name).toPath()), Files.readAllBytes(target.toPath()));
		UpDownLoadNotifier.getInstance().onStarted(false);
		// target.length() gives the size just written, so the in-memory read must return the same
		// bytes as the file.
		assertArrayEquals(Files.readAllBytes(target.toPath()), RemoteFileRequestor.getInstance().requestDownload(ProtocolStorageAuth.FolderID.VIDEO,
				target.getPath(), 1, objectId, target.length()));
		// An unknown object id must make the read report false instead of throwing.
		assertFalse(RemoteFileRequestor.getInstance().requestDownloadNotNoti(ProtocolStorageAuth.FolderID.VIDEO,
				target.getPath(), 1, "objNoSuchObject", null, target, true));
	}
}

/*
 * Downloads one cloud file, chosen by its row `_id` in the local "tcloud" database, into a photo
 * or video folder on external storage, and returns the local path on success or an empty string on
 * any failure. Both download paths follow the same order: look up the row, build the target path
 * from the row's display name, confirm that path stays inside its folder, check free space,
 * transfer, optionally media-scan, then close the cursor and database. `downloadNotNoti` downloads
 * through a temporary file that is renamed or deleted afterwards. `download` writes straight to
 * the target and reports progress through the upload/download notifier.
 */
package com.cysanix.tcloud.agent;

import android.database.Cursor;
import android.net.Uri;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.TsaStorageDownloader;
import com.cysanix.tcloud.agent.network.protocol.ProtocolStorageAuth.FolderID;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.util.RemoteFileRequestor;
import com.cysanix.tcloud.agent.util.SystemUtil;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.agent.util.UpDownLoadNotifier;
import com.cysanix.tcloud.service.lib.TcloudData.Files;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.io.IOException;

public class TcloudDownloadManager {
	private static final String TAG = TcloudDownloadManager.class.getSimpleName();

	/**
	 * Entry point for a URI form; only the "id" query parameter is read, and media scanning is
	 * always requested.
	 */
	public String download(String uri) {
		Trace.Debug("++ TcloudDownloadManager.download(String uri)");
		Trace.Debug(">> uri = "+ uri);

		long _id = Long.valueOf(Uri.parse(uri).getQueryParameter("id"));
		Trace.Debug(">> _id = "+ _id);
		return download(_id, true);
	}

	/**
	 * Same lookup as `download(long, boolean)` but goes through `RemoteFileRequestor` with a
	 * temporary file and makes no notifier calls.
	 */
	public String downloadNotNoti(long _id, boolean useMediaScan) {
		Trace.Debug("++ TcloudDownloadManager.downloadNotNoti(long _id, boolean useMediaScan)");
		Trace.Debug(">> _id = "+ _id);
		Trace.Debug(">> useMediaScan = "+ useMediaScan);
		String path;

		TcloudDatabase cloudDatabase = new TcloudDatabase(MainApplication.getContext());

		cloudDatabase.open("tcloud");

		Cursor c = getFileCursor(cloudDatabase, _id);

		if( c == null) {
			Trace.Debug(">> Cursor is null, Close DB.");
			cloudDatabase.close();
			return "";
		}

		Files itemInfo = new Files(c);

		// Any media type other than video lands in the cached photo folder, not the regular photo
		// folder used by `download`.
		FolderID folderID = FolderID.PHOTO;
		path = TcloudDirectoryPath.getInstance().getPhotoCachedPath() +"/"+ itemInfo.displayName;
		String folderPath = TcloudDirectoryPath.getInstance().getPhotoCachedPath();
		Trace.Debug(">> Image path = "+ path);
		Trace.Debug(">> Image folderPath = "+ folderPath);
		if(itemInfo.mediaType == TcloudStore.Files.MEDIA_TYPE_VIDEO) {
			folderID = FolderID.VIDEO;
			path = TcloudDirectoryPath.getInstance().getVideoPath() +"/"+ itemInfo.displayName;
			folderPath = TcloudDirectoryPath.getInstance().getVideoPath();
			Trace.Debug(">> Video path = "+ path);
			Trace.Debug(">> Video folderPath = "+ folderPath);
		}

		// Guards against a display name such as "../x.jpg" resolving to a file outside the chosen
		// folder.
		if (!isInsideFolder(folderPath, path)) {
			Trace.Debug(">> invalid file name : "+ itemInfo.displayName);
			c.close();
			cloudDatabase.close();
			return "";
		}

		if (!checkSDCard(itemInfo.size)) {
			Trace.Debug(">> sdcard error");
			c.close();
			cloudDatabase.close();
			return "";
		}

		boolean retval = false;

		Trace.Debug(">> folderPath :"+ path +" / objectid :"+ itemInfo.cloudServerId);

		//temp file 생성
		File tempFile = null;
		try {
			// The temp file is created in the destination folder itself, so the later rename only
			// moves it within that folder.
			tempFile = File.createTempFile(itemInfo.displayName, ".tmp", new File(folderPath));
			tempFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
			c.close();
			cloudDatabase.close();
			return "";
		}

		// Both the final path and the temp file are handed over; this method only decides
		// afterwards whether the temp file is renamed or deleted.
		retval = RemoteFileRequestor.getInstance().requestDownloadNotNoti(folderID ,path, 1, itemInfo.cloudServerId, null, tempFile, true);

		if(useMediaScan) {
			TcloudMediaScanner mediaScanner = new TcloudMediaScanner(MainApplication.getContext());
			mediaScanner.scan(path);
		}
		c.close();
		cloudDatabase.close();

		// On success the temp file takes the final name; on failure it is removed, so the folder
		// is left without a partial file.
		if(retval) {
			tempFile.renameTo(new File(path));
		} else {
			tempFile.delete();
		}

		Trace.Debug(">> download result : "+ retval);
		Trace.Debug(">> path = "+ (retval? path : ""));

		if(!retval) {
			path = "";
		}

		return path;
	}

	/**
	 * Writes directly to the final path with no temporary file, and wraps the transfer in notifier
	 * start and completion calls.
	 */
	public String download(long _id, boolean useMediaScan) {
		Trace.Debug("++ TcloudDownloadManager.download(long _id, boolean useMediaScan)");
		Trace.Debug(">> _id = "+ _id);
		Trace.Debug(">> useMediaScan = "+ useMediaScan);
		String path = "";

		TcloudDatabase cloudDatabase = new TcloudDatabase(MainApplication.getContext());
		cloudDatabase.open("tcloud");

		Cursor c = getFileCursor(cloudDatabase, _id);
		
		if( c == null) {
			cloudDatabase.close();
			return "";
		}
		
		Files itemInfo = new Files(c);

		FolderID folderID = FolderID.PHOTO;
		String folderPath = null;
		// Video goes to the video folder and images to the regular photo folder.
		if (itemInfo.mediaType == TcloudStore.Files.MEDIA_TYPE_VIDEO) {
			folderID = FolderID.VIDEO;
			folderPath = TcloudDirectoryPath.getInstance().getVideoPath();
			path = folderPath +"/"+ itemInfo.displayName;
		} else if (itemInfo.mediaType == TcloudStore.Files.MEDIA_TYPE_IMAGE) {
			folderID = FolderID.PHOTO;
			folderPath = TcloudDirectoryPath.getInstance().getPhotoPath();
			path = folderPath +"/"+ itemInfo.displayName;
		}
		Trace.Debug(">> path = "+ path);

		if (folderPath != null && !isInsideFolder(folderPath, path)) {
			Trace.Debug(">> invalid file name : "+ itemInfo.displayName);
			c.close();
			cloudDatabase.close();
			return "";
		}

		if (!checkSDCard(itemInfo.size)) {
			Trace.Debug(">> sdcard error");
			c.close();
			cloudDatabase.close();
			return "";
		}

		Trace.Debug(">> folderPath:"+ path +"   objectid:"+ itemInfo.cloudServerId);

		// Started before the transfer; `changeToCompleteNotification` below runs whether or not
		// the download succeeded.
		UpDownLoadNotifier.getInstance().onStarted(false);

		TsaStorageDownloader storageDownloader = new TsaStorageDownloader();
		boolean resultDown = storageDownloader.downloadTsaFile(itemInfo.cloudServerId, path);
		
		Trace.Debug(">> download result : "+  resultDown);

		if(useMediaScan) {
			TcloudMediaScanner mediaScanner = new TcloudMediaScanner(MainApplication.getContext().getApplicationContext());
			mediaScanner.scan(path);
		}
		c.close();
		cloudDatabase.close();


		UpDownLoadNotifier.getInstance().changeToCompleteNotification();

		Trace.Debug(">> path : "+ (resultDown? path : ""));

		if(!resultDown) {
			path = "";
		}

		return path;
	}
	
	/**
	 * Returns a cursor already moved to the matching row, or null when no row exists; a non-null
	 * cursor is owned and closed by the caller.
	 */
	private Cursor getFileCursor(TcloudDatabase cloudDatabase,
			long _id) {
		Cursor c = null;

		Trace.Debug("++ TcloudDownloadManager.getFileCursor(TcloudDatabase database, long _id)");
		String whereClause = "_id = ?";
		Trace.Debug(">> whereClause = "+ whereClause);

		Cursor page = cloudDatabase.query("tcloudfiles",
				TcloudStore.PROJECTION_CLOUDFILES,
				whereClause,
				new String[] {String.valueOf(_id)},
				null, null, null);

		// An empty result is closed here because null is returned and the caller cannot close it.
		if(page != null && page.getCount() > 0) {
			if (!page.moveToFirst() ) {
				Trace.Debug(">> fail moveToFirst id = "+ _id);
			} else {
				c = page;
			}
		} else {
			if(page != null && !page.isClosed()) {
				page.close();
			}

			Trace.Debug(">> not found cloudfile db. id = "+ _id);
		}
		return c;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, so "/data/photo/../x.jpg"
	 * becomes "/data/x.jpg" and fails the prefix test against "/data/photo/"; any `IOException`
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String folderPath, String path) {
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops "/data/photo2/x.jpg" from matching folder
			// "/data/photo".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// The length test rejects a target that is the folder itself, such as an empty display
			// name resolving to "/data/photo".
			return target.startsWith(base) && target.length() > base.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Both the presence of the SD card and enough free space for `downloadsize` bytes must hold;
	 * either failure returns false.
	 */
	private boolean checkSDCard(long downloadsize) {
		Trace.Debug("++ TcloudDownloadManager.checkSDCard(long downloadsize)");
		if (!SystemUtil.sdcardExist()) {
			Trace.Debug(">> sdcard does not exist");
			return false;
		}
		
		if (!SystemUtil.existEnoughSpaceForFileDownload(downloadsize)) {
			Trace.Debug(">> sdcard does not enough space");
			return false;
		}
		
		return true;
	}
}

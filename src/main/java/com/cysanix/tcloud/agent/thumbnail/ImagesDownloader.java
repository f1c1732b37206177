/*
 * Keeps a local cache of cloud photos in the photo cache folder in step with the tcloud database
 * and downloads missing ones. downloadCacheList reads the images rows and marks each as cached or
 * not by comparing its expected file with the folder contents and times. It then deletes folder
 * files that no row names and downloads uncached non-video images up to MAX_CACHED_DOWNLOAD_COUNT,
 * rechecking account, Wi-Fi and sync settings before each one. getImage serves one image by id,
 * returning a complete existing file or else checking space, login and network before downloading
 * it. Every successful download sets cloudIsCached and writes the row back to tcloudfiles.
 */
package com.cysanix.tcloud.agent.thumbnail;

import android.database.Cursor;
import android.net.Uri;

import com.cysanix.tcloud.agent.ImageSyncScheduler;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.TcloudDownloadManager;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.tclouddata.database.ImagesDataWriter;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.util.SystemUtil;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ImagesDownloader {
	/**
	 * Cap on the cache total, counting images already cached: with 990 cached, at most 10 new
	 * downloads run in one pass.
	 */
	public static final int MAX_CACHED_DOWNLOAD_COUNT = 1000;

	public ImagesDownloader() {}

	public void downloadCacheList() {
		Trace.Debug("downloadCacheList");
		// Order matters: syncFileAndAgentDB must mark the list before the cached count is taken
		// and before isAvailableDownload reads cloudIsCached.
		ArrayList<TcloudData.Images> imageDBList = getDownloadCachedList();
		HashSet<File> imageFileList = Util.getDownloadFolderList(TcloudDirectoryPath.getInstance().getPhotoCachedPath());

		syncFileAndAgentDB(imageDBList, imageFileList);

		int downloadindex = 0;
		downloadindex = calculateCachedCount(imageDBList);

		Trace.Debug("downloadCacheList downloadindex : "+downloadindex);
		Trace.Debug("db size = " + imageDBList.size());
		Trace.Debug("file size = " + imageFileList.size());

		if(!imageDBList.isEmpty()) {
			// The folder is listed again as an array, and any file whose name matches no row's
			// displayName is removed.
			deleteUnnecessaryFiles(imageDBList, Util.getDownloadFolderListToArray(TcloudDirectoryPath.getInstance().getPhotoCachedPath()));

			for(TcloudData.Images data : imageDBList) {
				// Account, Wi-Fi-only and image sync settings are rechecked before every image, so
				// a change mid-pass ends the whole method with return.
				boolean existsAccount =AccountManagerSync.existsAccount(MainApplication.getContext());

				if(existsAccount == false)
					return;

				// When wifi_checkbox_preference is set, the pass stops whenever
				// Util.isWifiOperationInValid reports true; otherwise it continues on any network.
				boolean mobileNetworkNoti = TcloudPreferences.getInstance().loadTcloudPreferences(MainApplication.getContext(), "wifi_checkbox_preference");
				if(mobileNetworkNoti)
				{
					if(!Util.isWifiOperationInValid())
						;
					else
						return;
				}

				final boolean autoSync = TcloudPreferences.getInstance().loadTcloudPreferences(
						MainApplication.getContext(), "sync_images");

				if(autoSync == false){
					Trace.Debug("sync setting images off");
					return;
				}
				File file = new File(data.cloudCachedPath);
				// downloadindex starts at the cached count and grows only for images actually
				// attempted, failed downloads included, so the loop breaks once the total reaches
				// the cap.
				if(isAvailableDownload(imageFileList,file, data))
				{
					if(downloadindex++ < MAX_CACHED_DOWNLOAD_COUNT){
						download(data);
					}else{
						break;
					}
				}
			}
		}else{
			Trace.Debug("empty thumbnail list.");
		}
	}
	
	/**
	 * Expects a URI string with an id query parameter; any exception, such as a missing or
	 * non-numeric id, ends in an empty string, the same result as every failure below.
	 */
	public String getImage(String uri) {
		String downloadPath = "";
		
		try {
			Uri uriData = Uri.parse(uri);
			String idValue = uriData.getQueryParameter("id");
			long id = Long.valueOf(idValue);

			Trace.Debug("getImage _id : "+id);
			TcloudDatabase database = new TcloudDatabase(MainApplication.getContext());

			database.open("tcloud");
			
			Cursor cursor = getFileCursor(database, id);
			if(cursor == null)
			{
				database.close();
				return "";
			}
			
			cursor.moveToFirst();
			TcloudData.Images data = new TcloudData.Images(cursor);
			
			downloadPath = data.cloudCachedPath;
			
			// As in the provider, only an empty stored path is rebuilt, and the rebuilt path must
			// resolve inside the photo cache folder.
			if(downloadPath == null || downloadPath.equals(""))
			{
				downloadPath = TcloudDirectoryPath.getInstance().getPhotoCachedPath() + "/"+data.displayName;
				if(!isInCacheFolder(downloadPath)) {
					cursor.close();
					database.close();
					return "";
				}
			}

			data.cloudCachedPath = downloadPath;
			
			File file = new File(downloadPath);
			// An existing file counts only if its length equals the row's size, and then the row
			// is marked cached; a size mismatch returns empty without downloading again.
			if (file.exists() == true){
				cursor.close();
				database.close();
				
				if(file.length() == data.size){
					data.cloudIsCached = true;
					updateDB(data);
					Trace.Debug("Exists image file");
				} else {
					downloadPath = "";
				}
			} else {
				// 저장소 공간 확보
				if(SystemUtil.existEnoughSpaceForFileDownload(data.size)==false){
					Trace.Debug("sdcard error");
					downloadPath = "";
					cursor.close();
					database.close();
					return downloadPath;
				}

				if(login() == false) {
					cursor.close();
					database.close();
					Trace.Debug("login fail.........................................");
					return "";
				}

				if(Util.isWifiOperationInValid()) {
					cursor.close();
					database.close();
					return "";
				}

				// A non-empty path triggers a cache rebalance by ImageSyncScheduler before both
				// handles are closed.
				downloadPath = download(data);

				if(downloadPath.length() > 0) {
					ImageSyncScheduler.getInstance().rebalancingCachedData();
				}
				Trace.Debug("getImage downloadPath = " + downloadPath);
				cursor.close();
				database.close();
			}
			return downloadPath;
		} catch (Exception ex){
		}
		
		return "";
	}

	/**
	 * Matches by file name against displayName only; directories are never deleted.
	 */
	private void deleteUnnecessaryFiles(ArrayList<TcloudData.Images> imageDBList, ArrayList<File> imageFileList) {
		for(File f : imageFileList) {
			boolean delete_flag = true;
			for(TcloudData.Images data : imageDBList) {
				if(data.displayName.equals(f.getName())) {
					delete_flag = false;
					break;
				} else {
					continue;
				}
			}

			if(delete_flag == true) {
				if(f.isDirectory() == false) {
					Trace.Debug("delete file : " + f.getName());
					f.delete();
				}
			}
		}
	}

	/**
	 * Videos are never downloaded; otherwise an image already marked cached is skipped, one
	 * missing from the folder set is taken, and one present is taken only when its file is older
	 * than dateTaken.
	 */
	private boolean isAvailableDownload(HashSet<File> imageFileList, File file, TcloudData.Images data) {
		if(data.mediaType == TcloudStore.Files.MEDIA_TYPE_VIDEO)
			return false;

		return (data.cloudIsCached == true) ? false
				: (file != null && !imageFileList.contains(file)) ? true :
				  (file.lastModified() < data.dateTaken);
	}

	/**
	 * Ensures the agent directory exists, then downloads by row id; an empty path means failure
	 * and leaves the row unchanged.
	 */
	private String download(TcloudData.Images data) {
		Trace.Debug("call : " + data.cloudServerId);
		Util.makeAgentDirectory(MainApplication.getContext());
		String pathname = "";

		TcloudDownloadManager download = new TcloudDownloadManager();
		pathname = download.downloadNotNoti(data.id, false);

		if(pathname.length() > 0) {
			data.cloudIsCached = true;
			updateDB(data);
		} else {
			Trace.Debug("Failed to download");
		}

		return pathname;
	}

	/**
	 * Writes every field from ImagesDataWriter back to the tcloudfiles row with the same id inside
	 * a transaction.
	 */
	private void updateDB(TcloudData.Images data) {
		TcloudDatabase database = new TcloudDatabase(MainApplication.getContext());
		database.open("tcloud");
		String where = "_id" + "=\'" + data.id + "\'";
		ImagesDataWriter writer = new ImagesDataWriter(data);

		database.beginTransaction();
		database.updateAnyTable("tcloudfiles", writer.getContentValues(), where, null);
		database.endTransaction();
		database.close();
	}

	private ArrayList<TcloudData.Images> getDownloadCachedList(){
		ArrayList<TcloudData.Images> list = new ArrayList<TcloudData.Images>();

		TcloudDatabase database = new TcloudDatabase(MainApplication.getContext());
		database.open("tcloud");

		// Rows come from images newest-modified first. Rows with content_id -1 and rows whose
		// derived path leaves the cache folder are skipped. Each kept row gets cloudCachedPath set
		// to cache folder plus displayName, replacing any stored value.
		Cursor cursor = database.query("images", TcloudStore.PROJECTION_CLOUDFILES, null,
				 null, null, null, "date_modified desc");

		try {
			if(cursor!=null && cursor.getCount() > 0){
				if(cursor.moveToFirst() == false){
					Trace.Debug("fail cursor.moveToFirst");
					return list;
				}
				do {
					String content_id = cursor.getString(cursor.getColumnIndex("content_id"));
					
					if(content_id.equals("-1")){
						continue;
					}

					TcloudData.Images data = new TcloudData.Images(cursor);
					
					String downloadPath = TcloudDirectoryPath.getInstance().getPhotoCachedPath() + "/"+data.displayName;
					if(!isInCacheFolder(downloadPath)) {
						continue;
					}
					data.cloudCachedPath = downloadPath;
					
					list.add(data);
				}while(cursor.moveToNext());	
			} else{
				Trace.Debug("cursor null or empty");
				return list;
			}
		} finally {
			// The cursor and database are closed on every exit, including the early returns.
			if(cursor != null) {
				cursor.close();
			}
			database.close();
		}
			
		return list;
	}

	private static boolean isInCacheFolder(String pathname) {
		try {
			String basePath = new File(TcloudDirectoryPath.getInstance().getPhotoCachedPath()).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return new File(pathname).getCanonicalPath().startsWith(basePath);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/**
	 * Counts rows marked cached; the result seeds downloadindex.
	 */
	private int calculateCachedCount(ArrayList<TcloudData.Images> imagelist){
		int result = 0;
		for(TcloudData.Images data : imagelist) {
			if(data.cloudIsCached == true) {
				Trace.Debug("cached file : " + data.displayName);
				result++;
			}
		}
		return result;
	}

	/**
	 * A row counts as cached only when its file is in the folder set and was not modified before
	 * dateTaken, so a file older than its photo's dateTaken is treated as stale and downloaded
	 * again.
	 */
	private void syncFileAndAgentDB(ArrayList<TcloudData.Images> dbImageList, HashSet<File> filelist) {
		for(TcloudData.Images data : dbImageList) {
			if(filelist.contains(new File(data.cloudCachedPath))) {
				Trace.Debug("cached true : "+data.cloudCachedPath);
				File f = new File(data.cloudCachedPath);
				if(f.lastModified() < data.dateTaken)
					data.cloudIsCached = false;
				else
					data.cloudIsCached = true;
			} else {
				Trace.Debug("cached false : "+data.cloudCachedPath);
				data.cloudIsCached = false;
			}
		}
	}
	
	/**
	 * Same lookup as the provider's: null when no row has the id, otherwise a cursor on the first
	 * row for the caller to close.
	 */
	private Cursor getFileCursor(TcloudDatabase database, long id) {
		Cursor cursor;
		
		String where = "_id = ?";
		cursor = database.query("tcloudfiles",
				TcloudStore.PROJECTION_CLOUDFILES, where,
				new String[]{String.valueOf(id)}, null, null, null);
		if(cursor != null && cursor.getCount() > 0)	{
			if(cursor.moveToFirst() == false) {
				Trace.Debug("fail moveToFirst id = "+id);
				return null;
			}
		} else {
			Trace.Debug("not found cloudfile db. id = "+id);
			return null;
		}
		return cursor;
	}

	/**
	 * Returns false only without an account or when a needed login fails. A login request is made
	 * only after more than 29 minutes since the stored time. Within that window the time is
	 * refreshed and true returned without a request, e.g. a call 10 minutes after the last one
	 * just moves the stamp forward.
	 */
	private boolean login() {
		if (AccountManagerSync.existsAccount(MainApplication.getContext())) {
			long lastRequestTime = TcloudPreferences.getInstance()
					.loadLastRequestTime(MainApplication.getContext());
			Trace.Debug("마지막 로그인 경과 시간 : " + Util.getDuration(System.currentTimeMillis() - lastRequestTime));

			if ((System.currentTimeMillis() - lastRequestTime) > (29 * 60 * 1000)) {
				if (AccountManagerSync.requestLogin().isSuccess()) {
					TcloudPreferences.getInstance().saveLastRequestTime(
							MainApplication.getContext(),
							System.currentTimeMillis());
					return true;
				} else {
					return false;
				}
			} else {
				TcloudPreferences.getInstance().saveLastRequestTime(
						MainApplication.getContext(),
						System.currentTimeMillis());
			}
			return true;
		}
		return false;
	}
}

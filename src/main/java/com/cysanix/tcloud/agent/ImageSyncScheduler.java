/*
 * Runs image sync work for the photo store on one background thread that takes typed tasks from a
 * queue in arrival order. The public request methods only enqueue tasks; start launches the
 * consumer thread, and tasks queued before it wait until it runs. Most requests enqueue a
 * PREPARE_SYNC first, which checks account, storage, the network setting and server changes and
 * records the outcome in isPrepared; the sync and download tasks behind it read that flag and
 * return early when it is false. Other tasks reset image rows in the database, delete thumbnail or
 * cache files, or trim the photo cache.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.tclouddata.database.ImagesDataWriter;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.thumbnail.ImagesDownloader;
import com.cysanix.tcloud.agent.thumbnail.ThumbnailDownloader;
import com.cysanix.tcloud.agent.util.SystemUtil;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageSyncScheduler {
	/**
	 * Unbounded, so offer never rejects a task; the scheduler thread blocks in take while it is
	 * empty.
	 */
	private BlockingQueue<SyncTask> syncScheduleQueue;
	/**
	 * Null until start is called; replaced by a new thread only when the previous one is not
	 * alive.
	 */
	private Thread syncScheduler;
	private Context context;

	private static ImageSyncScheduler instance = null;
	/**
	 * Written by imageSync on the caller's thread and read by processPrepareSync on the scheduler
	 * thread, which clears it once a prepare run goes ahead with a sync.
	 */
	private boolean isForceUpdate;
	/**
	 * Result of the latest PREPARE_SYNC, read by the IMAGE_SYNC, thumbnail and cache download
	 * tasks queued behind it.
	 */
	private boolean isPrepared;

	private ImageSyncScheduler() {
		Trace.Debug("++ ImageSyncScheduler.ImageSyncScheduler()");

		syncScheduler = null;
		syncScheduleQueue = new LinkedBlockingQueue<SyncTask>();
		context = MainApplication.getContext();
	}

	/**
	 * Synchronized so that concurrent first calls still create a single scheduler and queue.
	 */
	public static synchronized ImageSyncScheduler getInstance() {
		Trace.Debug("++ ImageSyncScheduler.getInstance()");
		if (instance == null) {
			Trace.Debug(">> Create Instance ImageSyncScheduler()");
			instance = new ImageSyncScheduler();
		}
		return instance;
	}

	/**
	 * Queues prepare, sync and thumbnail download in that order so each later task sees the
	 * isPrepared value set just before it. When Util.checkPermission returns false nothing is
	 * queued and the force flag keeps its old value. A true forceUpdate makes the prepare step
	 * skip the server change check.
	 */
	public void imageSync(boolean forceUpdate) {
        if(Util.checkPermission(context)){
    		Trace.Debug("++ ImageSyncScheduler.imageSync()");
    		isForceUpdate = forceUpdate;
    		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.PREPARE_SYNC));
    		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.IMAGE_SYNC));
    		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.IMAGE_THUMBNAIL_DOWNLOAD));
        }
	}

	public void imageThumbnailDownload() {
		Trace.Debug("++ ImageSyncScheduler.imageThumbnailDownload()");
		// The prepare step runs first so the download task reads a current isPrepared.
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.PREPARE_SYNC));
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.IMAGE_THUMBNAIL_DOWNLOAD));
	}

	public void imageCacheDownload() {
		Trace.Debug("++ ImageSyncScheduler.imageCacheDownload()");
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.PREPARE_SYNC));
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.IMAGE_CACHE_DOWNLOAD));
	}

	/**
	 * Does not depend on a prepare step; the reset runs whenever the scheduler reaches it.
	 */
	public void resetImageDB() {
		Trace.Debug("++ ImageSyncScheduler.resetImageDB()");
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.RESET_IMAGE_DB));
	}

	public void deleteImageThumbnail() {
		Trace.Debug("++ ImageSyncScheduler.deleteImageThumbnail()");
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.DELETE_IMAGE_THUMBNAIL));
	}

	public void deleteImageCache() {
		Trace.Debug("++ ImageSyncScheduler.deleteImageCache()");
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.DELETE_IMAGE_CACHE));
	}

	public void removeAccount() {
		Trace.Debug("++ ImageSyncScheduler.removeAccount()");
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.REMOVE_ACCOUNT));
	}

	public void clearDeviceList() {
		Trace.Debug("++ ImageSyncScheduler.clearDeviceList()");
		syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.CLEAR_DEVICE_LIST));
	}

	public void rebalancingCachedData() {
		Trace.Debug("++ ImageSyncScheduler.rebalancingCachedData()");
		// The offer is skipped when contains reports an equal pending task; a rebalancing task
		// already taken by the scheduler thread is no longer in the queue, so a new one can be
		// queued while it runs.
		if (!syncScheduleQueue.contains(new SyncTask(SyncTask.TaskType.IMAGE_REBALANCING))) {
			syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.IMAGE_REBALANCING));	
		} else {
			Trace.Debug(">> rebalancing process");
		}
	}

	/**
	 * Stopped means the thread was never started or has ended; scheduling loops forever, so the
	 * thread ends only if something other than an Exception escapes it.
	 */
	private boolean isStop() {
		Trace.Debug("++ ImageSyncScheduler.isStop()");
		Trace.Debug(">> isStop() = " + (syncScheduler == null || !syncScheduler.isAlive()));
		return (syncScheduler == null || !syncScheduler.isAlive()) ? true : false;
	}

	private boolean isRunning() {
		Trace.Debug("++ ImageSyncScheduler.isRunning()");
		Trace.Debug(">> isRunning() = " + (! isStop()));
		return (! isStop()) ? true : false;
	}

	/**
	 * Does nothing if the consumer thread is alive; otherwise starts a new low-priority thread
	 * named Sync Scheduler on the existing queue, so tasks queued before start are processed then.
	 */
	public void start() {
		Trace.Debug("++ ImageSyncScheduler.start()");
		if (isRunning()) {
			Trace.Debug(">> isRunning.. so return.");
			return;
		}

		syncScheduler = new Thread(new Runnable() {
			public void run() {
				Trace.Debug(">> syncScheduler Thread is Run. call method scheduling()");
				scheduling();
			}
		});
		syncScheduler.setName("Sync Scheduler");
		syncScheduler.setPriority(Thread.MIN_PRIORITY);
		syncScheduler.start();
	}

	/**
	 * Drops tasks still waiting in the queue; a task already taken by the scheduler thread runs to
	 * its end.
	 */
	public void resetSync() {
		Trace.Debug("++ ImageSyncScheduler.resetSync()");
		Trace.Debug(">> syncScheduleQueue.clear()");
		syncScheduleQueue.clear();
	}

	private void scheduling() {
		Trace.Debug("++ ImageSyncScheduler.scheduling()");
		SyncTask task;
		// An interrupt or an exception from processTask is logged and the loop keeps taking tasks.
		while (true) {
			try {
				Trace.Debug(">> call method : syncScheduleQueue.take()");
				task = syncScheduleQueue.take();
				Trace.Debug(">> call method : processTask(task)");
				processTask(task);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Dispatches on the task type; tasks run one at a time because only the scheduler thread calls
	 * this.
	 */
	private void processTask(SyncTask task) {
		Trace.Debug("++ ImageSyncScheduler.processTask(SyncTask task)");
		switch (task.getTaskType()) {
		case PREPARE_SYNC:
			Trace.Debug(">> PREPARE_SYNC : processPrepareSync()");
			processPrepareSync();
			break;
		case IMAGE_SYNC:
			Trace.Debug(">> IMAGE_SYNC : processImageSync()");
			processImageSync();
			break;
		case IMAGE_THUMBNAIL_DOWNLOAD:
			Trace.Debug(">> IMAGE_THUMBNAIL_DOWNLOAD : processImageThumbnailDownload()");
			processImageThumbnailDownload();
			break;
		case IMAGE_CACHE_DOWNLOAD:
			Trace.Debug(">> IMAGE_CACHE_DOWNLOAD : processImageCacheDownload()");
			processImageCacheDownload();
			break;
		case RESET_IMAGE_DB:
			Trace.Debug(">> RESET_IMAGE_DB : processResetImageDB()");
			processResetImageDB();
			break;
		case DELETE_IMAGE_THUMBNAIL:
			Trace.Debug(">> DELETE_IMAGE_THUMBNAIL : processDeleteImageThumbnail()");
			processDeleteImageThumbnail();
			break;
		case DELETE_IMAGE_CACHE:
			Trace.Debug(">> DELETE_IMAGE_CACHE : processDeleteImageCache()");
			processDeleteImageCache();
			break;
		case REMOVE_ACCOUNT:
			Trace.Debug(">> REMOVE_ACCOUNT : processRemoveAccount()");
			processRemoveAccount();
			break;
		case IMAGE_REBALANCING:
			Trace.Debug(">> IMAGE_REBALANCING : processImageRebalancing()");
			processImageRebalancing();
			break;
		}
	}

	/**
	 * Deletes cache files that no database record names, then, if more than 1000 files are listed,
	 * deletes the oldest ones beyond the first 1000 and marks their records as not cached.
	 */
	private void processImageRebalancing() {
		Trace.Debug("++ ImageSyncScheduler.processImageRebalancing()");

		ArrayList<TcloudData.Images> imageDBList = getDownloadCachedList();
		ArrayList<File> imageFileList = Util.getDownloadFolderListToArray(TcloudDirectoryPath.getInstance().getPhotoCachedPath());
		deleteUnnecessaryFiles(imageDBList, imageFileList);

		// keep only the 1000 most recently modified cached files
		if (imageFileList.size() > 1000) {
			// myComparator orders newest first, so indices from 1000 up are the oldest; with 1005
			// files the loop removes indices 1004 down to 1000, five files.
			Collections.sort(imageFileList, myComparator);
			Trace.Debug("imageFileList.size(); : " + imageFileList.size());
			for (int i = imageFileList.size() - 1; i >= 1000; i--) {
				File file = imageFileList.get(i);
				for (int j = 0; j < imageDBList.size(); j++) {
					TcloudData.Images imageData = imageDBList.get(j);
					// Files are matched to records by display name; each matching record whose
					// file deletion succeeds gets its cache flag and path cleared and is written
					// back.
					if (imageData.displayName.equals(file.getName())) {
						if (file.delete()) {
							imageData.cloudIsCached = false;
							imageData.cloudCachedPath = "";
							Trace.Debug("imageData.id : " + imageData.id);
							updateDB(imageData);
						} else {
							Trace.Debug("Failed to file delete : " + imageData.id);
						}
					}
				}
			}
		} else {
			Trace.Debug("cached size = " + imageFileList.size());
		}
	}

	/**
	 * A file is kept only when some record's displayName equals its file name; directories are
	 * never deleted here.
	 */
	private void deleteUnnecessaryFiles(ArrayList<TcloudData.Images> imageDBList, ArrayList<File> imageFileList) {
		Trace.Debug("++ ImageSyncScheduler.deleteUnnecessaryFiles()");
		for (File file : imageFileList) {
			boolean isExist = false;
			for (TcloudData.Images imageData : imageDBList) {
				if (imageData.displayName.equals(file.getName())) {
					isExist = true;
					break;
				}
			}
			if (!isExist && !file.isDirectory())
				file.delete();
		}
	}

	/*
	 * All images that have a content id, each with its path in the photo cache.
	 */
	private ArrayList<TcloudData.Images> getDownloadCachedList() {
		Trace.Debug("++ ImageSyncScheduler.getDownloadCachedList()");
		ArrayList<TcloudData.Images> thumbnailMetadatas = new ArrayList<TcloudData.Images>();
		// Opens its own database connection per call; the finally block closes the cursor and the
		// connection on every return path.
		TcloudDatabase database = new TcloudDatabase(MainApplication.getContext());
		database.open("tcloud");
		Cursor cursor = database.query("images", TcloudStore.PROJECTION_CLOUDFILES, null, null, null, null, "date_modified desc");
		try {
			// A null or empty cursor yields an empty list, not null.
			if (cursor == null || cursor.getCount() <= 0) {
				Trace.Debug(">> cursor null or empty");
				return thumbnailMetadatas;
			}
			if (!cursor.moveToFirst()) {
				Trace.Debug(">> fail cursor.moveToFirst");
				return thumbnailMetadatas;
			}
			do {
				// Rows whose content_id is the string -1 are left out.
				if (!cursor.getString(cursor.getColumnIndex("content_id")).equals("-1")) {
					TcloudData.Images imageData = new TcloudData.Images(cursor);
					// The cached path is built from the display name, not read from the row; a
					// record named a.jpg gets the photo cache path followed by /a.jpg.
					String path = TcloudDirectoryPath.getInstance().getPhotoCachedPath() + "/" + imageData.displayName;
					imageData.cloudCachedPath = path;
					thumbnailMetadatas.add(imageData);
				}
			} while (cursor.moveToNext());
		} finally {
			if (cursor != null)
				cursor.close();
			database.close();
		}
		return thumbnailMetadatas;
	}

	/**
	 * Writes every column ImagesDataWriter produces for the record to the tcloudfiles row whose
	 * _id matches, on a fresh connection that is closed at the end.
	 */
	private void updateDB(TcloudData.Images data) {
		Trace.Debug("++ ImageSyncScheduler.updateDB(TcloudData.Images data)");
		TcloudDatabase database = new TcloudDatabase(MainApplication.getContext());
		database.open("tcloud");
		String whereClause = "_id='" + data.id + "'";
		ImagesDataWriter imageWriter = new ImagesDataWriter(data);
		database.beginTransaction();
		database.updateAnyTable("tcloudfiles", imageWriter.getContentValues(), whereClause, null);
		database.endTransaction();
		database.close();
	}

	/**
	 * isPrepared starts true and is cleared when there is no account, no SD card, the Wi-Fi-only
	 * preference is on while Util.isWifiOperationInValid returns true, or the server reports no
	 * image changes while the local store already has images.
	 */
	private void processPrepareSync() {
		Trace.Debug("++ ImageSyncScheduler.processPrepareSync()");

		isPrepared = true;

		if (!AccountManagerSync.existsAccount(context)) {
			Trace.Debug(">> account not Exist");
			isPrepared = false;
		} else if (!SystemUtil.sdcardExist()) {
			Trace.Debug(">> sdcard not mounted");
			isPrepared = false;
		} else {

			Util.makeAgentDirectory(MainApplication.getContext());

			boolean isWifiOnly = TcloudPreferences.getInstance().loadTcloudPreferences(MainApplication.getContext(), "wifi_checkbox_preference");
			// Passes when the Wi-Fi-only preference is off, or when it is on and
			// Util.isWifiOperationInValid returns false.
			if ((isWifiOnly && !Util.isWifiOperationInValid()) || (isWifiOnly == false)) {

				// Force Update는 request metadata를 요청하지 않는다.
				boolean precheckMeta;
				if (isForceUpdate)
					precheckMeta = isForceUpdate; 
				else 
					precheckMeta = TcloudAgent.getInstance().requestServerChanged(TcloudAgent.TYPE_IMAGE);
				// Nothing changed and images already exist locally: the queued sync and thumbnail
				// tasks are switched off through isPrepared, and a separate thread downloads
				// thumbnails instead, so the scheduler thread is not held by it. With an empty
				// local store a sync still runs even if the server reports no change.
				if (!precheckMeta && getImageCountByDB(context) > 0) {
					isPrepared = false;

					new Thread(new Runnable() {
						public void run() {

							try {
								ThumbnailDownloader thumbnailDownloader = new ThumbnailDownloader();
								thumbnailDownloader.thumbnailDownload(TcloudStore.Files.MEDIA_TYPE_IMAGE, TcloudDirectoryPath.getInstance().getPhotoThumbnailPath());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).start();

				} else {
					// A forced update applies to one prepare run; clearing it here makes the next
					// run ask the server again.
					isForceUpdate = false;
				}
			} else {
				isPrepared = false;
				Trace.Debug(">> Tcloud Agent wifi operation invalid");
			}
		}
	}

	/**
	 * Besides isPrepared, needs the sync_images preference on and an account present. Buckets are
	 * synced first because the media manager is built from the bucket list; photo observers are
	 * notified only when syncImage returns true, while the sync time is stored in either case.
	 */
	private void processImageSync() {
		Trace.Debug("++ ImageSyncScheduler.processImageSync()");
		Trace.Debug(">> isPrepared = " + isPrepared);
		if (!isPrepared) {
			Trace.Debug(">> is not isPrepared. method finish");
			return;
		}

		if (! TcloudPreferences.getInstance().loadTcloudPreferences(context, "sync_images")) {
			Trace.Debug(">> sync setting image off");
			return;
		} else {
			Trace.Debug(">> sync setting image on");
		}

		if (!AccountManagerSync.existsAccount(context)) {
			Trace.Debug(">> account not Exist");
			return;
		}
		TcloudBucketManager bucketManager = new TcloudBucketManager();
		bucketManager.syncImageBucket();
		TcloudMediaManager mediaManager = new TcloudMediaManager(bucketManager.getBucketList());

		if (mediaManager.syncImage()) {
			context.getContentResolver().notifyChange(TcloudStore.TCLOUD_PHOTO_URI, null);
		}
		// The bucket list is cleared only after the media sync has used it.
		bucketManager.clearBucketList();

		TcloudPreferences.getInstance().setImageSyncTime(context, Util.getDateToString());
	}

	/**
	 * Requires a successful prepare and an account; downloads image thumbnails into the photo
	 * thumbnail directory.
	 */
	private void processImageThumbnailDownload() {
		Trace.Debug("++ ImageSyncScheduler.processImageThumbnailDownload()");
		Trace.Debug(">> isPrepared = " + isPrepared);
		if (!isPrepared) {
			Trace.Debug(">> is not isPrepared. method finish");
			return;
		}

		if (!AccountManagerSync.existsAccount(context)) {
			return;
		}
		ThumbnailDownloader thumbnailDownloader = new ThumbnailDownloader();
		thumbnailDownloader.thumbnailDownload(TcloudStore.Files.MEDIA_TYPE_IMAGE, TcloudDirectoryPath.getInstance().getPhotoThumbnailPath());
	}

	/**
	 * Same guards as the thumbnail task; the files to fetch come from ImagesDownloader.
	 */
	private void processImageCacheDownload() {
		Trace.Debug("++ ImageSyncScheduler.processImageCacheDownload()");
		Trace.Debug(">> isPrepared = " + isPrepared);
		if (!isPrepared) {
			Trace.Debug(">> is not isPrepared. method finish");
			return;
		}

		if (!AccountManagerSync.existsAccount(context)) {
			return;
		}
		ImagesDownloader imagesDownloader = new ImagesDownloader();
		imagesDownloader.downloadCacheList();
	}

	/**
	 * Does nothing if opening the database does not report success. Rows with media_type 1 are
	 * removed from buckets, tcloudfiles and mapping inside one transaction, then observers of the
	 * photo URI are notified.
	 */
	private void processResetImageDB() {
		Trace.Debug("++ ImageSyncScheduler.processResetImageDB()");

		TcloudDatabase database = new TcloudDatabase();
		TCloudResultCode result = database.open("tcloud");
		if (result.isSuccessCode()) {

			database.updateAutoIncrementIndex();
			database.beginTransaction();
			String whereClause = "media_type='1'";
			database.deleteAnyTable("buckets", whereClause, null);
			database.deleteAnyTable("tcloudfiles", whereClause, null);
			database.deleteAnyTable("mapping", whereClause, null);
			database.endTransaction();
			database.close();

			context.getContentResolver().notifyChange(TcloudStore.TCLOUD_PHOTO_URI, null);
		}
	}

	/**
	 * Deletes each listed file in the thumbnail directory, then passes the directory to
	 * Util.DeleteDirectoryOnlyRecursive.
	 */
	private void processDeleteImageThumbnail() {
		Trace.Debug("++ ImageSyncScheduler.processDeleteImageThumbnail()");
		ArrayList<File> thumbnailFileList = Util.getDownloadFolderListToArray(TcloudDirectoryPath.getInstance().getPhotoThumbnailPath());
		for (File imageData : thumbnailFileList) {
			imageData.delete();
		}
		Util.DeleteDirectoryOnlyRecursive(new File(TcloudDirectoryPath.getInstance().getPhotoThumbnailPath()));
	}

	private void processDeleteImageCache() {
		Trace.Debug("++ ImageSyncScheduler.processDeleteImageCache()");
		Util.DeleteDirectoryOnlyRecursive(new File(TcloudDirectoryPath.getInstance().getPhotoCachedPath()));
	}

	/**
	 * Clears image rows first, then thumbnails; the photo cache directory is not touched here.
	 */
	private void processRemoveAccount() {
		Trace.Debug("++ ImageSyncScheduler.processRemoveAccount()");
		processResetImageDB();
		processDeleteImageThumbnail();
	}

	/**
	 * Sorts newest first: comparing object2's time to object1's reverses the natural order, so
	 * files with times 200 and 100 end up with the 200 file first.
	 */
	private static final Comparator<File> myComparator = new Comparator<File>() {
		@Override
		public int compare(File object1, File object2) {
			return Long.valueOf(object2.lastModified()).compareTo(object1.lastModified());
		}
	};
	
	/**
	 * Counts the rows returned by the images content URI with no filter; a null or empty cursor
	 * gives 0, and any cursor is closed before returning.
	 */
	public int getImageCountByDB(Context context) {
		Trace.Debug("++ ImageSyncScheduler.getImageCountByDB(Context context)");

		Uri uri = TcloudStore.Images.getContentUri();
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

		int cnt = 0;
		if (cursor != null && cursor.getCount() > 0) {
			cnt = cursor.getCount();
		} else {
			Trace.Debug(">> image cursor is Null or count is zero");
		}
		if (cursor != null) {
			cursor.close();
		}
		Trace.Debug(">> image cnt = " + cnt);
		return cnt;
	}
}

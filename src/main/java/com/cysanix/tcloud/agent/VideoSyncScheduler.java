/*
 * Queues video sync and cleanup work onto one low-priority background thread. That thread takes
 * SyncTask items from a blocking queue and dispatches them by type. The public methods such as
 * videoSync, videoThumbnailDownload, resetVideoDB and removeAccount only enqueue tasks, and
 * nothing runs until start has created the consumer thread. A PREPARE_SYNC task sets the shared
 * isPrepared flag, and the sync and download tasks read it, so they rely on being queued after a
 * prepare step. Reset and delete tasks clear rows in the local database or files in thumbnail and
 * cache folders, then notify content observers where the code shows it.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.thumbnail.ImagesDownloader;
import com.cysanix.tcloud.agent.thumbnail.ThumbnailDownloader;
import com.cysanix.tcloud.agent.util.SystemUtil;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoSyncScheduler {

  /**
   * Created lazily by getInstance under the class lock; the private constructor keeps other code
   * from making a second scheduler.
   */
  private static VideoSyncScheduler instance;

  /**
   * Unbounded queue, so offer never rejects a task here, and the single scheduler thread handles
   * tasks one at a time in the order they were offered.
   */
  private BlockingQueue<SyncTask> syncScheduleQueue;
  /**
   * Stays null until start runs; isStop checks it so start does not create a second consumer of
   * the queue.
   */
  private Thread syncScheduler;
  private Context context;

  /**
   * Written by processPrepareSync and read by later process methods, all on the scheduler thread,
   * so each prepare result holds for the tasks behind it until the next PREPARE_SYNC.
   */
  private boolean isPrepared;
  /**
   * Set by videoSync on the caller's thread and read by processPrepareSync on the scheduler
   * thread; it keeps its last value, so a prepare queued later by videoThumbnailDownload also sees
   * it.
   */
  private boolean isForceUpdate;

  private VideoSyncScheduler() {
      Trace.Debug("++ VideoSyncScheduler.VideoSyncScheduler()");   
    syncScheduler = null;
    syncScheduleQueue = new LinkedBlockingQueue<SyncTask>();
    context = MainApplication.getContext();
  }

  // SingleTon
  public static synchronized VideoSyncScheduler getInstance() {
      // Synchronized so two threads calling this first at the same moment still get one shared
      // instance.
      Trace.Debug("++ VideoSyncScheduler.getInstance()");
    if (instance == null) {
        Trace.Debug(">> Create Instance VideoSyncScheduler()");
      instance = new VideoSyncScheduler();
    }
    return instance;
  }

  /**
   * Media Data Sync를 시작하게 할 메소드
   */
  public void videoSync(boolean isForce) {
      Trace.Debug("++ VideoSyncScheduler.videoSync()");   
    // If the permission check fails, nothing is queued and isForceUpdate keeps its previous value.
    if (Util.checkPermission(context)) {
      isForceUpdate = isForce;
      // Prepare is queued first so the sync and thumbnail tasks behind it read a fresh isPrepared
      // value.
      syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.PREPARE_SYNC));
      syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.VIDEO_SYNC));
      syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.VIDEO_THUMBNAIL_DOWNLOAD));
    }
  }

  /**
   * Video Thumbnail Download를 시작하게 할 메소드
   */
  public void videoThumbnailDownload() {
      Trace.Debug("++ VideoSyncScheduler.videoThumbnailDownload()");   
    // Unlike videoSync, this queues without the permission check and without VIDEO_SYNC, so only
    // thumbnails are fetched when preparation succeeds.
    syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.PREPARE_SYNC));
    syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.VIDEO_THUMBNAIL_DOWNLOAD));
  }

  /**
   * Video Data 리셋하게  할 메소드
   */
  public void resetVideoDB() {
      Trace.Debug("++ VideoSyncScheduler.resetVideoDB()");   
    syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.RESET_VIDEO_DB));
  }

  /**
   * Video Thumbnail 리셋하게  할 메소드
   */
  public void deleteVideoThumbnail() {
      Trace.Debug("++ VideoSyncScheduler.deleteVideoThumbnail()");   
    syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.DELETE_VIDEO_THUMBNAIL));
  }

  /**
   * 계정삭제시 작업을 처리한다.
   */
  public void removeAccount() {
      Trace.Debug("++ VideoSyncScheduler.removeAccount()");   
    // Handled by processRemoveAccount, which resets the video rows and then deletes the video
    // thumbnail files.
    syncScheduleQueue.offer(new SyncTask(SyncTask.TaskType.REMOVE_ACCOUNT));
  }

  /**
   * Scheduler가 동작하지 않을 경우
   */
  private boolean isStop() {
      Trace.Debug("++ VideoSyncScheduler.isStop()");   
      
      Trace.Debug(">> isStop() = "+(syncScheduler == null || !syncScheduler.isAlive() ));
      
    // True both before the first start and after the thread has ended; scheduling loops forever,
    // so a started thread normally stays alive.
    return syncScheduler == null || !syncScheduler.isAlive();
  }

  /**
   * 스케줄러가 동작하고 있을 경우
   */
  private boolean isRunning() {
      Trace.Debug("++ VideoSyncScheduler.isRunning()");   
    Trace.Debug(">> isRunning() = "+(!isStop()));
    return !isStop();
  }

  /**
   * Start SyncScheduler
   */
  public void start() {
      Trace.Debug("++ VideoSyncScheduler.start()");   
    // A second call while the thread is alive returns early, so the queue never has two consumers.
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
   * 큐를 초기화 한다.
   */
  public void resetSync() {
      Trace.Debug("++ VideoSyncScheduler.resetSync()");     
      Trace.Debug(">> syncScheduleQueue.clear()");      
    // Drops only pending tasks; a task the scheduler has already taken runs to completion.
    syncScheduleQueue.clear();
  }

  /**
   * queue에 task를 분배하는 로직
   */
  private void scheduling() {    
      Trace.Debug("++ VideoSyncScheduler.scheduling()");   
    while (true) {
      try {
          Trace.Debug(">> call method : syncScheduleQueue.take()");   
          
        // Blocks until a task is offered, so the thread idles without polling.
        SyncTask task = syncScheduleQueue.take();
        
          Trace.Debug(">> call method : processTask(task)");  
          
        processTask(task);
      } catch (Exception e) {
        // An interrupt or an exception from a task is logged and the loop keeps going, so this
        // thread never ends on its own.
        e.printStackTrace();
      }
    }
  }

  /**
   * task 로직을 수행하는 Method
   */
  private void processTask(SyncTask task) {
      Trace.Debug("++ VideoSyncScheduler.processTask(SyncTask task)");  
    // A task type with no matching case passes through with no effect.
    switch (task.getTaskType()) {
      case PREPARE_SYNC:
          Trace.Debug(">> PREPARE_SYNC : processPrepareSync()");  
        processPrepareSync();
        break;
      case VIDEO_SYNC:
          Trace.Debug(">> VIDEO_SYNC : processVideoSync()");  
        processVideoSync();
        break;
      case VIDEO_THUMBNAIL_DOWNLOAD:
          Trace.Debug(">> VIDEO_THUMBNAIL_DOWNLOAD : processVideoThumbnailDownload()");  
        processVideoThumbnailDownload();
        break;
      case IMAGE_CACHE_DOWNLOAD:
          Trace.Debug(">> IMAGE_CACHE_DOWNLOAD : processImageCacheDownload()");  
        processImageCacheDownload();
        break;
      case RESET_IMAGE_DB:
          Trace.Debug(">> RESET_IMAGE_DB : processResetImageDB()");  
        processResetImageDB();
        break;
      case RESET_VIDEO_DB:
          Trace.Debug(">> RESET_VIDEO_DB : processResetVideoDB()");  
        processResetVideoDB();
        break;
      case DELETE_IMAGE_THUMBNAIL:
          Trace.Debug(">> DELETE_IMAGE_THUMBNAIL : processDeleteImageThumbnail()");  
        processDeleteImageThumbnail();
        break;
      case DELETE_VIDEO_THUMBNAIL:
          Trace.Debug(">> DELETE_VIDEO_THUMBNAIL : processDeleteVideoThumbnail()");  
        processDeleteVideoThumbnail();
        break;
      case DELETE_IMAGE_CACHE:
          Trace.Debug(">> DELETE_IMAGE_CACHE : processDeleteImageCache()");  
        processDeleteImageCache();
        break;
      case REMOVE_ACCOUNT:
          Trace.Debug(">> REMOVE_ACCOUNT : processRemoveAccount()");  
        processRemoveAccount();
        break;
    }
  }

  /**
   * Sync를 수행하는데 적합한 환경인가 판단, 서버날짜를 체크해 데이터 업데이트 여부 확인하는 Method
   */
  private void processPrepareSync() {
      Trace.Debug("++ VideoSyncScheduler.processPrepareSync()");     
    // Starts true, and each failed check below sets it to false, so only an account, a mounted SD
    // card and an allowed network leave it true.
    isPrepared = true;

    if (!AccountManagerSync.existsAccount(context)) {
        Trace.Debug(">> account not exist");       
      isPrepared = false;
  } else if (!SystemUtil.sdcardExist()) {
      Trace.Debug(">> sdcard not mounted...");           
    isPrepared = false;
    } else { 
    //Agent Folder 확인 후 없을 경우 생성한다.
    Util.makeAgentDirectory(MainApplication.getContext());

    //WiFi OnLy Option 확인
    boolean isWifiOnly = TcloudPreferences.getInstance().loadTcloudPreferences(
        MainApplication.getContext(), "wifi_checkbox_preference");
    // Passes when Wi-Fi-only is off, or when it is on and isWifiOperationInValid returns false;
    // with Wi-Fi-only on and that call returning true, isPrepared becomes false.
    if ((isWifiOnly && !Util.isWifiOperationInValid()) || !isWifiOnly) {
      // 서버 데이터 변경 여부 확인 (2 = video)
      boolean existBackup = false;
      // A forced sync counts as changed data and skips the server query.
      if (isForceUpdate) {
        existBackup = isForceUpdate;
      } else {
          existBackup = TcloudAgent.getInstance().requestServerChanged(TcloudAgent.TYPE_VIDEO);
      }
      // With no server change and, say, 5 video rows in the local DB, the sync is skipped but
      // thumbnails still download on a separate thread; with 0 rows, isPrepared stays true so a
      // first sync runs even without a server change.
      if (!existBackup && getVideoCountByDB(context) > 0) {
        isPrepared = false;               
        // 썸네일 다운로드는 백업조건과 상관없이 내부DB에 백업정보가 있다면 실행되야함.
        new Thread(new Runnable() {
          @Override
          public void run() {            
        try {
            ThumbnailDownloader thumbnailDownloader = new ThumbnailDownloader();
          thumbnailDownloader.thumbnailDownload(TcloudStore.Files.MEDIA_TYPE_VIDEO,
                TcloudDirectoryPath.getInstance().getVideoThumbnailPath());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
        }).start();
    }
  } else {
      isPrepared = false;          
      Trace.Debug(">> Tcloud Agent wifi operation invalid");
  }
    }
  }

  /**
   * Video Sync를 수행하는 Method
   */
  private void processVideoSync() {    
      Trace.Debug("++ VideoSyncScheduler.processVideoSync()");   
      Trace.Debug(">> isPrepared = "+isPrepared);
      
      // The checks run in order, and only the last branch does work: prepared, account present,
      // and the sync_video preference on.
      if (!isPrepared) {
          Trace.Debug(">> is not isPrepared. method finish");
      } else if (!AccountManagerSync.existsAccount(context)) {
        Trace.Debug(">> account not Exist");
    } else if (!TcloudPreferences.getInstance().loadTcloudPreferences(
        context, "sync_video")) {
        Trace.Debug(">> sync setting video off");
    } else {            
        Trace.Debug(">> sync setting video on");  
        // The bucket list must be built before the media manager is created from it, and it is
        // cleared once the sync is done.
        TcloudBucketManager bucketManager = new TcloudBucketManager();
      //BucketList 생성
      bucketManager.syncVideoBucket();
      // Media Data Sync
        TcloudMediaManager mediaManager = new TcloudMediaManager(bucketManager.getBucketList()); 
      // Observers of the video URI are notified only when syncVideo returns true.
      if(mediaManager.syncVideo()){       
           Trace.Debug("++ VideoSyncScheduler.processVideoSync() - notifyChange_VIDEO");         
          context.getContentResolver().notifyChange(TcloudStore.TCLOUD_VIDEO_URI, null);
      }
      // BucketList삭제
      bucketManager.clearBucketList();
      // Video Sync 시간 기록
      TcloudPreferences.getInstance().setVideoSyncTime(context, Util.getDateToString());
    }
  }

  /**
   * Video Thumbnail Download를 수행하는 Method
   */
  private void processVideoThumbnailDownload() {
    Trace.Debug("++ VideoSyncScheduler.processVideoThumbnailDownload()");   
    Trace.Debug(">> isPrepared = "+isPrepared);
    if (!isPrepared) {
        Trace.Debug(">> is not isPrepared. method finish");
    } else if (AccountManagerSync.existsAccount(context)) {
      ThumbnailDownloader thumbnailDownloader = new ThumbnailDownloader();
      thumbnailDownloader.thumbnailDownload(TcloudStore.Files.MEDIA_TYPE_VIDEO,
          TcloudDirectoryPath.getInstance().getVideoThumbnailPath());
    }
  }

  /**
   * Image Cache DownLoad를 수행하는 Method
   */
  private void processImageCacheDownload() {
      Trace.Debug("++ VideoSyncScheduler.processImageCacheDownload()");   
      Trace.Debug(">> isPrepared = "+isPrepared);
      
      if (!isPrepared) {
          Trace.Debug(">> is not isPrepared. method finish");
      } else if (AccountManagerSync.existsAccount(context)) {
      ImagesDownloader imagesDownloader = new ImagesDownloader();
      imagesDownloader.downloadCacheList();
    }
  }

  /**
   * imageDB들(파일, 버킷, 맵핑)을 삭제하고 초기화하는 Method
   */
  private void processResetImageDB() {
      Trace.Debug("++ VideoSyncScheduler.processResetImageDB()");  
    TcloudDatabase database = new TcloudDatabase();
    // If open fails, nothing is deleted and no change is notified.
    TCloudResultCode result = database.open("tcloud");
    if (result.isSuccessCode()) {
        //초기화 시 autoIncrement 인덱스 적용
        database.updateAutoIncrementIndex();
            
      // delete sync db data
        database.beginTransaction();
      String whereClause = "media_type='1'";
      database.deleteAnyTable("buckets", whereClause, null);
      database.deleteAnyTable("tcloudfiles", whereClause, null);
      database.deleteAnyTable("mapping", whereClause, null);
      database.endTransaction();

      // Closed only on the success path, after the transaction has ended.
      database.close();

      // Tells photo URI observers to reload after the rows are gone.
      context.getContentResolver().notifyChange(TcloudStore.TCLOUD_PHOTO_URI, null);
    }
  }

  /**
   * videoDB들(파일, 버킷, 맵핑)을 삭제하고 초기화하는 Method
   */
  private void processResetVideoDB() {
      Trace.Debug("++ VideoSyncScheduler.processResetVideoDB()");  
    TcloudDatabase database = new TcloudDatabase();
    TCloudResultCode result = database.open("tcloud");
    if (result.isSuccessCode()) {
        //초기화 시 autoIncrement 인덱스 적용
        database.updateAutoIncrementIndex();

      // delete sync db data
        database.beginTransaction();
      // Same three-table delete as processResetImageDB, but with this method's media_type value.
      String whereClause = "media_type='3'";
      database.deleteAnyTable("buckets", whereClause, null);
      database.deleteAnyTable("tcloudfiles", whereClause, null);
      database.deleteAnyTable("mapping", whereClause, null);
      database.endTransaction();
      
      database.close();

      // Video URI observers are notified, so views reload from the emptied tables.
      context.getContentResolver().notifyChange(TcloudStore.TCLOUD_VIDEO_URI, null);
    }
  }

  /**
   * imageThumbnail를 삭제하는 Method
   */
  private void processDeleteImageThumbnail() {
      Trace.Debug("++ VideoSyncScheduler.processDeleteImageThumbnail()");  
    ArrayList<File> thumbnailFileList = Util
        .getDownloadFolderListToArray(TcloudDirectoryPath.getInstance().getPhotoThumbnailPath());
    for (File imageData : thumbnailFileList) {
      // File.delete returns false instead of throwing when a file cannot be removed, and that
      // result is not checked here.
      imageData.delete();
    }
  }

  /**
   * videoThumbnail를 삭제하는 Method
   */
  private void processDeleteVideoThumbnail() {
      Trace.Debug("++ VideoSyncScheduler.processDeleteVideoThumbnail()");  
    ArrayList<File> thumbnailFileList = Util
        .getDownloadFolderListToArray(TcloudDirectoryPath.getInstance().getVideoThumbnailPath());
    for (File imageData : thumbnailFileList) {
      // Removes every file the helper lists for the video thumbnail path, one at a time.
      imageData.delete();
    }
  }

  /**
   * imageCache를 삭제하는 Method
   */
  private void processDeleteImageCache() {
      Trace.Debug("++ VideoSyncScheduler.processDeleteImageCache()");  
    ArrayList<File> imageFileList = Util.getDownloadFolderListToArray(TcloudDirectoryPath.getInstance()
        .getPhotoCachedPath());
    for (File imageData : imageFileList) {
      // Clears the photo cache folder the same way the thumbnail delete methods clear theirs.
      imageData.delete();
    }
  }

  /**
   * 계정삭제 시 Data를 모두 제거하는 Method
   */
  private void processRemoveAccount() {  
      Trace.Debug("++ VideoSyncScheduler.processRemoveAccount()");  
    // video DB 삭제
    processResetVideoDB();
    // video Thumbnail 삭제
    processDeleteVideoThumbnail();
  }

  /**
   * Counts videos by querying the whole video content URI with no projection or filter and taking
   * the cursor's row count.
   */
  public int getVideoCountByDB(Context context){    
      Trace.Debug("++ VideoSyncScheduler.getVideoCountByDB(Context context)");    
    int cnt = 0;
    Uri uri = TcloudStore.Videos.getContentUri();
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);    
    // A null cursor or an empty result both leave the count at 0.
    if (cursor != null && cursor.getCount()> 0) {
        cnt = cursor.getCount();              
  }
    else{
        Trace.Debug(">> video cursor is Null or count is zero");         
    }
    // Closed whenever the query returned a cursor, including the empty case.
    if(cursor != null) cursor.close(); 
    
    Trace.Debug(">> video cnt = "+cnt);
    return cnt;
}
}

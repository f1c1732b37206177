/*
 * Downloads small thumbnails for one media type into a folder the caller supplies and marks each
 * downloaded row in the local "tcloud" database. thumbnailDownload loads candidate rows through
 * getDownloadThumbnailList and lists the files already in the folder. It decides with
 * isAvailableDownload which rows need fetching and downloads them through downloadThumbnail.
 * Thumbnail URLs that start with the screennail prefix are first rewritten through
 * ScreennailUrlCreator. After a successful download, updateDbThumbnailDownloadComplete sets the
 * row's thumbnail-available flag, and the photo or video content URI is notified after every
 * attempt.
 */
package com.cysanix.tcloud.agent.thumbnail;

import android.content.ContentValues;
import android.database.Cursor;

import com.cysanix.core.mediacursor.MediaType;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.TCloudResultCode;
import com.cysanix.tcloud.agent.assist.CONFIG;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.util.HttpDownloader;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ThumbnailDownloader {


	/**
	 * 	썸네일 다운로드 필요 여부 
	 * 	@param thumbnailFileList
	 * 	@param serverFile
	 * 	@param data
	 * 	@param mediaType
	 *  @return
	 */
	private boolean isAvailableDownload(HashSet<File> thumbnailFileList, File serverFile, TcloudData.Files data, int mediaType){

		// A download is needed unless the file is in the folder set and its modification time is
		// at least the row's dateModified; e.g. a listed file with lastModified 5000 and
		// dateModified 4000 is kept, and one with 3000 is fetched again.
		boolean isAvailable = true;

		if(serverFile == null)
			isAvailable = false;
		else if(thumbnailFileList.contains(serverFile) && serverFile.lastModified()>= (data.dateModified)){
			isAvailable = false;
		}

		return isAvailable;
	}

	/**
	 * 	썸네일 다운로드
	 * 	@param data
	 *  @return
	 */
	private boolean downloadThumbnail(TcloudData.Files data){

		// Log Print
		Trace.Debug("CALL local thumb path : " + data.cloudThumbPath);
		
		// URL Print
		Trace.Debug("CALL thumb url : " + data.miniThumbData);
		
		// The flag keeps false only if the download call itself reports failure.
		boolean preRequest = false;
		Util.makeAgentDirectory(MainApplication.getContext());
		
		String url = data.miniThumbData;
		// A URL starting with CONFIG.TSA_SN_PREFIX names an object id rather than a fetchable
		// address, e.g. prefix + "abc" gives object id "abc", which becomes a 768-wide screennail
		// URL.
		if (url.startsWith(CONFIG.TSA_SN_PREFIX)) {
			String objectId = url.substring(CONFIG.TSA_SN_PREFIX.length());
			url = ScreennailUrlCreator.getScreennailUrl(objectId, 768);
		}
		
		// The thumbnail is written to cloudThumbPath, the same path isAvailableDownload checks
		// against the folder set.
		preRequest = HttpDownloader.getInstance().download(url, data.cloudThumbPath, MediaType.ETC);
		return preRequest;
	}

	public void thumbnailDownload(int mediaType, String mediaPath){
		Trace.Debug("++ ThumbnailDownloader.thumbnailDownload()" );

		// A separate instance does the per-row work; the class keeps no fields, so this behaves
		// the same as using this.
		ThumbnailDownloader thumbnailDownloader = new ThumbnailDownloader();
		ArrayList<TcloudData.Files> thumbnailMetaDataList = thumbnailDownloader.getDownloadThumbnailList(mediaType);
		// mediaPath comes from the caller, so it must be the folder that holds these rows'
		// cloudThumbPath files for the set lookup to match.
		HashSet<File> thumbnailFileList = Util.getDownloadFolderList(mediaPath);

		if(!thumbnailMetaDataList.isEmpty()){

			for(TcloudData.Files data : thumbnailMetaDataList){
				// The list is ordered newest date_modified first, so this log shows descending
				// values.
				Trace.Debug("thumbnail download list : " + data.dateModified);
				File serverFile = new File(data.cloudThumbPath);

				// 계정 없으면 return
				if (!AccountManagerSync.existsAccount(MainApplication.getContext())) {
						return;
				}

				// WIFI Only이고 WIFI 상태가 아니면 동작 안함.
				boolean isWifiOnlyMode = TcloudPreferences.getInstance()
						.loadTcloudPreferences(MainApplication.getContext(), "wifi_checkbox_preference");

				// The account, Wi-Fi and sync checks run again for every row, and each failing
				// check returns at once, so a setting or connection change mid-batch abandons all
				// remaining rows.
				if(isWifiOnlyMode && Util.isWifiOperationInValid()){
						return;
				}

                // sync 설정 값이 Image가 off가 되있고 MediaType이 Image이면 Download하지 않는다.
                if ( mediaType == TcloudStore.Files.MEDIA_TYPE_IMAGE ) {
                    if ( !TcloudPreferences.getInstance()
                            .loadTcloudPreferences(MainApplication.getContext(), "sync_images") ) {
                        return;
                    }
                }

                // sync 설정 값이 video가 off가 되있고 MediaType이 video이면 Download하지 않는다.
                if ( mediaType == TcloudStore.Files.MEDIA_TYPE_VIDEO ) {
                    if ( !TcloudPreferences.getInstance()
                            .loadTcloudPreferences(MainApplication.getContext(), "sync_video") ) {
                        return;
                    }
                }

				// The database flag is set only when the download reports success.
				if (thumbnailDownloader.isAvailableDownload(thumbnailFileList,serverFile, data, mediaType)){
					if (thumbnailDownloader.downloadThumbnail(data)) {
						updateDbThumbnailDownloadComplete(data);
					}
		
					// Observers are notified after every attempted download, including failed
					// ones.
					if(data.mediaType==TcloudStore.Files.MEDIA_TYPE_IMAGE){
						MainApplication.getContext().getContentResolver().notifyChange(TcloudStore.TCLOUD_PHOTO_URI, null);
					}
					if(data.mediaType==TcloudStore.Files.MEDIA_TYPE_VIDEO){
						MainApplication.getContext().getContentResolver().notifyChange(TcloudStore.TCLOUD_VIDEO_URI, null);
					}
				}
			}
		}

	}

	/**
	 * Thumbnail 정보 db에 저장
	 * @param data
	 */
	private void updateDbThumbnailDownloadComplete(TcloudData.Files data){
		Trace.Debug("++ ThumbnailDownloader.updateDbThumbnailDownloadComplete()");

		TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
		TCloudResultCode resultCode;
		// The open result is checked here, unlike in getDownloadThumbnailList, so a failed open
		// skips the update.
		resultCode = db.open("tcloud");

		try{
			if(!resultCode.isSuccessCode()) {
				Trace.Debug(">> database open failed");
				return;
			}

			db.beginTransaction();

			ContentValues cvFiles = new ContentValues();
			// The flag is stored as the string "1" in tcloud_is_available_thumb.
			cvFiles.put("tcloud_is_available_thumb", "1");

			Trace.Debug(">> updateDbThumbnailDownloadComplete - data.id: " + data.id);
			Trace.Debug(">> updateDbThumbnailDownloadComplete - data.cloudThumbPath: " + data.cloudThumbPath);
			Trace.Debug(">> updateDbThumbnailDownloadComplete - data.cloudIsAvailableThumb: " + data.cloudIsAvailableThumb);

			String whereClause = "tcloud_thumb_path" + "=?";
			// Rows are matched by thumbnail path, so every row sharing that path is flagged.
			db.updateAnyTable("tcloudfiles", cvFiles, whereClause, new String[] { data.cloudThumbPath });

			// 트랜잭션 종료 시킨다.
			db.endTransaction();

		}finally{
			// The database is closed in finally, including when the open itself failed.
			db.close();
		}
	}


	/**
	 * 썸네일 다운로드 대상 리스트 얻기
	 * @return ArrayList<TcloudData.Files>
	 */
	private ArrayList<TcloudData.Files> getDownloadThumbnailList(int mediaType){

		ArrayList<TcloudData.Files> thumbnailMetaDataList = new ArrayList<TcloudData.Files>();

		TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
		db.open("tcloud");
		
		// mediaType is an int, so only digits are placed between the quotes of this selection.
		String selection = "media_type"+"='" + mediaType + "'";

		String sortOrder = "date_modified"+ " desc";


		Cursor cursor = db.query( "tcloudfiles"
				, TcloudStore.PROJECTION_CLOUDFILES
				, selection
				, null
				,null
				,null
				,sortOrder );

		try{
			if (cursor == null || cursor.getCount()<=0) {
				Trace.Debug("cursor null or empty");
				return thumbnailMetaDataList;
			}

			if( !cursor.moveToFirst() ){
				Trace.Debug("fail cursor.moveToFirst" );
				return thumbnailMetaDataList;
			}
			
			do{
				
				String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
				
				// A content_id of "-1" marks a row whose original file is not synced, so no
				// thumbnail is fetched for it.
				if(contentId.equals("-1")){
										
					// 원본 파일이 동기화되지 않았다면 썸네일 다운로드 하지 않음
					
				}else{
				
					TcloudData.Files fileElement = new TcloudData.Files();
	
					fileElement.miniThumbData= cursor.getString(cursor.getColumnIndex("mini_thumb_data"));
					fileElement.cloudThumbPath= cursor.getString(cursor.getColumnIndex("tcloud_thumb_path"));
					
					fileElement.dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
					// dateModified is read here because isAvailableDownload compares the local
					// file's time against it.
					fileElement.dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
					fileElement.dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
					fileElement.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
					fileElement.orientation = cursor.getInt(cursor.getColumnIndex("orientation"));
	
					thumbnailMetaDataList.add(fileElement);
				}
				
			}while(cursor.moveToNext());
			
		}finally{
			// The cursor and database are closed on the early empty-result returns as well as
			// after the loop.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		
		
		return thumbnailMetaDataList;

	}
}

/*
 * Downloads screennail images for one media type and finds the cached file path of a single cloud
 * file, all from the local "tcloud" database. screenNailDownload reads the file rows for a media
 * type through getScreenNailList and lists what already sits in that type's thumbnail folder. It
 * then walks the rows, decides with isAvailableDownload which ones need fetching, and downloads
 * them through downloadScreenNail. After each attempt it notifies the photo or video content URI.
 * Each public method opens its own database connection and closes it before returning, so nothing
 * is shared between calls.
 */
package com.cysanix.tcloud.agent.thumbnail;

import android.database.Cursor;
import android.net.Uri;

import com.cysanix.core.mediacursor.MediaType;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.util.HttpDownloader;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ScreenNailDownloader {

	public static final String LOG_TAG = ScreenNailDownloader.class.getSimpleName();

	public ScreenNailDownloader() {
		Trace.Debug(LOG_TAG, "ScreenNailDownloader()");
	}

	/**
	 * 썸네일얻기
	 * 
	 * 작업순서 1. uri의 id 파라미터를 추출하여 long형태로 바꾼다. 2. 해당
	 * 파일의 커서를 가져온다. 3. 캐시 경로를 반환한다.
	 * 
	 * @param id
	 * @return
	 */
	public String getScreenNail(String id) {
		Trace.Debug(LOG_TAG, "getScreenNail()");
		Trace.Debug(LOG_TAG, "getScreenNail() uri - " + id);

		long _id = Long.valueOf(Uri.parse(id).getQueryParameter("id"));

		TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
		db.open("tcloud");
		// getFileCursor returns null both when no row matches and when the cursor cannot move to
		// its first row, so a non-null cursor always holds at least one row.
		Cursor cursor = getFileCursor(db, _id);

		// An empty string, not null, is returned when the id has no matching row.
		String result = "";
		if (cursor == null) {
			db.close();
		} else {
			cursor.moveToFirst();
			TcloudData.Images data = new TcloudData.Images(cursor);

			// The cursor is closed before the database it was queried from.
			cursor.close();
			db.close();

			result = data.cloudCachedPath;

		}

		return result;
	}

	/**
	 * 스크린 네일 일괄 다운로드
	 * 
	 * 작성 순서 1. DB에서 mediaType 별 List를 가져온다. 2. Agent 폴더에 있는 파일명을 가져온다. - Set 3.
	 * DB List와 Agent 폴더 List를 비교해서 필요한 항목을 다운로드한다.
	 * 
	 * @param mediaType
	 */
	public void screenNailDownload(int mediaType) {
		Trace.Debug(LOG_TAG, "screenNailDownload() mediaType - " + mediaType);
		// Rows whose content_id is "-1" are already dropped from this list, and the newest
		// date_modified comes first.
		ArrayList<TcloudData.Files> screenNailMetaList = getScreenNailList(mediaType);

		// The folder for this media type comes from getMediaPath; its file set is matched against
		// each row's cloudThumbPath.
		HashSet<File> screenNailFileList = Util
				.getDownloadFolderList(getMediaPath(mediaType));

		if (!screenNailMetaList.isEmpty()) {

			for (TcloudData.Files data : screenNailMetaList) {
				// Despite its name, serverFile is the local target path of the thumbnail, not a
				// remote location.
				File serverFile = new File(data.cloudThumbPath);
				
				// 계정 없으면 return
				if (!AccountManagerSync.existsAccount(MainApplication.getContext())) return;
				
				// WIFI Only이고 WIFI 상태가 아니면 동작 안함.
				boolean isWifiOnlyMode = TcloudPreferences.getInstance()
						.loadTcloudPreferences(MainApplication.getContext(), "wifi_checkbox_preference");
								
				// The account, Wi-Fi and sync checks run again for every row, and each failing
				// check returns at once, so a setting or connection change partway through
				// abandons the rest of the batch instead of skipping one row.
				if(isWifiOnlyMode && Util.isWifiOperationInValid()){
					return;
				}				
				
				// sync 설정 값이 Image가 off가 되있고 MediaType이 Image이면 Download하지 않는다.
				if ( mediaType == TcloudStore.Files.MEDIA_TYPE_IMAGE ) {
					if ( !TcloudPreferences.getInstance()
						.loadTcloudPreferences(MainApplication.getContext(), "sync_images") ) {
						Trace.Debug("sync setting images off");
						return;
					}
				}
				
				// sync 설정 값이 video가 off가 되있고 MediaType이 video이면 Download하지 않는다.
				if ( mediaType == TcloudStore.Files.MEDIA_TYPE_VIDEO ) {
					if ( !TcloudPreferences.getInstance()
						.loadTcloudPreferences(MainApplication.getContext(), "sync_video") ) {
						Trace.Debug("sync setting video off");
						return;
					}
				}
				
				// Rows whose local file is already present and fresh are skipped without notifying
				// anyone.
				if (this.isAvailableDownload(screenNailFileList, serverFile,data)) {
					// The boolean from downloadScreenNail is not checked, so the photo or video
					// URI is notified after every attempt, whether or not the file was written.
					this.downloadScreenNail(data);

					// 필요시만 노티파이
					if (data.mediaType == TcloudStore.Files.MEDIA_TYPE_IMAGE) {
						MainApplication.getContext()
								.getContentResolver()
								.notifyChange(TcloudStore.TCLOUD_PHOTO_URI,
										null);
					}
					if (data.mediaType == TcloudStore.Files.MEDIA_TYPE_VIDEO) {
						MainApplication.getContext()
								.getContentResolver()
								.notifyChange(TcloudStore.TCLOUD_VIDEO_URI,
										null);
					}
				}
			}
		}
	}

	/**
	 * 스크린네일 다운로드
	 * 
	 * 작성 순서 1. Agent 폴더를 만든다. 2. miniThumbData의 url을 이용하여
	 * cloudThumbPath에 다운로드 한다.
	 * 
	 * @param data
	 * @return
	 */
	private boolean downloadScreenNail(TcloudData.Files data) {
		Trace.Debug(LOG_TAG, "downloadScreenNail()");

		// 로컬 경로 로그 생성
		Trace.Debug(LOG_TAG, "server thumb url - " + data.miniThumbData);
		Trace.Debug(LOG_TAG, "local thumb path - " + data.cloudThumbPath);

		// The agent directory is created before the download so the target path has a parent
		// folder to write into.
		Util.makeAgentDirectory(MainApplication.getContext());

		// The file is fetched from the miniThumbData URL and written to cloudThumbPath; the
		// returned flag is the downloader's own success result.
		return HttpDownloader.getInstance()
				.download(data.miniThumbData, data.cloudThumbPath, MediaType.ETC);
	}

	/**
	 * 미디어 ID에 해당하는 미디어 파일에 대한 커서를 가져온다
	 *
	 * @param db
	 * @param _id
	 *            - 미디어 ID
	 * @return 해당 미디어 파일에 대한 커서
	 */
	private Cursor getFileCursor(TcloudDatabase db, long _id) {
		Trace.Debug(LOG_TAG, "getFileCursor()");

		// 해당 ID로 DB에 저장되었는지 확인하기 위한 Cursor 를 얻어온다.
		String selection = "_id" + " = ?";
		// The id goes in as a bound argument to the "_id = ?" selection rather than being pasted
		// into the SQL.
		Cursor cloudFileCursor = db.query("tcloudfiles",
				TcloudStore.PROJECTION_CLOUDFILES, selection,
				new String[] { String.valueOf(_id) }, null, null, null);

		if (cloudFileCursor == null || cloudFileCursor.getCount() <= 0) {
			Trace.Debug("not found cloudfile db. id = " + _id);

			return null;
		} else {

			if (!cloudFileCursor.moveToFirst()) {
				Trace.Debug("fail moveToFirst id = " + _id);

				return null;
			}

		}

		return cloudFileCursor;
	}

	/**
	 * 미디어 타입별 미디어 경로를 가져온다
	 * 
	 * @param mediaType
	 *            - 미디어 타입
	 * @return 미디어 경로
	 */
	private String getMediaPath(int mediaType) {
		Trace.Debug(LOG_TAG, "getMediaPath()");

		String mediaPath = "";

		// Media type 1 maps to the photo thumbnail folder and 3 to the video folder; any other
		// value falls back to the photo folder.
		switch (mediaType) {
		case 1:
			mediaPath = TcloudDirectoryPath.getInstance().getPhotoThumbnailPath();
			break;
		case 3:
			mediaPath = TcloudDirectoryPath.getInstance().getVideoThumbnailPath();
			break;
		default:
			mediaPath = TcloudDirectoryPath.getInstance().getPhotoThumbnailPath();
			break;
		}

		return mediaPath;
	}

	/**
	 * screennail 다운로드 필요 여부
	 * 
	 * @param screenNailFileList
	 * @param serverFile
	 * @param data
	 * @return
	 */
	private boolean isAvailableDownload(HashSet<File> screenNailFileList,
			File serverFile, TcloudData.Files data) {

		Trace.Debug(LOG_TAG, "isAvailableDownload()");

		boolean isAvailable = true;

		// A download is needed unless the file is in the folder set and its modification time is
		// at least the row's dateTaken; e.g. a listed file with lastModified 1000 and dateTaken
		// 2000 is fetched again, while one with lastModified 3000 is kept.
		if (serverFile == null) {
			isAvailable = false;
		} else if ((screenNailFileList.contains(serverFile))
				&& (serverFile.lastModified() >= data.dateTaken)) {
			isAvailable = false;
		}

		return isAvailable;
	}

	/**
	 * mediaType 별 ScreenNail List를 가져온다
	 * 
	 * 작성 순서 1. DB 오픈 2. Cursor 생성 3. 순회 4. MetaData 객체 생성 5. MetaData 저장 6. 결과
	 * 반환
	 * 
	 * @param mediaType
	 * @return ArrayList<TcloudData.Files> - ScreenNail List.
	 */
	private ArrayList<TcloudData.Files> getScreenNailList(int mediaType) {
		Trace.Debug(LOG_TAG, "getScreenNailList()");

		ArrayList<TcloudData.Files> screenNailMetaDataList = new ArrayList<TcloudData.Files>();

		TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
		db.open("tcloud");

		String[] selectionArgs = null;
		// mediaType is an int, so only digits are placed between the quotes of this selection.
		String selection = "media_type" + "='"
				+ mediaType + "'";

		// 날짜순으로 정렬한다
		String sortOrder = "date_modified" + " desc";

		// Rows come back sorted by date_modified descending, so the newest files are downloaded
		// first.
		Cursor cursor = db.query("tcloudfiles",
				TcloudStore.PROJECTION_CLOUDFILES, selection, selectionArgs,
				null, null, sortOrder);

		try {
			if (cursor == null || cursor.getCount() <= 0) {
				Trace.Debug("screennail list null or empty");
				return screenNailMetaDataList;
			}

			if (!cursor.moveToFirst()) {
				Trace.Debug("fail cursor moveToFirst");
				return screenNailMetaDataList;
			}

			do {
				String contentId = cursor.getString(cursor
						.getColumnIndex("content_id"));

				// A content_id of "-1" marks a row whose original file is not synced; it is left
				// out of the list.
				if (contentId.equals("-1")) {

					// 원본 파일이 동기화되지 않았다면 썸네일 다운로드 하지 않음

				} else {

					TcloudData.Files fileElement = new TcloudData.Files();

					fileElement.miniThumbData = cursor
							.getString(cursor
									.getColumnIndex("mini_thumb_data"));
					fileElement.cloudThumbPath = cursor
							.getString(cursor
									.getColumnIndex("tcloud_thumb_path"));

					// Only dateTaken is read here, not dateModified, so isAvailableDownload
					// compares file times against the taken date.
					fileElement.dateTaken = cursor.getLong(cursor
							.getColumnIndex("datetaken"));
					fileElement.dateAdded = cursor.getLong(cursor
							.getColumnIndex("date_added"));
					fileElement.mediaType = cursor.getInt(cursor
							.getColumnIndex("media_type"));
					fileElement.orientation = cursor
							.getInt(cursor
									.getColumnIndex("orientation"));

					screenNailMetaDataList.add(fileElement);
				}
			} while (cursor.moveToNext());

		} finally {
			// The finally block closes the cursor and database on the early empty-result returns
			// as well as after the loop.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return screenNailMetaDataList;
	}

}

/*
 * Opens media-store cursors on the external image, video or audio tables. The projection-only and
 * sort-order factories run the query in the constructor and wrap its result even when it is null,
 * leaving isValidCursor false and the cursor before its first row. The file-path factories go
 * through createMediaCursor, which matches one DATA value and returns either null or a cursor
 * already on its first row. Nothing here closes a cursor it returns.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cysanix.tcloud.agent.util.TimeStamp;
import com.cysanix.tcloud.agent.util.Util;

public class MediaCursor extends DatabaseCursor {
	private static final String TAG = MediaCursor.class.getSimpleName();

	public static MediaCursor createPhotoMediaCursor(Context context, String[] projection) {
		return new MediaCursor(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
	}
	
	public static MediaCursor createPhotoMediaCursor(Context context, String[] projection, String sortOrder) {
		return new MediaCursor(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
	}

	public static MediaCursor createPhotoMediaCursor(Context context, String filePath, String[] projection) {
		return createMediaCursor(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePath, projection);
	}

	public static MediaCursor createVideoMediaCursor(Context context, String[] projection) {
		return new MediaCursor(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
	}
	
	public static MediaCursor createVideoMediaCursor(Context context, String[] projection, String sortOrder) {
		return new MediaCursor(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
	}
	
	public static MediaCursor createVideoMediaCursor(Context context, String filePath, String[] projection) {
		return createMediaCursor(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filePath, projection);
	}

	public static MediaCursor createAudioMediaCursor(Context context, String[] projection) {
		return new MediaCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
	}
	
	public static MediaCursor createAudioMediaCursor(Context context, String[] projection, String sortOrder) {
		return new MediaCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
	}
	
	public static MediaCursor createAudioMediaCursor(Context context, String filePath, String[] projection) {
		return createMediaCursor(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filePath, projection);
	}
	
	/**
	 * For filePath "/sdcard/a.mp3" the selection becomes DATA=? with that single argument, so only
	 * rows whose path equals it exactly come back.
	 */
	public static MediaCursor createMediaCursor(Context context, Uri uri, String filePath, String[] projection) {
		String selection = MediaStore.MediaColumns.DATA + "=?";

		// The query time is measured around the call and reported through Util.
		TimeStamp timestamp = Util.startSpeedCheck();
		// String.valueOf turns a null filePath into the text "null", which is bound as the
		// argument instead of passing null.
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, new String[] {String.valueOf(filePath)}, null);
		Util.stopSpeedCheck(timestamp, "media cursor query time");
		
		MediaCursor mediaCursor = null;
		if (cursor != null) {
			if (!cursor.moveToFirst()) {					// moveToFirst의 리턴값이 전체행 수가 아니고 cursor.getCount가 전체 행 수을 반환한다.
				Log.w(TAG, "cursor is empty, file : " + filePath);
				cursor.close();
			}
			else {
				// Left on the first row, so callers can read fields without moving the cursor
				// first.
				mediaCursor = new MediaCursor(cursor);
			}
		}
		else {
			// query failed
			Log.w(TAG, "query fail, file : " + filePath);
		}
		
		return mediaCursor;
	}
	
	protected MediaCursor(Cursor cursor) {
		super(cursor);
	}
	
	protected MediaCursor(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The query runs before the wrapper exists, and a null result is wrapped as it is.
		super(context.getContentResolver().query(uri,  projection, selection, selectionArgs, sortOrder));
	}
}

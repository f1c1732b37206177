/*
 * Writes one image record as 29 columns, with the same set and order in fastInsert and
 * getContentValues, so both insert paths produce the same row. Every column name here is defined
 * in the tcloudfiles table that QueryMaker creates, while the object named images there is a view
 * over that table.
 */
package com.cysanix.tcloud.agent.tclouddata.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.cysanix.tcloud.service.lib.TcloudData;

public class ImagesDataWriter implements TcloudDatabase.Insertable {
	/**
	 * Held by reference, so field values are read when an insert runs, not when the writer is
	 * built.
	 */
	private TcloudData.Images imageData;
	
	/**
	 * 생성자 입니다.<br>
	 * @param imageData
	 */
	public ImagesDataWriter(TcloudData.Images imageData) {
		this.imageData = imageData;
	}
	
	@Override
	public long fastInsert(DatabaseUtils.InsertHelper insertHelper) {
		// Clears earlier bindings, so columns of the helper's table that are not bound below stay
		// NULL in this row.
		insertHelper.prepareForInsert();
		// getColumnIndex resolves each name against the helper's table and throws
		// IllegalArgumentException for a name it lacks; the bind overload is picked from the
		// declared type of each field.
		insertHelper.bind(insertHelper.getColumnIndex("media_type"), imageData.mediaType);
		insertHelper.bind(insertHelper.getColumnIndex("content_id"), imageData.contentId);
		insertHelper.bind(insertHelper.getColumnIndex("_data"), imageData.data);
		insertHelper.bind(insertHelper.getColumnIndex("bucket_display_name"), imageData.bucketDisplayName);
		insertHelper.bind(insertHelper.getColumnIndex("bucket_id"), imageData.bucketId);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_cached_path"), imageData.cloudCachedPath);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_is_cached"), imageData.cloudIsCached);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_is_dir"), imageData.cloudIsDir);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_last_viewed"), imageData.cloudLastViewed);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_revision"), imageData.cloudRevision);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_server_id"), imageData.cloudServerId);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_thumb_path"), imageData.cloudThumbPath);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_is_available_thumb"), imageData.cloudIsAvailableThumb);
		insertHelper.bind(insertHelper.getColumnIndex("date_added"), imageData.dateAdded);
		insertHelper.bind(insertHelper.getColumnIndex("date_modified"), imageData.dateModified);
		insertHelper.bind(insertHelper.getColumnIndex("datetaken"), imageData.dateTaken);
		insertHelper.bind(insertHelper.getColumnIndex("description"), imageData.description);
		insertHelper.bind(insertHelper.getColumnIndex("_display_name"), imageData.displayName);
		insertHelper.bind(insertHelper.getColumnIndex("height"), imageData.height);
		insertHelper.bind(insertHelper.getColumnIndex("isprivate"), imageData.isPrivate);
		insertHelper.bind(insertHelper.getColumnIndex("latitude"), imageData.latitude);
		insertHelper.bind(insertHelper.getColumnIndex("longitude"), imageData.longitude);
		insertHelper.bind(insertHelper.getColumnIndex("mime_type"), imageData.mimeType);
		insertHelper.bind(insertHelper.getColumnIndex("mini_thumb_magic"), imageData.miniThumbMagic);
		insertHelper.bind(insertHelper.getColumnIndex("orientation"), imageData.orientation);
		insertHelper.bind(insertHelper.getColumnIndex("_size"), imageData.size);
		insertHelper.bind(insertHelper.getColumnIndex("title"), imageData.title);
		insertHelper.bind(insertHelper.getColumnIndex("width"), imageData.width);
		insertHelper.bind(insertHelper.getColumnIndex("mini_thumb_data"), imageData.miniThumbData);
		
		// Returns the new row id, or -1 if SQLite rejects the row.
		return insertHelper.execute();
	}

	@Override
	public ContentValues getContentValues() {
		// Keys must match column names exactly; a key that the target table lacks makes the insert
		// fail rather than being skipped.
		ContentValues values = new ContentValues();
		values.put("media_type", imageData.mediaType);
		values.put("content_id", imageData.contentId);
		values.put("_data", imageData.data);
		values.put("bucket_display_name", imageData.bucketDisplayName);
		values.put("bucket_id", imageData.bucketId);
		values.put("tcloud_cached_path", imageData.cloudCachedPath);
		values.put("tcloud_is_cached", imageData.cloudIsCached);
		values.put("tcloud_is_dir", imageData.cloudIsDir);
		values.put("tcloud_last_viewed", imageData.cloudLastViewed);
		values.put("tcloud_revision", imageData.cloudRevision);
		values.put("tcloud_server_id", imageData.cloudServerId);
		values.put("tcloud_thumb_path", imageData.cloudThumbPath);
		values.put("tcloud_is_available_thumb", imageData.cloudIsAvailableThumb);
		values.put("date_added", imageData.dateAdded);
		values.put("date_modified", imageData.dateModified);
		values.put("datetaken", imageData.dateTaken);
		values.put("description", imageData.description);
		values.put("_display_name", imageData.displayName);
		values.put("height", imageData.height);
		values.put("isprivate", imageData.isPrivate);
		values.put("latitude", imageData.latitude);
		values.put("longitude", imageData.longitude);
		values.put("mime_type", imageData.mimeType);
		values.put("mini_thumb_magic", imageData.miniThumbMagic);
		values.put("orientation", imageData.orientation);
		values.put("_size", imageData.size);
		values.put("title", imageData.title);
		values.put("width", imageData.width);
		values.put("mini_thumb_data", imageData.miniThumbData);
		
		return values;
	}

}

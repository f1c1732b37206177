/*
 * Turns one video record into a row for the table named when a fast-insert transaction starts, in
 * one of two forms: values bound into a reusable InsertHelper, or a ContentValues map.
 * TcloudDatabase.insert(Insertable) passes its current helper to fastInsert while holding the
 * write lock. That helper is set only between beginFastInsertTransaction and
 * endFastInsertTransaction, so inserts must happen inside that pair. Both methods fill the same 37
 * columns from the same fields, so a column added to one should be added to the other.
 */
package com.cysanix.tcloud.agent.tclouddata.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.cysanix.tcloud.service.lib.TcloudData;

public class VideoDataWriter implements TcloudDatabase.Insertable{
	
	/**
	 * The caller's object is stored as a reference, so any change made to it before fastInsert or
	 * getContentValues runs shows up in the written row.
	 */
	private TcloudData.Videos videoData;
	
	public VideoDataWriter(TcloudData.Videos data) {
		videoData = data;		
	}	

	/**
	 * Writes one row through the shared helper and returns its result. The helper is bound to the
	 * table chosen in beginFastInsertTransaction, so each column named here must exist in that
	 * table.
	 */
	@Override
	public long fastInsert(DatabaseUtils.InsertHelper insertHelper) {
		// Starts a fresh row on the reused helper so no value bound for the previous record
		// carries into this one.
		insertHelper.prepareForInsert();
		// Each column index is looked up by name on every call, so the order of these binds does
		// not have to match the table's column order. InsertHelper.getColumnIndex throws
		// IllegalArgumentException when the table has no column of that name.
		insertHelper.bind(insertHelper.getColumnIndex("media_type"), videoData.mediaType);
		insertHelper.bind(insertHelper.getColumnIndex("content_id"), videoData.contentId);
		insertHelper.bind(insertHelper.getColumnIndex("_data"), videoData.data);
		insertHelper.bind(insertHelper.getColumnIndex("album"), videoData.album);
		insertHelper.bind(insertHelper.getColumnIndex("artist"), videoData.artist);
		insertHelper.bind(insertHelper.getColumnIndex("bookmark"), videoData.bookmark);
		insertHelper.bind(insertHelper.getColumnIndex("bucket_display_name"), videoData.bucketDisplayName);
		insertHelper.bind(insertHelper.getColumnIndex("bucket_id"), videoData.bucketId);
		insertHelper.bind(insertHelper.getColumnIndex("category"), videoData.category);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_cached_path"), videoData.cloudCachedPath);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_is_available_offline"), videoData.cloudIsAvailableOffline);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_is_cached"), videoData.cloudIsCached);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_is_dir"), videoData.cloudIsDir);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_revision"), videoData.cloudRevision);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_server_id"), videoData.cloudServerId);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_thumb_path"), videoData.cloudThumbPath);
		insertHelper.bind(insertHelper.getColumnIndex("tcloud_is_available_thumb"), videoData.cloudIsAvailableThumb);
		insertHelper.bind(insertHelper.getColumnIndex("date_added"), videoData.dateAdded);
		insertHelper.bind(insertHelper.getColumnIndex("date_modified"), videoData.dateModified);
		insertHelper.bind(insertHelper.getColumnIndex("datetaken"), videoData.dateTaken);
		insertHelper.bind(insertHelper.getColumnIndex("description"), videoData.description);
		insertHelper.bind(insertHelper.getColumnIndex("_display_name"), videoData.displayName);
		insertHelper.bind(insertHelper.getColumnIndex("duration"), videoData.duration);
		insertHelper.bind(insertHelper.getColumnIndex("height"), videoData.height);		
		insertHelper.bind(insertHelper.getColumnIndex("isPlayed"), videoData.isPlayed);
		insertHelper.bind(insertHelper.getColumnIndex("isprivate"), videoData.isPrivate);
		insertHelper.bind(insertHelper.getColumnIndex("latitude"), videoData.latitude);
		insertHelper.bind(insertHelper.getColumnIndex("longitude"), videoData.longitude);
		insertHelper.bind(insertHelper.getColumnIndex("mime_type"), videoData.mimeType);
		insertHelper.bind(insertHelper.getColumnIndex("mini_thumb_data"), videoData.miniThumbData);
		insertHelper.bind(insertHelper.getColumnIndex("mini_thumb_magic"), videoData.miniThumbMagic);
		insertHelper.bind(insertHelper.getColumnIndex("resolution"), videoData.resolution);
		insertHelper.bind(insertHelper.getColumnIndex("resumePos"), videoData.resumePos);
		insertHelper.bind(insertHelper.getColumnIndex("_size"), videoData.size);
		insertHelper.bind(insertHelper.getColumnIndex("tags"), videoData.tags);
		insertHelper.bind(insertHelper.getColumnIndex("title"), videoData.title);
		insertHelper.bind(insertHelper.getColumnIndex("width"), videoData.width);
		
		// Returns the new row's id, or -1 if the insert fails; TcloudDatabase.insert(Insertable)
		// returns this value unchanged.
		return insertHelper.execute();
	}
	
	/**
	 * Builds the same column-to-value pairs as fastInsert, in a form that suits a ContentValues
	 * insert such as TcloudDatabase.insert(String, ContentValues). A new map is built on each
	 * call, so changes to the returned map do not affect this writer.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues values  = new ContentValues();
		// Keys are the same column names fastInsert binds, so a row written by either path carries
		// the same values.
		values.put("media_type", videoData.mediaType);
		values.put("content_id", videoData.contentId);
		values.put("_data", videoData.data);
		values.put("album", videoData.album);
		values.put("artist", videoData.artist);
		values.put("bookmark", videoData.bookmark);
		values.put("bucket_display_name", videoData.bucketDisplayName);
		values.put("bucket_id", videoData.bucketId);
		values.put("category", videoData.category);
		values.put("tcloud_cached_path", videoData.cloudCachedPath);
		values.put("tcloud_is_available_offline", videoData.cloudIsAvailableOffline);
		values.put("tcloud_is_cached", videoData.cloudIsCached);
		values.put("tcloud_is_dir", videoData.cloudIsDir);
		values.put("tcloud_revision", videoData.cloudRevision);
		values.put("tcloud_server_id", videoData.cloudServerId);
		values.put("tcloud_thumb_path", videoData.cloudThumbPath);
		values.put("tcloud_is_available_thumb", videoData.cloudIsAvailableThumb);
		values.put("date_added", videoData.dateAdded);
		values.put("date_modified", videoData.dateModified);
		values.put("datetaken", videoData.dateTaken);
		values.put("description", videoData.description);
		values.put("_display_name", videoData.displayName);
		values.put("duration", videoData.duration);
		values.put("height", videoData.height);
		values.put("isPlayed", videoData.isPlayed);
		values.put("isprivate", videoData.isPrivate);
		values.put("latitude", videoData.latitude);
		values.put("longitude", videoData.longitude);
		values.put("mime_type", videoData.mimeType);
		values.put("mini_thumb_data", videoData.miniThumbData);
		values.put("mini_thumb_magic", videoData.miniThumbMagic);
		values.put("resolution", videoData.resolution);
		values.put("resumePos", videoData.resumePos);
		values.put("_size", videoData.size);
		values.put("tags", videoData.tags);
		values.put("title", videoData.title);
		values.put("width", videoData.width);
		
		// Holds all 37 columns.
		return values;
	}
}

/*
 * Plain holders with public fields, one class per kind of row. Bucket and MappingData are always
 * filled by hand. Files, Images and Videos can also be built from a cursor: each cursor
 * constructor reads the current row field by field through the four private getters. Those getters
 * look a column up by name on every call and turn a missing column into null, 0 or false. The
 * caller must have moved the cursor onto a row first, and the constructors neither move nor close
 * it.
 */
package com.cysanix.tcloud.service.lib;

import android.database.Cursor;

/**
 * One row of the tcloud store each: a file, an image, a video, a bucket, or the mapping of a
 * content to its bucket. Field names mirror the TcloudStore columns. The Cursor constructors read
 * columns by name, so they take a row of tcloudfiles or of the [images]/[video] views, with every
 * column or a projection; a column the cursor lacks leaves its field at its default.
 */
public class TcloudData {

	/**
	 * The bucket's columns only; with no cursor constructor, callers set each field.
	 */
	public static class Bucket {
		public String bucketId;
		public String bucketDisplayName;
		public int mediaType;

		public Bucket() {
		}
	}

	/**
	 * Ties one contentId to one bucketId for a media type; it is filled by hand, like Bucket.
	 */
	public static class MappingData {
		public String bucketId;
		public String contentId;
		public int mediaType;

		public MappingData() {
		}
	}

	public static class Files {
		public long id;
		public int mediaType;
		public String displayName;
		public long size;
		public String cloudServerId;
		public String cloudThumbPath;
		public boolean cloudIsAvailableThumb;
		public String miniThumbData;
		public long dateAdded;
		public long dateModified;
		public long dateTaken;
		public int orientation;

		public Files() {
		}

		/**
		 * Reads the twelve fields. With a projection of only the id and display name columns, id
		 * and displayName are set, size and the three dates are 0, the strings are null and
		 * cloudIsAvailableThumb is false.
		 */
		public Files(Cursor c) {
			id = getLong(c, TcloudStore.Files._ID);
			mediaType = getInt(c, TcloudStore.Files.MEDIA_TYPE);
			displayName = getString(c, TcloudStore.Files.DISPLAY_NAME);
			size = getLong(c, TcloudStore.Files.SIZE);
			cloudServerId = getString(c, TcloudStore.Files.CLOUD_SERVER_ID);
			cloudThumbPath = getString(c, TcloudStore.Files.CLOUD_THUMB_PATH);
			// Any nonzero stored value counts as true, so 1 and 2 both give true, and a missing
			// column gives false.
			cloudIsAvailableThumb = getInt(c, TcloudStore.Files.CLOUD_IS_AVAILABLE_THUMB) != 0;
			miniThumbData = getString(c, TcloudStore.Files.MINI_THUMB_DATA);
			dateAdded = getLong(c, TcloudStore.Files.DATE_ADDED);
			dateModified = getLong(c, TcloudStore.Files.DATE_MODIFIED);
			dateTaken = getLong(c, TcloudStore.Files.DATETAKEN);
			orientation = getInt(c, TcloudStore.Files.ORIENTATION);
		}
	}

	public static class Images {
		public long id;
		public int mediaType;
		public String contentId;
		public String data;
		public String bucketDisplayName;
		public String bucketId;
		public String cloudCachedPath;
		public boolean cloudIsCached;
		public boolean cloudIsDir;
		public String cloudLastViewed;
		public int cloudRevision;
		public String cloudServerId;
		public String cloudThumbPath;
		public boolean cloudIsAvailableThumb;
		public long dateAdded;
		public long dateModified;
		public long dateTaken;
		public String description;
		public String displayName;
		public int height;
		public boolean isPrivate;
		/**
		 * A missing column gives 0.0, which cannot be told apart from a stored 0.0.
		 */
		public double latitude;
		public double longitude;
		public String mimeType;
		public int miniThumbMagic;
		public int orientation;
		public long size;
		public String title;
		public int width;
		public String miniThumbData;

		public Images() {
		}

		/**
		 * Reads all thirty fields, one column lookup each. Four flags are turned from integers
		 * (cloudIsCached, cloudIsDir, cloudIsAvailableThumb, isPrivate), and latitude and
		 * longitude are read as doubles.
		 */
		public Images(Cursor c) {
			id = getLong(c, TcloudStore.Images._ID);
			// The column name comes from TcloudStore.Files. An Images cursor without a column of
			// that name leaves mediaType at 0.
			mediaType = getInt(c, TcloudStore.Files.MEDIA_TYPE);
			contentId = getString(c, TcloudStore.Images.CONTENT_ID);
			data = getString(c, TcloudStore.Images._DATA);
			bucketDisplayName = getString(c, TcloudStore.Images.BUCKET_DISPLAY_NAME);
			bucketId = getString(c, TcloudStore.Images.BUCKET_ID);
			cloudCachedPath = getString(c, TcloudStore.Images.CLOUD_CACHED_PATH);
			cloudIsCached = getInt(c, TcloudStore.Images.CLOUD_IS_CACHED) != 0;
			cloudIsDir = getInt(c, TcloudStore.Images.CLOUD_IS_DIR) != 0;
			cloudLastViewed = getString(c, TcloudStore.Images.CLOUD_LAST_VIEWED);
			cloudRevision = getInt(c, TcloudStore.Images.CLOUD_REVISION);
			cloudServerId = getString(c, TcloudStore.Images.CLOUD_SERVER_ID);
			cloudThumbPath = getString(c, TcloudStore.Images.CLOUD_THUMB_PATH);
			cloudIsAvailableThumb = getInt(c, TcloudStore.Images.CLOUD_IS_AVAILABLE_THUMB) != 0;
			dateAdded = getLong(c, TcloudStore.Images.DATE_ADDED);
			dateModified = getLong(c, TcloudStore.Images.DATE_MODIFIED);
			dateTaken = getLong(c, TcloudStore.Images.DATETAKEN);
			description = getString(c, TcloudStore.Images.DESCRIPTION);
			displayName = getString(c, TcloudStore.Images.DISPLAY_NAME);
			height = getInt(c, TcloudStore.Images.HEIGHT);
			isPrivate = getInt(c, TcloudStore.Images.ISPRIVATE) != 0;
			latitude = getDouble(c, TcloudStore.Images.LATITUDE);
			longitude = getDouble(c, TcloudStore.Images.LONGITUDE);
			mimeType = getString(c, TcloudStore.Images.MIME_TYPE);
			miniThumbMagic = getInt(c, TcloudStore.Images.MINI_THUMB_MAGIC);
			orientation = getInt(c, TcloudStore.Images.ORIENTATION);
			size = getLong(c, TcloudStore.Images.SIZE);
			title = getString(c, TcloudStore.Images.TITLE);
			width = getInt(c, TcloudStore.Images.WIDTH);
			miniThumbData = getString(c, TcloudStore.Images.MINI_THUMB_DATA);
		}
	}

	public static class Videos {
		public long id;
		public int mediaType;
		public String contentId;
		public String data;
		public String album;
		public String artist;
		public int bookmark;
		public String bucketDisplayName;
		public String bucketId;
		public String category;
		public String cloudCachedPath;
		public boolean cloudIsAvailableOffline;
		public boolean cloudIsCached;
		public boolean cloudIsDir;
		public int cloudRevision;
		public String cloudServerId;
		public String cloudThumbPath;
		public boolean cloudIsAvailableThumb;
		public long dateAdded;
		public long dateModified;
		public long dateTaken;
		public String description;
		public String displayName;
		public int duration;
		public int height;
		public boolean isPlayed;
		public boolean isPrivate;
		public double latitude;
		public double longitude;
		public String mimeType;
		public String miniThumbData;
		public int miniThumbMagic;
		public String resolution;
		public int resumePos;
		public long size;
		public String tags;
		public String title;
		public int width;

		public Videos() {
		}

		/**
		 * Reads all thirty-eight fields, one column lookup each. Six flags are turned from
		 * integers: cloudIsAvailableOffline, cloudIsCached, cloudIsDir, cloudIsAvailableThumb,
		 * isPlayed and isPrivate.
		 */
		public Videos(Cursor c) {
			id = getLong(c, TcloudStore.Videos._ID);
			// The media type column name is taken from TcloudStore.Files here too, as in Images.
			mediaType = getInt(c, TcloudStore.Files.MEDIA_TYPE);
			contentId = getString(c, TcloudStore.Videos.CONTENT_ID);
			data = getString(c, TcloudStore.Videos._DATA);
			album = getString(c, TcloudStore.Videos.ALBUM);
			artist = getString(c, TcloudStore.Videos.ARTIST);
			bookmark = getInt(c, TcloudStore.Videos.BOOKMARK);
			bucketDisplayName = getString(c, TcloudStore.Videos.BUCKET_DISPLAY_NAME);
			bucketId = getString(c, TcloudStore.Videos.BUCKET_ID);
			category = getString(c, TcloudStore.Videos.CATEGORY);
			cloudCachedPath = getString(c, TcloudStore.Videos.CLOUD_CACHED_PATH);
			cloudIsAvailableOffline = getInt(c, TcloudStore.Videos.CLOUD_IS_AVAILABLE_OFFLINE) != 0;
			cloudIsCached = getInt(c, TcloudStore.Videos.CLOUD_IS_CACHED) != 0;
			cloudIsDir = getInt(c, TcloudStore.Videos.CLOUD_IS_DIR) != 0;
			cloudRevision = getInt(c, TcloudStore.Videos.CLOUD_REVISION);
			cloudServerId = getString(c, TcloudStore.Videos.CLOUD_SERVER_ID);
			cloudThumbPath = getString(c, TcloudStore.Videos.CLOUD_THUMB_PATH);
			cloudIsAvailableThumb = getInt(c, TcloudStore.Videos.CLOUD_IS_AVAILABLE_THUMB) != 0;
			dateAdded = getLong(c, TcloudStore.Videos.DATE_ADDED);
			dateModified = getLong(c, TcloudStore.Videos.DATE_MODIFIED);
			dateTaken = getLong(c, TcloudStore.Videos.DATETAKEN);
			description = getString(c, TcloudStore.Videos.DESCRIPTION);
			displayName = getString(c, TcloudStore.Videos.DISPLAY_NAME);
			duration = getInt(c, TcloudStore.Videos.DURATION);
			height = getInt(c, TcloudStore.Videos.HEIGHT);
			isPlayed = getInt(c, TcloudStore.Videos.IS_PLAYED) != 0;
			isPrivate = getInt(c, TcloudStore.Videos.ISPRIVATE) != 0;
			latitude = getDouble(c, TcloudStore.Videos.LATITUDE);
			longitude = getDouble(c, TcloudStore.Videos.LONGITUDE);
			mimeType = getString(c, TcloudStore.Videos.MIME_TYPE);
			miniThumbData = getString(c, TcloudStore.Videos.MINI_THUMB_DATA);
			miniThumbMagic = getInt(c, TcloudStore.Videos.MINI_THUMB_MAGIC);
			resolution = getString(c, TcloudStore.Videos.RESOLUTION);
			resumePos = getInt(c, TcloudStore.Videos.RESUME_POS);
			size = getLong(c, TcloudStore.Videos.SIZE);
			tags = getString(c, TcloudStore.Videos.TAGS);
			title = getString(c, TcloudStore.Videos.TITLE);
			width = getInt(c, TcloudStore.Videos.WIDTH);
		}
	}

	/**
	 * getColumnIndex gives -1 for a column the cursor lacks; then the field is null instead of an
	 * exception being thrown.
	 */
	private static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	/**
	 * 0 for an absent column, which the constructors' != 0 tests turn into false.
	 */
	private static int getInt(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getInt(index);
	}

	/**
	 * Same rule as getInt, with 0 widened to 0L.
	 */
	private static long getLong(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getLong(index);
	}

	/**
	 * Same rule, giving 0.0 for an absent column.
	 */
	private static double getDouble(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getDouble(index);
	}
}

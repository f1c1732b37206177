/*
 * Defines the column-name constants for local tables: account fields, and the audio, image and
 * video metadata tables, where each constant's value is the SQL column name. Metadata reads the
 * image, audio and video sets when it binds values for a fast insert or builds ContentValues.
 * Renaming a value here therefore changes which database column those writes target. The nested
 * interfaces hold only constants, and their fields are implicitly public, static and final.
 */
package com.cysanix.tcloud.agent.database;

import android.provider.BaseColumns;

public interface TcloudColums {
	/**
	 * Holds the simple class name, "TcloudColums", for use as a log tag.
	 */
	public static final String LOG_TAG = TcloudColums.class.getSimpleName();

	interface AccountColumn {
		String ID = "id"; 
		String IS_AUTO_LOGIN = "isAutoLogin";
		String MEMBERNO = "memberno";
		String PW = "pw";
		String SESSION = "session";
	}
	
	/**
	 * 오디오 정보 Table
	 * 
	 */
	interface AudioMetaColumn {
		/**
		 * BaseColumns._ID is "_id", so all three media tables share the same key name. This is why
		 * Metadata.setUID puts the same key whichever media type it handles.
		 */
		String _ID = BaseColumns._ID;
		String TITLE = "title";
		String TITLE_KEY = "title_key";
		String ALBUM_NAME = "album_name";
		String ALBUM_ARTIST = "album_artist";
		String ARTIST_NAME = "artist_name";
		String COMPOSER = "composer";
		String YEAR = "year";
		String YEAR_NAME = "year_name";
		String TRACK = "track";
		String GENRE_NAME = "genre_name";
		/**
		 * In Metadata's writes, _data receives the file's absolute path and _size receives its
		 * byte length.
		 */
		String DATA = "_data";
		String DATE_ADDED = "date_added";
		String DATE_MODIFIED = "date_modified";
		String DURATION = "duration";
		String MIME_TYPE = "mime_type";
		String SIZE = "_size";
		String DISPLAY_NAME = "_display_name";
		String THUMBNAIL_URI = "thumbnail_uri";
		/**
		 * Metadata writes empty strings into the notification, ringtone and alarm flags. It writes
		 * String.valueOf of a musicSpec field into IS_MUSIC, so these flag columns receive text.
		 */
		String IS_NOTIFICATION = "is_notification";
		String IS_RINGTONE = "is_ringtone";
		String IS_ALARM = "is_alarm";
		String IS_MUSIC = "is_music";
		String CONTENTS_ID = "contents_id";
		String OBJECT_ID = "object_id";
		String TAG_ID = "tag_id";
		String TAG_NAME = "tag_name";
	}

	/**
	 * 이미지 정보 Table
	 * 
	 */
	interface ImagesColumn {
		String _ID = BaseColumns._ID;
		String CONTENTS_ID = "contents_id";
		String TITLE = "title";
		String DATE_ADDED = "date_added";
		String DATE_MODIFIED = "date_modified";
		String MIME_TYPE = "mime_type";
		String SIZE = "_size";
		String DATA = "_data";
		String DESCRIPTION = "description";
		String LATITUDE = "latitude";
		String LONGITUDE = "longitude";
		String DATE_TAKEN = "datetaken";
		String ORIENTATION = "orientation";
		String MINI_THUMB_MAGIC = "mini_thumb_magic";
		String SD_SERIAL = "sd_serial";
		String DISPLAY_NAME = "_display_name";
		String THUMBNAIL_URI = "thumbnail_uri";
		String OBJECT_ID = "object_id";
		String WIDTH = "width";
		String HEIGHT = "height";
		String TAG_ID = "tag_id";
		String TAG_NAME = "tag_name";
	}

	/**
	 * 비디오 정보 Table
	 * 
	 */
	interface VideoColumn {
		String _ID = BaseColumns._ID;
		String TITLE = "title";
		String DATE_ADDED = "date_added";
		String DATE_MODIFIED = "date_modified";
		String MIME_TYPE = "mime_type";
		String SIZE = "_size";
		String DATA = "_data";
		String DESCRIPTION = "description";
		String LANGUAGE = "language";
		String TAGS = "tags";
		String DATE_TAKEN = "datetaken";
		String IS_PRIVATE = "isprivate";
		String MINI_THUMB_MAGIC = "mini_thumb_magic";
		String RESOLUTION = "resolution";
		String BOOKMARK = "bookmark";
		String ALBUM = "album";
		String ARTIST = "artist";
		String DISPLAY_NAME = "_display_name";
		String RESUME_POS = "resume_pos";
		String BUCKET_DISPLAY_NAME = "bucket_display_name";
		String BUCKET_ID = "bucket_id";
		String DURATION = "duration";
		String THUMBNAIL_URI = "thumbnail_uri";
		String OBJECT_ID = "object_id";
		String CONTENTS_ID = "contents_id";
		/**
		 * Receives videoSpec.isSmi for video rows written by Metadata.
		 */
		String IS_SMI = "is_smi";
		String TAG_ID = "tag_id";
		String TAG_NAME = "tag_name";
	}
}

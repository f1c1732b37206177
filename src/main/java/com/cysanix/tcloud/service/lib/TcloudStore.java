/*
 * Defines the names shared by the tcloud content store: table and view names, provider paths,
 * content URIs, column-name constants grouped by kind of data, and a static API facade. The nested
 * Files, Images and Videos classes build their URIs from the shared TCLOUD_*_URI constants, and
 * Buckets and PROJECTION_BUCKET list the same three bucket columns, so callers can reach the
 * provider without spelling out strings. API forwards each call to one TcloudAgentApi instance,
 * created when API is first loaded. download, downloadRetJSON and getImageRetJSON call init with
 * the caller's Context before reaching the agent, while the other forwarders pass the Context
 * straight through. The two wrappers that build a JSON object return a prebuilt fallback when a
 * JSONException occurs.
 */
package com.cysanix.tcloud.service.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static constants and nested classes, so nothing here needs an instance; every member
 * is reached as TcloudStore.X or TcloudStore.Inner.X.
 */
public class TcloudStore {
    //-------------------------------------------------------------------------
    // DB Value
    //-------------------------------------------------------------------------

    public final static String TABLENAME_FILES = "tcloudfiles";
    public final static String TABLENAME_BUCKET = "buckets";

    /**
     * The view names carry surrounding spaces and SQLite-style square-bracket quoting, so they can
     * be joined straight into SQL text without adding separators or quotes; trimming them would
     * change any statement built by concatenation.
     */
    public final static String VIEW_TABLENAME_CLOUDFILES = " [cloudfiles] ";
    public final static String VIEW_TABLENAME_IMAGES = " [images] ";
    public final static String VIEW_TABLENAME_VIDEO = " [video] ";

    public static final int CLOUDDB_BASE_INDEX = 100000000;
    /**
     * Same value as PROVIDER_AUTHORITY. The four content URIs below are built from
     * PROVIDER_AUTHORITY, not from CONTENT_AUTHORITY, which names a different authority string.
     */
    public final static String AUTHORITY = "com.cysanix.tcloud";
    public final static String CONTENT_AUTHORITY = "content://tcloud/data/";

    public final static String PROVIDER_AUTHORITY = "com.cysanix.tcloud";
    public final static String PROVIDER_FILES = "files";
    public final static String PROVIDER_BUCKET = "buckets";
    public final static String PROVIDER_IMAGES = "images";
    public final static String PROVIDER_VIDEOS = "videos";

    /**
     * Both root buckets share the display name "tcloud", so only the bucket id ("0" for images,
     * "1" for videos) tells them apart.
     */
    public final static String IMAGE_ROOT_BUCKET_ID = "0";
    public final static String IMAGE_ROOT_BUCKET_NAME = "tcloud";

    public final static String VIDEO_ROOT_BUCKET_ID = "1";
    public final static String VIDEO_ROOT_BUCKET_NAME = "tcloud";

    public final static String AGENT_VERSION = "3.0";

    public final static Uri TCLOUD_FILES_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + PROVIDER_FILES);
    public final static Uri TCLOUD_PHOTO_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + PROVIDER_IMAGES);
    public final static Uri TCLOUD_VIDEO_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + PROVIDER_VIDEOS);
    public final static Uri TCLOUD_BUCKETS_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + PROVIDER_BUCKET);

    public final static String TCLOUD_DB_NAME = "tcloud";

    public final static String TABLENAME_ARTIST = "artists";
    public final static String TABLENAME_MAPPING = "mapping";

    public final static String TABLENAME_AUDIO = "audio";
    public final static String TABLENAME_VIDEO = "video";
    public final static String TABLENAME_IMAGES = "images";

    public final static String TABLENAME_ALBUMS = "albums";
    public final static String TABLENAME_PLAYLISTS = "playlists";

    // for tcloud api
    public final static String KEY_CONTENT_URI = "content_uri";
    public final static String KEY_ACTION = "com.pentec.android.cloudagent.exception.action";
    public final static String TCLOUD_EXCEPTION = "com.cysanix.tcloud.service.exception";

    public final static String STREAMING_URL = "STREAMING_URL";
    public final static String SHARE_URL = "SHARE_URL";
    public final static String THUMBNAIL_BITMAP = "ThumbnailBitmap";

    /**
     * The order matches the fields of Buckets, so cursor column 0 is the bucket id, 1 the display
     * name and 2 the media type.
     */
    public static final String[] PROJECTION_BUCKET = new String[] {
        "bucket_id",
        "bucket_display_name",
        "media_type",
    };

    public static final String[] PROJECTION_IMAGES = new String[] {};

    /**
     * The trailing numbers give each column's position in a cursor returned for this projection,
     * so code that reads by index depends on this order; inserting or removing an entry shifts
     * every later index, and media_type must stay at 48 for such readers.
     */
    public static final String[] PROJECTION_CLOUDFILES = new String[] {
        // Base Columns
        "_id", // 0
        "_data", // 1
        "content_id", // 2
        "bucket_display_name", // 3
        "bucket_id", // 4

        // Cloud Columns
        "category", // 5
        "tcloud_albumart_path", // 6
        "tcloud_cached_path", // 7
        "tcloud_is_cached", // 8
        "tcloud_is_dir", // 9
        "tcloud_revision", // 10
        "tcloud_revision", // 11
        "tcloud_server_id", // 12
        "tcloud_thumb_path", // 13
        "tcloud_is_available_thumb", // 14

        // Etc Columns
        "composer", // 15
        "date_added", // 16
        "date_modified", // 17
        "datetaken", // 18
        "description", // 19
        "_display_name", // 20
        "duration", // 21
        "format", // 22
        "height", // 23
        "width", // 24
        "is_alarm", // 25
        "is_drm", // 26
        "is_favorite", // 27
        "is_music", // 28
        "is_notification", // 29
        "tcloud_last_viewed", // 30
        "isprivate", // 31
        "language", // 32
        "latitude", // 33
        "longitude", // 34
        "mime_type", // 35
        "mini_thumb_data", // 36
        "mini_thumb_magic", // 37
        "name", // 38
        "orientation", // 39
        "resolution", // 40
        "resumePos", // 41
        "_size", // 42
        "tags", // 43
        "title", // 44
        "title_key", // 45
        "name", // 46
        "tcloud_server_path", // 47

        // additional columns
        "media_type", // 48

    };

    /**
     * Column names for the files table plus its content URI. Several names here, such as
     * tcloud_etag and tcloud_is_available_offline, are absent from PROJECTION_CLOUDFILES, so a
     * query made with that projection does not return them.
     */
    public static class Files {
        public static final String CLOUD_ALBUMART_PATH = "tcloud_albumart_path";
        public static final String CLOUD_IS_CACHED = "tcloud_is_cached";
        public static final String CLOUD_CACHED_PATH = "tcloud_cached_path";
        public static final String CLOUD_IS_DIR = "tcloud_is_dir";
        public static final String CLOUD_SERVER_ID = "tcloud_server_id";
        public static final String CLOUD_SERVER_PATH = "tcloud_server_path";
        public static final String CLOUD_ETAG = "tcloud_etag";
        /**
         * The parent column of the files table.
         */
        public static final String CLOUD_PARENT_ID = "parent";

        public static Uri getContentUri() {
            return TCLOUD_FILES_URI;
        }

        /**
         * Integer codes whose names match the kinds of value held in the media_type column named
         * by MEDIA_TYPE below; 0 through 4 name one kind each and 5 is a separate code named ALL.
         */
        public static final int MEDIA_TYPE_NONE = 0;
        public static final int MEDIA_TYPE_IMAGE = 1;
        public static final int MEDIA_TYPE_AUDIO = 2;
        public static final int MEDIA_TYPE_VIDEO = 3;
        public static final int MEDIA_TYPE_DOC = 4;
        public static final int MEDIA_TYPE_ALL = 5;

        public static final String MEDIA_TYPE = "media_type";
        public static final String _ID = "_id";
        public static final String _DATA = "_data";
        public static final String CONTENT_ID = "content_id";
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String BUCKET_ID = "bucket_id";
        public static final String CATEGORY = "category";

        public static final String CLOUD_IS_AVAILABLE_THUMB = "tcloud_is_available_thumb";
        public static final String CLOUD_IS_AVAILABLE_OFFLINE = "tcloud_is_available_offline";
        public static final String CLOUD_THUMB_PATH = "tcloud_thumb_path";

        public static final String CLOUD_REVISION = "tcloud_revision";

        public static final String COMPOSER = "composer";

        public static final String IS_ALARM = "is_alarm";
        public static final String IS_DRM = "is_drm";

        public static final String IS_FAVORITE = "is_favorite";
        public static final String IS_MUSIC = "is_music";

        public static final String IS_NOTIFICATION = "is_notification";

        public static final String IS_PODCAST = "is_podcast";
        public static final String IS_RINGTONE = "is_ringtone";
        public static final String IS_SOUND = "is_sound";

        public static final String DATE_ADDED = "date_added";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATETAKEN = "datetaken";
        public static final String DESCRIPTION = "description";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String DURATION = "duration";
        public static final String FORMAT = "format";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";

        public static final String CLOUD_LAST_VIEWED = "tcloud_last_viewed";

        public static final String ISPRIVATE = "isprivate";
        public static final String LANGUAGE = "language";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String MIME_TYPE = "mime_type";
        public static final String MINI_THUMB_DATA = "mini_thumb_data";
        public static final String MINI_THUMB_MAGIC = "mini_thumb_magic";
        public static final String NAME = "name";
        public static final String ORIENTATION = "orientation";
        public static final String RESOLUTION = "resolution";
        public static final String RESUME_POS = "resumePos";
        public static final String SIZE = "_size";
        public static final String TAGS = "tags";
        public static final String TITLE = "title";
        public static final String TITLE_KEY = "title_key";

        public static final String ALBUM = "album";
        public static final String ALBUM_ARTIST = "album_artist";
        public static final String ALBUM_ID = "album_id";
        public static final String ALBUM_KEY = "album_key";
        public static final String ARTIST = "artist";
        public static final String ARTIST_ID = "artist_id";
        public static final String ARTIST_KEY = "artist_key";
        public static final String TRACK = "track";
        public static final String YEAR = "year";

        public static final String BOOKMARK = "bookmark";
        public static final String RECENTLY_PLAYED = "recently_played";
        public static final String MOST_PLAYED = "most_played";
        public static final String RECENTLY_ADDED_REMOVE_FLAG = "recently_added_remove_flag";
        public static final String IS_PLAYED = "isPlayed";
        public static final String YEAR_NAME = "year_name";
        public static final String GENRE_NAME = "genre_name";
        public static final String PARENT = "parent";
    }

    /**
     * Same three names as PROJECTION_BUCKET, in the same order, so the constants can be used with
     * cursors from that projection.
     */
    public static class Buckets {
        public static final String BUCKET_ID = "bucket_id";
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String MEDIA_TYPE = "media_type";
    }

    /**
     * Column names and URI helpers for images. The names repeat the matching entries in Files, so
     * the same string works against either the files URI or the images URI.
     */
    public static class Images {
        public static final String _ID = "_id";
        public static final String _DATA = "_data";
        public static final String CONTENT_ID = "content_id";
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String BUCKET_ID = "bucket_id";

        public static final String CLOUD_IS_DIR = "tcloud_is_dir";
        public static final String CLOUD_IS_CACHED = "tcloud_is_cached";
        public static final String CLOUD_CACHED_PATH = "tcloud_cached_path";
        public static final String CLOUD_THUMB_PATH = "tcloud_thumb_path";
        public static final String CLOUD_IS_AVAILABLE_THUMB = "tcloud_is_available_thumb";
        public static final String CLOUD_REVISION = "tcloud_revision";
        public static final String CLOUD_SERVER_ID = "tcloud_server_id";
        public static final String CLOUD_LAST_VIEWED = "tcloud_last_viewed";

        public static final String DATETAKEN = "datetaken";
        public static final String DESCRIPTION = "description";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String MIME_TYPE = "mime_type";
        public static final String MINI_THUMB_DATA = "mini_thumb_data";
        public static final String MINI_THUMB_MAGIC = "mini_thumb_magic";
        public static final String ORIENTATION = "orientation";
        public static final String SIZE = "_size";
        public static final String TITLE = "title";

        public static final String ISPRIVATE = "isprivate";
        public static final String DATE_ADDED = "date_added";
        public static final String DATE_MODIFIED = "date_modified";

        public static Uri getContentUri() {
            return TCLOUD_PHOTO_URI;
        }

        public static Uri getThumbnailUri(long id) {
            Uri.Builder uriBuilder = TCLOUD_PHOTO_URI.buildUpon();
            uriBuilder.appendQueryParameter("id", String.valueOf(id));
            return uriBuilder.build();
        }

        /**
         * Builds the same URI as getThumbnailUri: TCLOUD_PHOTO_URI with an "id" query parameter
         * holding the decimal form of the id.
         */
        public static Uri getImageUri(long id) {
            Uri.Builder uriBuilder = TCLOUD_PHOTO_URI.buildUpon();
            uriBuilder.appendQueryParameter("id", String.valueOf(id));
            return uriBuilder.build();
        }
    }

    /**
     * Column names and URI helpers for videos, again repeating the matching names in Files, plus
     * music-style fields such as album and artist.
     */
    public static class Videos {
        public static final String _ID = "_id";
        public static final String _DATA = "_data";
        public static final String CONTENT_ID = "content_id";

        public static final String BOOKMARK = "bookmark";
        public static final String CATEGORY = "category";
        public static final String DURATION = "duration";
        public static final String RESUME_POS = "resumePos";
        public static final String DISPLAY_NAME = "_display_name";

        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";

        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String BUCKET_ID = "bucket_id";
        public static final String DATE_ADDED = "date_added";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATETAKEN = "datetaken";

        public static final String DESCRIPTION = "description";

        public static final String IS_PLAYED = "isPlayed";
        public static final String ISPRIVATE = "isprivate";
        public static final String LANGUAGE = "language";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String MIME_TYPE = "mime_type";
        public static final String MINI_THUMB_DATA = "mini_thumb_data";
        public static final String MINI_THUMB_MAGIC = "mini_thumb_magic";
        public static final String RESOLUTION = "resolution";
        public static final String SIZE = "_size";
        public static final String TAGS = "tags";
        public static final String TITLE = "title";

        public static final String CLOUD_IS_DIR = "tcloud_is_dir";
        public static final String CLOUD_IS_CACHED = "tcloud_is_cached";
        public static final String CLOUD_CACHED_PATH = "tcloud_cached_path";
        public static final String CLOUD_THUMB_PATH = "tcloud_thumb_path";
        public static final String CLOUD_IS_AVAILABLE_THUMB = "tcloud_is_available_thumb";
        public static final String CLOUD_IS_AVAILABLE_OFFLINE = "tcloud_is_available_offline";
        public static final String CLOUD_REVISION = "tcloud_revision";
        public static final String CLOUD_SERVER_ID = "tcloud_server_id";

        public static Uri getContentUri() {
            return TCLOUD_VIDEO_URI;
        }

        public static Uri getVideoUri(long id) {
            Uri.Builder uriBuilder = TCLOUD_VIDEO_URI.buildUpon();
            uriBuilder.appendQueryParameter("id", String.valueOf(id));
            return uriBuilder.build();
        }
    }

    //-------------------------------------------------------------------------
    // Public API
    //-------------------------------------------------------------------------

    public static class API {
        /**
         * Public and non-final, so every method of API goes through whatever instance this field
         * holds at the moment of the call, shared by all callers in the process.
         */
        public static TcloudAgentApi api;
        
        public static String KEY_CLOUD_AVAILABLE = "cloud_available";
        public static String KEY_DOWNLOAD = "download";
        public static String KEY_EXCEPTION = "exception";
        public static String KEY_GETSTREAMING_URL = "get_streaming_URL";
        public static String KEY_SHARE_URL = "get_share_URL";
        public static String KEY_MAKE_AVAILABLE_OFFLINE = "make_available_offline";
        public static String KEY_GETTHUMBNAIL = "get_thumbnail";
        public static String KEY_REVERT_AVAILABLE_OFFLINE ="revert_available_offline";
        public static String KEY_PREFETCH = "prefetch";
        public static String KEY_SYNC = "sync";

        static{
            api = new TcloudAgentApi();            
        }                

        /**
         * Passes the Context to the agent instance; download and the two *RetJSON wrappers that
         * build a fallback call this first, and it may run again on each of those calls.
         */
        public static void init(Context ctx) {
            api.init(ctx);
        }

        /**
         * Calls init before download so the agent is set up with this Context first; a
         * TcloudException from either call reaches the caller.
         */
        public static void download(Context ctx, Uri uri) throws TcloudException {
            init(ctx);
            api.download(ctx, uri);
        }

        /**
         * Unlike download, this forwards directly without calling init first.
         */
        public static String getStreamingURL(Context ctx, Uri uri) throws TcloudException {
            return api.getStreamingURL(ctx, uri);
        }

        public static String getSharedURL(Context ctx, Uri uri) {
            return null;
        }

        public static Bitmap getThumbnail(Context ctx, Uri uri) throws TcloudException {
            return api.getThumbnail(ctx, uri);
        }

        /**
         * Straight forwarder; the boolean and any TcloudException come unchanged from the agent.
         */
        public static boolean isCloudAvailable(Context ctx) throws TcloudException {
            return api.isCloudAvailable(ctx);
        }

        /**
         * contentType goes to the agent unchanged; this method does not check its range.
         */
        public static boolean isSyncOn(Context ctx, int contentType) throws TcloudException {
            return api.isSyncOn(ctx, contentType);
        }

        public static void makeAvailableOffline(Context ctx, Uri uri) {
        }

        public static void revertAvailableOffline(Context ctx, Uri uri) {
        }

        /**
         * Returns the agent's String result as is, without calling init first.
         */
        public static String getImage(Context ctx, Uri uri) throws TcloudException {
            return api.getImage(ctx, uri);
        }

        /**
         * sync, imageSync and videoSync each forward once to the matching agent method with no
         * init call beforehand.
         */
        public static void sync(Context ctx) throws TcloudException {
            api.sync(ctx);
        }
        public static void imageSync(Context ctx) throws TcloudException {
        	api.imageSync(ctx);
        }
        public static void videoSync(Context ctx) throws TcloudException {
        	api.videoSync(ctx);
        }
        /**
         * delay and saved_revision go to the agent unchanged, and the agent's boolean comes back
         * as the result.
         */
        public static boolean requestServerChanged(Context ctx, int delay, String saved_revision) throws TcloudException {
            return api.requestServerChanged(ctx, delay, saved_revision);
        }

        /**
         * Returns whatever JSON text the agent produces; unlike downloadRetJSON and
         * getImageRetJSON, no fallback object is built here.
         */
        public static String getStreamingURLRetJSON(Context ctx, Uri uri) throws TcloudException {
            return api.getStreamingURLRetJSON(ctx, uri);                                    
        }

        /**
         * The three sync JSON forwarders pass the agent's text straight back, and any
         * TcloudException propagates.
         */
        public static String syncRetJSON(Context ctx) throws TcloudException {  
            return api.syncRetJSON(ctx);                        
        }
        public static String imageSyncRetJSON(Context ctx) throws TcloudException {        
            return api.imageSyncRetJSON(ctx);            
        }
        public static String videoSyncRetJSON(Context ctx) throws TcloudException {        
            return api.videoSyncRetJSON(ctx);            
        }

        /**
         * The fallback object is filled before init and the agent call, so if a JSONException
         * arises after the put succeeds the method returns {"result_code":10002}. A
         * TcloudException from init or the agent escapes instead, and on success the agent's text
         * is returned as is.
         */
        public static String downloadRetJSON(Context ctx, Uri uri) throws TcloudException {
            String ret = "";
            JSONObject jobj = new JSONObject();
            
            try {                                
                // If this put throws, the catch runs with jobj still empty, so the fallback text
                // would be "{}" rather than the result-code object.
                jobj.put("result_code", 10002);                
                init(ctx);
                ret = api.downloadRetJSON(ctx, uri);
            } catch (JSONException e) {
                // Replaces the initial empty string; ret is reassigned on both the success and the
                // JSONException paths, so the "" start value is never what gets returned.
                ret = jobj.toString();
            }

            return ret;
        }
        /**
         * Same pattern as downloadRetJSON, with a fallback of {"result_code":10003,"image_url":""}
         * returned when a JSONException arises after both puts have succeeded.
         */
        public static String getImageRetJSON(Context ctx, Uri uri) throws TcloudException {  
            String ret = "";
            JSONObject jobj = new JSONObject();
            
            try {                                
                jobj.put("result_code", 10003);
                jobj.put("image_url", "");
                init(ctx);
                // init runs first so the agent is set up with this Context before the image
                // request; a TcloudException here skips the catch and reaches the caller.
                ret = api.getImageRetJSON(ctx, uri);
            } catch (JSONException e) {
                ret = jobj.toString();
            }

            return ret;
        }
    }
}

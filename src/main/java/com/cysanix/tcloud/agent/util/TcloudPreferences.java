/*
 * Stores the agent's sync switches and sync bookkeeping in one SharedPreferences file: boolean
 * flags under keys the caller chooses, a last-request time as a long, and per-media sync times, an
 * availability point and per-media tag revisions as strings. Each setter opens the file, writes
 * one key and commits. Each getter reads one key with a fixed default, so a read before the first
 * write returns that default rather than failing. Callers pass the public key constants to the
 * boolean methods, while the other keys stay private behind typed accessors.
 */
package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.Trace;

/**
 * Singleton over one private SharedPreferences file named by PREFERENCES_NAME. Every value below shares
 * that file, so changing PREFERENCES_NAME or any key string leaves previously stored values unreadable.
 */
public class TcloudPreferences {

	public static final String PREFERENCES_NAME = "TCLOUD_PREFERENCES";
	public static final String SYNC_AGREEMENT = "sync_agree";
	public static final String SYNC_ONOFF_VIDEO = "sync_video";
	public static final String SYNC_ONOFF_IMAGES = "sync_images";
	public static final String WIFI_SETTING = "wifi_checkbox_preference";
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no null check and every caller
	 * gets the same object; it keeps no data itself, and every call reopens the preferences file.
	 */
	private static TcloudPreferences instance = new TcloudPreferences();
	
	private TcloudPreferences(){}

	private static final String IMAGE_SYNC_TIME = "IMAGE_SYNC_TIME";
	private static final String VIDEO_SYNC_TIME = "VIDEO_SYNC_TIME";
	private static final String LAST_REQUEST_TIME = "LAST_REQUEST_TIME";
	private static final String AVAILABLE_TIME_POINT = "available_time_point";
	private static final String REVISION_IMAGE = "revision_image";
	private static final String REVISION_VIDEO = "revision_video";

	
	public static TcloudPreferences getInstance(){
		return instance;
	}
	
	public void saveTcloudPreferences(Context context, String key, boolean autoSet){
		// Only this method falls back to the application context on null; every other method here
		// dereferences context directly.
		if(context == null){
			context = MainApplication.getContext();
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(key, autoSet);
		// commit writes synchronously and reports success as a boolean, which is discarded here
		// and in every setter below.
		editor.commit();
	}
	
	public boolean loadTcloudPreferences(Context context, String key) {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);

		// Unsaved keys read as true, so a switch such as SYNC_AGREEMENT or WIFI_SETTING counts as
		// on until it is saved false; the key must hold a boolean, since SharedPreferences throws
		// ClassCastException for a value of another type.
		return pref.getBoolean(key, true);
	}
	
	public void saveLastRequestTime(Context context, long currentTimeMillis) {
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putLong(LAST_REQUEST_TIME, currentTimeMillis);
		editor.commit();
	}
	
	public long loadLastRequestTime(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		// Returns 0 when no request time was ever saved.
		return pref.getLong(LAST_REQUEST_TIME, 0);
	}
	
	public void setImageSyncTime(Context context, String currentTimeMillis) {
		Trace.Debug("++ TcloudPreferences.setImageSyncTime(Context context, String currentTimeMillis)");
		Trace.Debug(">> TcloudPreferences.setImageSyncTime - currentTime: " + currentTimeMillis);
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();		
		// The value is kept as a String and is returned by getImageSyncTime exactly as given.
		editor.putString(IMAGE_SYNC_TIME, currentTimeMillis );
		editor.commit();
	}

	public String getImageSyncTime(Context context) {
		Trace.Debug("++ TcloudPreferences.getImageSyncTime(Context context)");
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The value is read twice, once for the log and once to return; both reads fall back to
		// the same fixed default when nothing was saved.
		Trace.Debug(">> IMAGE_SYNC_TIME = " + pref.getString(IMAGE_SYNC_TIME, "20100101000000"));
		return pref.getString(IMAGE_SYNC_TIME, "20100101000000");
	}

	public void setVideoSyncTime(Context context, String currentTimeMillis) {
		Trace.Debug("++ TcloudPreferences.setVideoSyncTime(Context context, String currentTimeMillis)");
		Trace.Debug(">> TcloudPreferences.setVideoSyncTime - currentTime: " + currentTimeMillis);
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(VIDEO_SYNC_TIME, currentTimeMillis );
		editor.commit();
	}

	public String getVideoSyncTime(Context context) {
		Trace.Debug("++ TcloudPreferences.getVideoSyncTime(Context context)");
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Trace.Debug(">> VIDEO_SYNC_TIME = " + pref.getString(VIDEO_SYNC_TIME, "20100101000000"));
		// Uses the same fixed default as the image time, so until either setter runs both media
		// report the same starting point.
		return pref.getString(VIDEO_SYNC_TIME, "20100101000000");
	}

	public void setAvailableTimePoint(Context context, String currentTimeMillis) {
		Trace.Debug(">> TcloudPreferences.setAvailableTimePoint - currentTime: " + currentTimeMillis);
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(AVAILABLE_TIME_POINT, currentTimeMillis );
		editor.commit();
	}
	
	public String getAvailableTimePoint(Context context){
		Trace.Debug("++ TcloudPreferences.getAvailableTimePoint(Context context)");
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Trace.Debug(">> AVAILABLE_TIME_POINT = " + pref.getString(AVAILABLE_TIME_POINT, "0"));
		// Returns the text "0", not a number, when unset.
		return pref.getString(AVAILABLE_TIME_POINT, "0");
	}
	
	public void setTagRevisionImages(Context context, String revision){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(REVISION_IMAGE, revision );
		editor.commit();
	}
	
	public String getTagRevisionImages(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Trace.Debug(">> REVISION_IMAGE = " + pref.getString(REVISION_IMAGE, ""));
		// Empty when no image revision was saved; image and video revisions use separate keys, so
		// they never overwrite each other.
		return pref.getString(REVISION_IMAGE, "");
	}
	
	public void setTagRevisionVideos(Context context, String revision){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(REVISION_VIDEO, revision );
		editor.commit();
	}
	
	public String getTagRevisionVideos(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Trace.Debug(">> REVISION_VIDEO = " + pref.getString(REVISION_VIDEO, ""));
		return pref.getString(REVISION_VIDEO, "");
	}
}

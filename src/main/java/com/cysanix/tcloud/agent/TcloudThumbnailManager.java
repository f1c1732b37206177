/*
 * Turns a thumbnail request URI into a decoded Bitmap by looking up a file row in the local
 * "tcloud" database. getThumbnail opens the database and asks getFileCursor for the matching row,
 * already positioned on its first record. It then reads the stored thumbnail path and closes both
 * cursor and database before decoding, so no database handle outlives the call.
 */
package com.cysanix.tcloud.agent;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;

public class TcloudThumbnailManager {
	
	private static final String TAG = TcloudThumbnailManager.class.getSimpleName();
	
	public TcloudThumbnailManager() {
		Trace.Debug("++ TcloudThumbnailManager.TcloudThumbnailManager()");
	}
	
	/**
	 * Takes the "id" query parameter of uri, finds that row in tcloudfiles and decodes the image
	 * at its tcloud_thumb_path. Returns null when no row matches or the row's file is absent. A
	 * missing or non-numeric id makes Long.valueOf throw NumberFormatException.
	 */
	public Bitmap getThumbnail(final String uri) {
		Trace.Debug("++ TcloudThumbnailManager.getThumbnail(String uri)");
		Trace.Debug(">> TcloudThumbnailManager getThumbnail call (uri) = " + uri);
		
		Uri thumbnailUri = Uri.parse(uri);
		long _id = Long.valueOf(thumbnailUri.getQueryParameter("id"));
		Trace.Debug(">> TcloudThumbnailManager getThumbnail (_id) = " + _id);
		
		TcloudDatabase tcloudDbHelper = new TcloudDatabase(MainApplication.getContext());
		tcloudDbHelper.open("tcloud");
		Cursor cursor = getFileCursor(tcloudDbHelper, _id);
		
		if(cursor == null) {
			Trace.Debug(">> TcloudThumbnailManager getThumbnail cursor is null");
			tcloudDbHelper.close();
			return null;
		}
		
		int columnIndex = cursor.getColumnIndex("tcloud_thumb_path");
		String path = cursor.getString(columnIndex);
		
		Trace.Debug(">> TcloudThumbnailManager getThumbnail path = " + path);
		
		// A null path becomes an empty string so File gets a non-null argument; an empty path does
		// not exist, so that case also takes the null return below.
		File file = new File(path == null ? "" : path);
		if (file.exists() == false) {
			Trace.Debug(">> TcloudThumbnailManager getThumbnail file not exist");
			cursor.close();
			tcloudDbHelper.close();
			return null;
		}
		
		Bitmap bitmap = null;
		// Cursor and database can be closed before decoding because the path has already been
		// copied into a String and decodeFile reads only the file.
		cursor.close();
		tcloudDbHelper.close();
		Trace.Debug(">> TcloudThumbnailManager getThumbnail return success");
		bitmap = BitmapFactory.decodeFile(path);
		
		return bitmap;
	}

	
	/**
	 * Returns a cursor moved to the first tcloudfiles row whose _id matches, or null when the
	 * query yields nothing; the caller owns a returned cursor and must close it.
	 */
	private Cursor getFileCursor(TcloudDatabase dbHelper, long _id)
	{
		Trace.Debug("++ TcloudThumbnailManager.getFileCursor(TcloudDatabase database, long _id)");
		Trace.Debug(">> _id = " + _id);
		
		// The id is passed as a bound argument rather than joined into the SQL text.
		String whereClause = "_id = ?";
		Cursor cursor = dbHelper.query(
				"tcloudfiles",
				TcloudStore.PROJECTION_CLOUDFILES,
				whereClause,
				new String[] {
					String.valueOf(_id)
				}, 
				null,	//groupby
				null,	//having
				null);	//order by
		
		// An empty result is closed here, because the caller receives null and has nothing to
		// close.
		if (cursor == null || cursor.getCount() <= 0)
		{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			Trace.Debug(">> not found cloudfile db. id = " + _id);
			return null;
		}
		if (!cursor.moveToFirst()) {
			Trace.Debug(">> fail moveToFirst id = " + _id);
			return null;
		}
		
		return cursor;
	}

}

/*
 * Exposes the agent's "tcloud" database through a content provider with four exact paths under the
 * com.cysanix.tcloud authority: images, videos, files and buckets. Each call first maps the URI to
 * a table. Writes use getTcloudUriData and reads use getTcloudQueryUriData, whose names are
 * bracketed, such as [images]. When no selection is given, an optional id query parameter becomes
 * a bound _id selection. The write methods open a fresh TcloudDatabase, run inside
 * beginTransaction/endTransaction and close it, while query hands back the live cursor without
 * closing. openFile looks up a tcloudfiles row by id and opens its cached file, refusing derived
 * paths outside the photo cache folder.
 */
package com.cysanix.tcloud.agent.tclouddata.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.cysanix.tcloud.agent.TCloudResultCode;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.service.lib.TcloudData;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TcloudProvider extends ContentProvider {
	/**
	 * Match codes from uriMatcher; the two switches below map each code to a table name and a base
	 * content URI.
	 */
	private static final int IMAGES = 1;
	private static final int VIDEOS = 2;
	private static final int FILES = 3;
	private static final int BUCKET  = 4;
	
	public final static String TAG = TcloudProvider.class.getSimpleName();
	
	/**
	 * Only exact paths match, so a URI with an extra segment such as images/5 gets NO_MATCH and
	 * every operation rejects it; row ids travel as the id query parameter instead.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.cysanix.tcloud", "images", IMAGES);
		uriMatcher.addURI("com.cysanix.tcloud", "videos", VIDEOS);
		uriMatcher.addURI("com.cysanix.tcloud", "files", FILES);
		uriMatcher.addURI("com.cysanix.tcloud", "buckets", BUCKET);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Unknown URIs return -1 rather than throwing.
		TcloudProviderUriData tcloudUriData = getTcloudUriData(uri);
		if (tcloudUriData == null) {
			return -1;
		}
		String id = uri.getQueryParameter("id");
		// An explicit selection always wins; the id parameter is used only when selection is null,
		// and with neither the null selection is passed on as is.
		if(selection == null) {
			if (id == null || id.equals(""))
				 Trace.Debug(TAG + " update id is empty");
			else {
				// bind the id instead of concatenating it into the SQL
				selection = "_id = ?";
				selectionArgs = new String[] {id};
			}
		}
		
		// A new connection is opened for each call and closed before returning; the count from
		// deleteAnyTable is returned unchanged.
		TcloudDatabase tcloudDatabase = new TcloudDatabase(getContext());
		tcloudDatabase.open("tcloud");
		tcloudDatabase.beginTransaction();
		int result = tcloudDatabase.deleteAnyTable(tcloudUriData.tableName, selection, selectionArgs);
		tcloudDatabase.endTransaction();
		tcloudDatabase.close();
		
		return result;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		TcloudProviderUriData tcloudUriData = getTcloudUriData(uri);
		if (tcloudUriData == null) {
			return -1;
		}

		TcloudDatabase tcloudDatabase = new TcloudDatabase(getContext());
		tcloudDatabase.open("tcloud");
		tcloudDatabase.beginTransaction();
		
		int result = 0;
		// All rows go through one transaction; a row id of 0 or less counts as a failure and is
		// logged by index, so 5 values with one failure return 4.
		for(int i = 0; i<values.length; i++) {
			long rowId = tcloudDatabase.insert(tcloudUriData.tableName, values[i]);
			if (rowId > 0) {
				result++;
			} else {
				Trace.Debug("Failed to insert data row : " + i);
			}
		}

		tcloudDatabase.endTransaction();
		tcloudDatabase.close();
		
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		TcloudProviderUriData tcloudUriData = getTcloudUriData(uri);
		if (tcloudUriData == null) {
			return null;
		}
		
		TcloudDatabase tcloudDatabase = new TcloudDatabase(getContext());
		tcloudDatabase.open("tcloud");
		tcloudDatabase.beginTransaction();
		
		long rowId = tcloudDatabase.insert(tcloudUriData.tableName, values);

		tcloudDatabase.endTransaction();
		tcloudDatabase.close();
		
		Uri result = null;
		// On success the row id is appended to the table's base URI, e.g. row 42 becomes
		// TCLOUD_PHOTO_URI with /42 added; a failed insert returns null.
		if (rowId <= 0) {
			Trace.Debug("Failed to insert data");
		} else {
			result = ContentUris.withAppendedId(tcloudUriData._uri, rowId);
		}
		
		return result;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String id = uri.getQueryParameter("id");
		
		// Reads use the query-side mapping, so images, videos and files are read from different
		// names than they are written to.
		TcloudProviderUriData tcloudUriData = getTcloudQueryUriData(uri);
		if (tcloudUriData == null) {
			return null;
		}
		
		// With no selection and no id, selectionArgs are cleared too, so no arguments are passed
		// without placeholders.
		if (selection == null) {
			if (id == null || id.equals(""))
				selectionArgs = null;
			else {
				// bind the id instead of concatenating it into the SQL
				selection = "_id = ?";
				selectionArgs = new String[] {id};
			}
		}
		
		String limit = uri.getQueryParameter("limit");
		
		TcloudDatabase tcloudDatabase = new TcloudDatabase(getContext());
		TCloudResultCode openResultCode = tcloudDatabase.open("tcloud");

		// Unlike the write methods, query checks the open result and returns null on failure, and
		// after success the database is left open because the cursor is handed back.
		if(openResultCode.isSuccessCode() == false)
		{
			return null;
		}

		// The limit parameter rides on the sort-order text because the query call takes no limit
		// argument: 'date_taken desc' with limit=50 becomes 'date_taken desc limit 50', and
		// without a sortOrder the text starts with the word null.
		if (limit != null) {
			if (sortOrder == null) {
				sortOrder = "null limit " + limit;
			} else {
				sortOrder += " limit " + limit;
			}
		}

		if(selection != null){
			Trace.Debug("selection : " + selection);
		}
		
		if(tcloudUriData != null){
			Trace.Debug("before TcloudProvider" + " query : " + tcloudUriData.tableName);
		}
		Cursor cursor = tcloudDatabase.query(tcloudUriData.tableName, projection, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		TcloudProviderUriData tcloudUriData = getTcloudUriData(uri);
		if (tcloudUriData == null) {
			return -1;
		}
		
		String id = uri.getQueryParameter("id");
		if(selection == null) {
			if (id == null || id.equals(""))
				 Trace.Debug(TAG + " update id is empty");
			else {
				// bind the id instead of concatenating it into the SQL
				selection = "_id = ?";
				selectionArgs = new String[] {id};
			}
		}
		
		TcloudDatabase tcloudDatabase = new TcloudDatabase(getContext());
		tcloudDatabase.open("tcloud");

		tcloudDatabase.beginTransaction();
		int updateCount = tcloudDatabase.updateAnyTable(tcloudUriData.tableName, values, selection, selectionArgs);
		tcloudDatabase.endTransaction();
		tcloudDatabase.close();
		
		return updateCount;
	}


	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// The id parameter is required; a missing or non-numeric value makes Long.valueOf throw
		// NumberFormatException.
		long id = Long.valueOf(uri.getQueryParameter("id"));
		TcloudDatabase database = new TcloudDatabase(getContext());
		database.open("tcloud");
		
		// Null means no tcloudfiles row has this id; otherwise the cursor is already on its first
		// row.
		Cursor fileCursor = getFileCursor(database, id);
		if(fileCursor == null)
		{
			database.close();
			return null;
		}else{
			fileCursor.moveToFirst();
			TcloudData.Images images = new TcloudData.Images(fileCursor);
			
			fileCursor.close();
			database.close();
			String pathname = images.cloudCachedPath;
			// A stored cloudCachedPath is used as is; only an empty one is rebuilt from the photo
			// cache folder plus displayName, and that rebuilt path must stay inside the folder, so
			// a displayName like ../x raises FileNotFoundException.
			if(pathname == null || pathname.equals("")){
				pathname = TcloudDirectoryPath.getInstance().getPhotoCachedPath() + "/"+images.displayName;
				if(!isInCacheFolder(pathname)){
					throw new FileNotFoundException(pathname);
				}
			}
			
			File f = new File(pathname);
			
			int bit = 0;
			
			// Mode letters are OR-ed into open flags: 'w' adds write and creates a missing file,
			// 'r' adds read and '+' adds append, so "rw" sets read and write together; a failed
			// createNewFile is only printed.
			if (mode.contains("w")) {
				bit |= ParcelFileDescriptor.MODE_WRITE_ONLY;
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (mode.contains("r"))
				bit |= ParcelFileDescriptor.MODE_READ_ONLY;
			if (mode.contains("+"))
				bit |= ParcelFileDescriptor.MODE_APPEND;
			
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(f, bit);
			return pfd;
		}
	}
	
	/**
	 * Both paths are resolved canonically, collapsing .. segments and symbolic links. A separator
	 * is appended to the base so that a sibling folder such as cache2 does not pass as inside
	 * cache. Any IOException counts as outside.
	 */
	private static boolean isInCacheFolder(String pathname) {
		try {
			String basePath = new File(TcloudDirectoryPath.getInstance().getPhotoCachedPath()).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return new File(pathname).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Looks up one tcloudfiles row by bound _id; an empty result closes the cursor and returns
	 * null, otherwise the cursor returns on its first row and the caller must close it.
	 */
	private Cursor getFileCursor(TcloudDatabase database, long id) {
		Cursor cursor;
		String where = "_id = ?";
		
		cursor = database.query("tcloudfiles", TcloudStore.PROJECTION_CLOUDFILES, where,
				new String[] {String.valueOf(id)}, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
				if(cursor.moveToFirst() == false){
					return null;
				}
		}
		else {
				if(cursor != null && cursor.isClosed() == false){
					cursor.close();
				}
				return null;
		}
		return cursor;
	}
	
	/**
	 * Pairs the table name used in SQL with the base content URI used to build insert results.
	 */
	private class TcloudProviderUriData
	{
		public String tableName;
		public Uri _uri;
	}
	/**
	 * Write-side mapping: images, videos and files share the tcloudfiles table and differ only in
	 * base URI, buckets use the buckets table, and NO_MATCH gives null.
	 */
	private TcloudProviderUriData getTcloudUriData(Uri uri)
	{
		TcloudProviderUriData data = new TcloudProviderUriData();
		switch (uriMatcher.match(uri)) {
		case IMAGES:
			data.tableName = "tcloudfiles";
			data._uri = TcloudStore.TCLOUD_PHOTO_URI;
			break;
		case VIDEOS:
			data.tableName = "tcloudfiles";
			data._uri = TcloudStore.TCLOUD_VIDEO_URI;
			break;
		case FILES:
			data.tableName = "tcloudfiles";
			data._uri = TcloudStore.TCLOUD_FILES_URI;
			break;
		case BUCKET:
			data.tableName = "buckets";
			data._uri = TcloudStore.TCLOUD_BUCKETS_URI;
			break;
		default:
			data = null;
			break;
		}
		
		return data;
	}
	
	
	/**
	 * Read-side mapping: images, videos and files each read their own bracketed name, whose spaces
	 * and brackets go into the SQL as written, while buckets reads the same table as writes.
	 */
	private TcloudProviderUriData getTcloudQueryUriData(Uri uri)
	{
		TcloudProviderUriData data = new TcloudProviderUriData();
		switch (uriMatcher.match(uri)) {
		case IMAGES:
			data.tableName = " [images] ";
			data._uri = TcloudStore.TCLOUD_PHOTO_URI;
			break;
		case VIDEOS:
			data.tableName = " [video] ";
			data._uri = TcloudStore.TCLOUD_VIDEO_URI;
			break;
		case FILES:
			data.tableName = " [cloudfiles] ";
			data._uri = TcloudStore.TCLOUD_FILES_URI;
			break;
		case BUCKET:
			data.tableName = "buckets";
			data._uri = TcloudStore.TCLOUD_BUCKETS_URI;
			break;
		default:
			data = null;
			break;
		}
		
		return data;
	}
}

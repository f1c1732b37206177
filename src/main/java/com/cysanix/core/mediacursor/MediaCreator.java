/*
 * Turns media-store rows into media objects: createCursor queries the subclass's URI with the six
 * shared columns followed by the subclass's columns, and createMedia lets the subclass build the
 * object from the current row, then writes the shared fields onto it. The caller must move the
 * cursor onto a row before each createMedia call.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public abstract class MediaCreator<T extends BaseMedia> {
	private Context context;
	
	public MediaCreator(Context context) {
		this.context = context;
	}
	
	public T createMedia(DatabaseCursor cursor) {
		T media = onCreateMedia(cursor);
		
		// Written after onCreateMedia, so any value the subclass put in these fields is replaced.
		media.id = cursor.getLongFieldValue(MediaStore.MediaColumns._ID);
		media.path = cursor.getStringFieldValue(MediaStore.MediaColumns.DATA);
		media.name = cursor.getStringFieldValue(MediaStore.MediaColumns.DISPLAY_NAME);
		media.title = cursor.getStringFieldValue(MediaStore.MediaColumns.TITLE);
		media.size = cursor.getLongFieldValue(MediaStore.MediaColumns.SIZE);
		media.date = cursor.getLongFieldValue(MediaStore.MediaColumns.DATE_ADDED);
		
		return media;
	}
	
	public DatabaseCursor createCursor(String selection, String[] selectionArgs, String sortOrder) {
		// A null query result is still wrapped; isValidCursor then reports false.
		Cursor cursor = context.getContentResolver().query(onGetUri(), getProjection(), selection, selectionArgs, sortOrder);
		return new DatabaseCursor(cursor);
	}
	
	private String[] getProjection() {
		ArrayList<String> projectionsList = new ArrayList<String>();
		projectionsList.add(MediaStore.MediaColumns._ID);
		projectionsList.add(MediaStore.MediaColumns.DATA);
		projectionsList.add(MediaStore.MediaColumns.DISPLAY_NAME);
		projectionsList.add(MediaStore.MediaColumns.TITLE);
		projectionsList.add(MediaStore.MediaColumns.SIZE);
		projectionsList.add(MediaStore.MediaColumns.DATE_ADDED);
		projectionsList.addAll(onGetProjection());
		
		// Order matters only for reading by index; fields here are read by name, so subclass
		// columns may come in any order.
		return projectionsList.toArray(new String[projectionsList.size()]);
	}
	
	protected abstract T onCreateMedia(DatabaseCursor cursor);
	protected abstract ArrayList<String> onGetProjection();
	protected abstract Uri onGetUri();
}

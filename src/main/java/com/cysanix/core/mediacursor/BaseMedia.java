/*
 * Holds the columns every media row shares, either read straight from a MediaCursor row or left at
 * defaults for MediaCreator to fill after construction; each subclass supplies its own thumbnail.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public abstract class BaseMedia {
	public long id;
	public String path;
	public String name;
	public String title;
	public long size;
	public long date;

	public BaseMedia() {
		
	}
	
	/**
	 * The cursor must already be positioned on a row.
	 */
	public BaseMedia(MediaCursor cursor) {
		this.id = cursor.getLongFieldValue(MediaStore.MediaColumns._ID);
		this.path = cursor.getStringFieldValue(MediaStore.MediaColumns.DATA);
		this.name = cursor.getStringFieldValue(MediaStore.MediaColumns.DISPLAY_NAME);
		this.title = cursor.getStringFieldValue(MediaStore.MediaColumns.TITLE);
		this.size = cursor.getLongFieldValue(MediaStore.MediaColumns.SIZE);
		this.date = cursor.getLongFieldValue(MediaStore.MediaColumns.DATE_ADDED);
	}
	
	public abstract Bitmap getThumbnailImage(Context context);
}

/*
 * Image record built from one media store row. It adds the date taken and the MIME type to the
 * common fields and loads a micro thumbnail by the row id.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class PhotoMedia extends BaseMedia {
	public static final String[] PROJECTION = {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.TITLE,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.DATE_ADDED,
		MediaStore.Images.Media.DATE_TAKEN,
		MediaStore.Images.Media.MIME_TYPE,
	};
	
	public long dateTaken;
	public String mimeType;
	
	/**
	 * Leaves dateTaken at 0 and mimeType null.
	 */
	public PhotoMedia() {
		super();
	}
	
	public PhotoMedia(MediaCursor cursor) {
		super(cursor);
		
		// Columns are read by name, so the cursor must include them, as a cursor built from
		// PROJECTION does.
		this.dateTaken = cursor.getLongFieldValue(MediaStore.Images.Media.DATE_TAKEN);
		this.mimeType = cursor.getStringFieldValue(MediaStore.Images.Media.MIME_TYPE);
	}
	
	@Override
	public Bitmap getThumbnailImage(Context context) {
		ThumbnailLoader thumbnailLoader = new ThumbnailLoader(context);
		return thumbnailLoader.getPhotoThumbnail(this.id);
	}
}

/*
 * Holds only a private copy of the image column list, identical to PhotoMedia.PROJECTION.
 */
package com.cysanix.core.mediacursor;

import android.provider.MediaStore;

public class PhotoMediaCreator {
	private static final String[] PROJECTION = {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.TITLE,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.DATE_ADDED,
		MediaStore.Images.Media.DATE_TAKEN,
		MediaStore.Images.Media.MIME_TYPE,
	};
}

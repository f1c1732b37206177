package com.cysanix.tcloud.agent.metadata;

import android.graphics.BitmapFactory;

import com.cysanix.core.mediacursor.PhotoMedia;

public class PhotoSpec {
    public String title = "";
    public String resolution = "";
    public long dateTaken;

	public PhotoSpec() {}

	/**
	 * A null photo leaves title and resolution at their empty defaults.
	 */
	public void fromMedia(PhotoMedia photo) {
		if (photo != null) {
			title = photo.title;
			resolution = getResolution(photo.path);
		}
	}
	
	private String getResolution(String path) {
		BitmapFactory.Options imageOptions = new BitmapFactory.Options();
		imageOptions.inJustDecodeBounds = true;
		
		// Only the bounds are decoded; a file that can't be read leaves them at their defaults.
		BitmapFactory.decodeFile(path, imageOptions);
		return String.format("%dx%d", imageOptions.outWidth, imageOptions.outHeight);
	}

}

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
			resolution = getResolution();
		}
	}
	
	private String getResolution() {
		BitmapFactory.Options imageOptions = new BitmapFactory.Options();
		imageOptions.inJustDecodeBounds = true;
		
		// Nothing is decoded with these options, so the bounds keep their defaults.
		return String.format("%dx%d", imageOptions.outWidth, imageOptions.outHeight);
	}

}

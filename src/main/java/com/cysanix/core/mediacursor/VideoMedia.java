/*
 * Video record built from one media store row. It adds duration, resolution and date taken to the
 * common fields and loads a micro thumbnail by the row id.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore.Video;

public class VideoMedia extends BaseMedia {
	public static final String[] PROJECTION = {
		Video.Media._ID,
		Video.Media.DATA,
		Video.Media.DISPLAY_NAME,
		Video.Media.TITLE,
		Video.Media.SIZE,
		Video.Media.DATE_ADDED,
		Video.Media.DURATION,
		Video.Media.RESOLUTION,
		Video.Media.DATE_TAKEN,
	};
	
	public final long duration;
	public final String resolution;
	public final long dateTaken;
	
	public VideoMedia(MediaCursor mediaCursor) {
		super(mediaCursor);
		
		// Each column is read by name and must be present in the cursor, which PROJECTION ensures
		// when the cursor was built from it.
		this.duration = mediaCursor.getLongFieldValue(Video.Media.DURATION);
		this.resolution = mediaCursor.getStringFieldValue(Video.Media.RESOLUTION);
		this.dateTaken = mediaCursor.getLongFieldValue(Video.Media.DATE_TAKEN);
	}
	
	@Override
	public Bitmap getThumbnailImage(Context context) {
		ThumbnailLoader thumbnailLoader = new ThumbnailLoader(context);
		return thumbnailLoader.getVideoThumbnail(this.id);
	}
}

/*
 * Builds photo, video and audio media objects, either from a cursor row the caller has already
 * positioned or by looking up a single file path. The path-based methods open a cursor through
 * MediaCursor with the context given at construction, read only its first row and close it before
 * returning. They return null when no cursor or no row comes back.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;

public class MediaFactory {
	private Context context;
	
	public MediaFactory(Context context) {
		this.context = context;
	}

	public PhotoMedia createPhotoMedia(MediaCursor cursor) {
		return new PhotoMedia(cursor);
	}
	
	/**
	 * Passing PhotoMedia.PROJECTION makes the cursor carry every column the PhotoMedia constructor
	 * reads.
	 */
	public PhotoMedia createPhotoMedia(String filePath) {
		PhotoMedia media = null;
		
		MediaCursor cursor = MediaCursor.createPhotoMediaCursor(context, filePath, PhotoMedia.PROJECTION);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				media = createPhotoMedia(cursor);
			}
			cursor.close();
		}
		
		return media;
	}
	
	public VideoMedia createVideoMedia(MediaCursor cursor) {
		return new VideoMedia(cursor);
	}
	
	public VideoMedia createVideoMedia(String filePath) {
		VideoMedia media = null;
		
		MediaCursor cursor = MediaCursor.createVideoMediaCursor(context, filePath, VideoMedia.PROJECTION);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				media = createVideoMedia(cursor);
			}
			cursor.close();
		}
		
		return media;
	}
	
	public AudioMedia createAudioMedia(MediaCursor cursor) {
		return new AudioMedia(cursor);
	}
	
	public AudioMedia createAudioMedia(String filePath) {
		AudioMedia media = null;
		
		MediaCursor cursor = MediaCursor.createAudioMediaCursor(context, filePath, AudioMedia.PROJECTION);
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				media = createAudioMedia(cursor);
			}
			cursor.close();
		}
		
		return media;
	}
}

/*
 * Fetches thumbnails for media store items. Photo and video thumbnails come from the platform's
 * micro thumbnail store by row id. Music thumbnails come from looking up the album art file path
 * for an album and decoding that file.
 */
package com.cysanix.core.mediacursor;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cysanix.tcloud.agent.assist.Trace;

import java.io.File;

public class ThumbnailLoader {
	private static String TAG = ThumbnailLoader.class.getSimpleName();

	private Context context;

	public ThumbnailLoader(Context context) {
		this.context = context;
	}

	public Bitmap getPhotoThumbnail(long imageId) {
		return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
	}

	/**
	 * Returns null when the album has no art path, when the file is missing or when decoding
	 * yields nothing.
	 */
	public Bitmap getMusicThumbnail(long albumId) {

		Bitmap result = null;
		String thumbnailPath = getMusicThumbnailPath(albumId);

		if (thumbnailPath != null) {
			File f = new File(thumbnailPath);

			if (f.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves the width and the height, so a 500x500 cover decodes
				// to 250x250 and uses a quarter of the memory.
				options.inSampleSize = 2;

				result = BitmapFactory.decodeFile(thumbnailPath, options);
			}
		}

		return result;
	}

	public Bitmap getVideoThumbnail(long videoId) {
		return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId,
				MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}

	private String getMusicThumbnailPath(long albumId) {

		Uri thumbUri = ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				albumId);
		String thumbnailPath = null;

		Cursor cursor = null;
		// An IllegalStateException from the query is logged and leaves cursor null, so the method
		// returns null.
		try {
			cursor = context.getContentResolver().query(thumbUri,
					new String[] { "album_art" }, null, null, null);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				thumbnailPath = cursor.getString(0);
			}
			cursor.close();
		}

		return thumbnailPath;
	}
}

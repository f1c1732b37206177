/*
 * Builds AudioMedia objects for MediaCreator, which queries the external audio table with the
 * common columns plus the audio columns listed here and then fills the common fields itself.
 * onCreateMedia reads the audio columns from the current row and fetches the genre with one
 * further query keyed by the audio's own id, so each created object costs one extra query.
 */
package com.cysanix.core.mediacursor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cysanix.tcloud.agent.MainApplication;

import java.util.ArrayList;

public class AudioMediaCreator extends MediaCreator<AudioMedia> {
	/**
	 * Holds the same seven audio columns that onGetProjection returns.
	 */
	private static final String[] PROJECTION = new String[] {
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.YEAR,
		MediaStore.Audio.Media.TRACK,
		MediaStore.Audio.Media.IS_MUSIC
	};
	
	public AudioMediaCreator(Context context) {
		super(context);
	}

	private static final Uri AUDIO_MEDIA_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private static final Uri AUDIO_GENRE_URI = android.provider.MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
	private static final String TAG = AudioMediaCreator.class.getSimpleName();

	@Override
	protected AudioMedia onCreateMedia(DatabaseCursor cursor) {
		// Only the audio fields are set here. createMedia fills id, path and the other common
		// fields after this returns.
		AudioMedia media = new AudioMedia();
		
		media.artist = cursor.getStringFieldValue(MediaStore.Audio.Media.ARTIST);
		media.album = cursor.getStringFieldValue(MediaStore.Audio.Media.ALBUM);
		media.duration = cursor.getLongFieldValue(MediaStore.Audio.Media.DURATION);
		media.albumId = cursor.getLongFieldValue(MediaStore.Audio.Media.ALBUM_ID);
		media.year = cursor.getIntFieldValue(MediaStore.Audio.Media.YEAR);
		media.track = cursor.getIntFieldValue(MediaStore.Audio.Media.TRACK);
		media.isMusic = cursor.getIntFieldValue(MediaStore.Audio.Media.IS_MUSIC);
		// media.id is still 0 at this point, because createMedia assigns it later, so the row's own id
		// is read here.
		media.genre = getGenre(cursor.getLongFieldValue(MediaStore.Audio.Media._ID), media.albumId);
		
		return media;
	}

	@Override
	protected ArrayList<String> onGetProjection() {
		// These follow _ID, DATA, DISPLAY_NAME, TITLE, SIZE and DATE_ADDED, which
		// MediaCreator.getProjection adds first, so _ID need not be listed here for onCreateMedia
		// to read it.
		ArrayList<String> projection = new ArrayList<String>();
		projection.add(MediaStore.Audio.Media.ARTIST);
		projection.add(MediaStore.Audio.Media.ALBUM);
		projection.add(MediaStore.Audio.Media.DURATION);
		projection.add(MediaStore.Audio.Media.ALBUM_ID);
		projection.add(MediaStore.Audio.Media.YEAR);
		projection.add(MediaStore.Audio.Media.TRACK);
		projection.add(MediaStore.Audio.Media.IS_MUSIC);
		return projection;
	}

	@Override
	protected Uri onGetUri() {
		// Every cursor this creator makes reads the external audio table, the same value held in
		// AUDIO_MEDIA_URI.
		return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}
	
	/**
	 * Takes NAME from the first of the audio's genres. Returns "" when either id is negative or no
	 * row comes back.
	 */
	private String getGenre(long id, long albumId) {
		String genre = "";
		
		// albumId plays no part in the query; a negative value only makes the method return ""
		// early.
		if (id < 0 || albumId < 0) {
			return genre;
		}
		
		Cursor cursor = null;
		try {
			ContentResolver resolver = MainApplication.getContext().getContentResolver();
			// Asks for the genres of this audio id on the external volume; the id is cast to int,
			// so a value above Integer.MAX_VALUE would wrap.
			Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external", (int) id);
			cursor = resolver.query(uri, new String[] {MediaStore.Audio.Genres.NAME}, null, null, null);
			if(cursor != null && cursor.moveToFirst()) {
				genre = cursor.getString(0);
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return genre;
	}

}

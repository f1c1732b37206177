/*
 * Holds one audio row from the media store, with the shared fields filled by the base constructor
 * and the audio fields read from the same cursor row. The genre needs extra content-resolver
 * queries: every genre's id and name are loaded first, then each genre's member list is searched
 * for the file's path until one matches. The cursor must already sit on a row that carries the
 * columns read here, as PROJECTION does.
 */
package com.cysanix.core.mediacursor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cysanix.tcloud.agent.MainApplication;

import java.util.HashMap;
import java.util.Iterator;

public class AudioMedia extends BaseMedia {
	/**
	 * Covers the columns both this constructor and the base one read, so a MediaCursor opened with
	 * it can build an AudioMedia.
	 */
	public static final String[] PROJECTION = new String[] {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.SIZE,
		MediaStore.Audio.Media.DATE_ADDED,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.YEAR,
		MediaStore.Audio.Media.TRACK,
		MediaStore.Audio.Media.IS_MUSIC
	};
	
	public String artist, album, genre;
	public long duration;
	public long albumId;
	public int year;
	public int track;
	public int isMusic;
	
	/**
	 * Shared by the genre lookups; makeGenreUri appends a genre id and "/members" to it.
	 */
	public Uri GENRES_URI = android.provider.MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
	
	protected AudioMedia() {		// AudioMediaCreator가 크리에이트 할 수 있도록
		
	}
	
	public AudioMedia(MediaCursor cursor) {
		super(cursor);
		
		this.id = cursor.getLongFieldValue(MediaStore.Audio.Media._ID);
		this.artist = cursor.getStringFieldValue(MediaStore.Audio.Media.ARTIST);
		this.album = cursor.getStringFieldValue(MediaStore.Audio.Media.ALBUM);
		this.duration = cursor.getLongFieldValue(MediaStore.Audio.Media.DURATION);
		this.albumId = cursor.getLongFieldValue(MediaStore.Audio.Media.ALBUM_ID);
		this.year = cursor.getIntFieldValue(MediaStore.Audio.Media.YEAR);
		this.track = cursor.getIntFieldValue(MediaStore.Audio.Media.TRACK);
		this.isMusic = cursor.getIntFieldValue(MediaStore.Audio.Media.IS_MUSIC);
		
		// One query for the genre list plus one per genre until a match, so building each object
		// costs several queries.
		this.genre = getGenres(cursor.getStringFieldValue(MediaStore.Audio.Media.DATA));
	}

	/**
	 * Returns "" when no genre lists the path.
	 */
	private String getGenres(String path) {
		String genres = "";
		
		ContentResolver resolver = MainApplication.getContext().getContentResolver();
		
		HashMap<String,String> hash =new HashMap<String, String>();
		
		Cursor c = null;
		try {
			String[] COLUMNS = new String[]{android.provider.MediaStore.Audio.Genres._ID,android.provider.MediaStore.Audio.Genres.NAME};
			c =resolver.query(GENRES_URI,COLUMNS, null, null, null);
			c.moveToFirst();
			for(;!c.isAfterLast();){
				if(c!=null){
					hash.put(c.getString(0),c.getString(1));
				}	
				c.moveToNext();
			}
		}finally{
			if(c!=null)c.close();
		}	
		
		// first genre whose member list contains the file wins
		Iterator<String> keys = hash.keySet().iterator();
		// The order follows HashMap iteration, not genre id, so a file in several genres gets
		// whichever key comes out first.
		while(keys.hasNext()) {
			String key = keys.next();
			try {
				String[] COLUMNS = new String[]{MediaStore.Audio.Media.DATA};
				// The path is bound as the LIKE pattern, so it matches the DATA value itself,
				// while any '%' or '_' inside the path act as wildcards.
				c =resolver.query(makeGenreUri(key),COLUMNS, MediaStore.Audio.Media.DATA+" LIKE ?", new String[]{path}, null);
			
				// A null cursor or zero rows means this genre does not list the file, so the loop
				// tries the next one.
				if (!(c == null || c.getCount() == 0)) {
					genres = hash.get(key);
					
					break;
				}
			} finally{
				if(c!=null)c.close();
			}
		}
		return genres;
	}
	
	/**
	 * For genre id "5" this gives the genres URI followed by "/5/members", the member table of
	 * that genre.
	 */
	private Uri makeGenreUri(String genre) {
		String CONTENTDIR="members";
		return Uri.parse(GENRES_URI.toString() + "/" + genre + "/" + CONTENTDIR);		
	}
	
	@Override
	public Bitmap getThumbnailImage(Context context) {
		ThumbnailLoader thumbLoader = new ThumbnailLoader(context);
		return thumbLoader.getMusicThumbnail(albumId);
	}
	
	/**
	 * Appends albumId to the genres URI and returns NAME from the first row, or "" when either id
	 * is negative or no row comes back.
	 */
	private String getGenre() {
		String genre = "";
		
		if (id < 0 || albumId < 0) {
			return genre;
		}
		
		Cursor cursor = null;
		try {
			ContentResolver resolver = MainApplication.getContext().getContentResolver();
			Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, albumId);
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

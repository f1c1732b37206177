/*
 * Serves a media-store content provider from an in-memory SQLite database built in onCreate: four
 * tables sharing one column list, plus a members table that ties a genre id to a file path. Every
 * call maps its URI to a table through table(), so query and insert accept the same path shapes.
 * Genre look-ups for one audio row join through members on _data. Updates and deletes change
 * nothing and report zero rows.
 */
package com.cysanix.tcloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

/**
 * The device's MediaStore, as the host gives it: images, videos, audio and genres of external
 * storage in a database of its own. Its scan call answers nothing, as a scanner that finds nothing
 * new.
 */
public class DeviceMediaStore extends ContentProvider {

	/**
	 * One column list for every table, so a projection or sort naming any of these columns works
	 * on images, video, audio and genres alike; columns a row was not given read as null.
	 */
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, _size INTEGER, "
			+ "date_added INTEGER, datetaken INTEGER, mime_type TEXT, duration INTEGER, artist TEXT, album TEXT, album_id INTEGER, "
			+ "year INTEGER, track INTEGER, is_music INTEGER, name TEXT, resolution TEXT)";

	/**
	 * In-memory, so each provider instance starts empty; created in onCreate, which query and
	 * insert rely on having run.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String table : new String[] { "images", "video", "audio", "genres" }) {
			db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
		}
		db.execSQL("CREATE TABLE members (genre_id INTEGER, _data TEXT)");
		return true;
	}

	/**
	 * external/images/media, external/video/media, external/audio/media[/id/genres],
	 * external/audio/genres[/id/members].
	 */
	private static String table(Uri uri) {
		// Segment 1 is the media kind. external/audio/media/7/genres has five segments with media
		// at 2, so it maps to audio_genres; external/audio/genres/3/members has genres at 2 and
		// maps to members. Shorter paths such as external/images/media/12 fall through to the
		// kind, here images.
		String table = uri.getPathSegments().get(1);
		if (uri.getPathSegments().size() == 5) {
			return table.equals("audio") && uri.getPathSegments().get(2).equals("media") ? "audio_genres" : "members";
		}
		return table.equals("audio") && uri.getPathSegments().get(2).equals("genres") ? "genres" : table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		// audio_genres is not a table: the genre names come from members rows whose _data matches
		// the audio row with the id in segment 3, and the caller's projection, selection and sort
		// are ignored.
		if (table.equals("audio_genres")) {
			return db.rawQuery("SELECT genres.name FROM genres JOIN members ON members.genre_id = genres._id"
					+ " JOIN audio ON audio._data = members._data WHERE audio._id = ?", new String[] { uri.getPathSegments().get(3) });
		}
		if (table.equals("members")) {
			// Long.parseLong keeps the genre id numeric before it is spliced into the SQL and
			// throws on anything else; any caller selection is kept, bracketed, after the genre
			// filter.
			selection = "genre_id = " + Long.parseLong(uri.getPathSegments().get(3)) + (selection == null ? "" : " AND (" + selection + ")");
		} else if (uri.getPathSegments().size() > 3) {
			// A fourth segment is a row id: it replaces whatever selection and arguments the
			// caller passed.
			selection = "_id = ?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (table(uri).equals("members")) {
			// A members row takes its genre from the URI, overriding any genre_id already in
			// values.
			values.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
		}
		// The new row id is appended to the caller's URI; db.insert gives -1 when no row is
		// stored.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Every method, a scan included, is answered with a null bundle.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

/*
 * Tests the media library against DeviceMediaStore, registered as the MediaStore provider. Before
 * each test, two photos, one video with duration and resolution, and one song that belongs to a
 * Jazz genre are inserted. The first test scans everything and checks order and fields. The second
 * looks rows up by path, reads metadata from a generated image, and queries a sorted photo cursor.
 */
package com.cysanix.core.mediacursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.cysanix.tcloud.DeviceMediaStore;
import com.cysanix.tcloud.agent.metadata.Metadata;
import com.cysanix.tcloud.stub.SampleData;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The media library over the device's MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCursorTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The provider must be registered before the inserts, because every insert below goes
		// through the content resolver to this authority.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/a.jpg", "a", 100);
		add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/b.jpg", "b", 200);
		ContentValues video = row("/sdcard/Movies/c.mp4", "c", 300);
		// Extra columns that only the video row has, asserted later as 61000 and 1280x720.
		video.put("duration", 61000);
		video.put("resolution", "1280x720");
		app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		ContentValues song = row("/sdcard/Music/d.mp3", "d", 400);
		song.put("artist", "Trio");
		song.put("track", 7);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		ContentValues genre = new ContentValues();
		genre.put("name", "Jazz");
		// The returned genre uri is the base of its members uri. Adding d.mp3's path there is what
		// gives the song the genre Jazz, which both tests assert.
		Uri jazz = app.getContentResolver().insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genre);
		ContentValues member = new ContentValues();
		member.put("_data", "/sdcard/Music/d.mp3");
		app.getContentResolver().insert(Uri.withAppendedPath(jazz, "members"), member);
	}

	private static ContentValues row(String path, String title, long size) {
		ContentValues values = new ContentValues();
		values.put("_data", path);
		// The display name is the part after the last slash; for example, /sdcard/DCIM/a.jpg gives
		// a.jpg, as asserted for the first photo.
		values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
		values.put("title", title);
		values.put("_size", size);
		values.put("date_added", 1700000000L);
		return values;
	}

	private void add(Uri uri, String path, String title, long size) {
		app.getContentResolver().insert(uri, row(path, title, size));
	}

	@Test
	public void theScannerReadsPhotosVideosAndAudioInThatOrder() {
		List<BaseMedia> found = new ArrayList<BaseMedia>();
		// found::add receives each media in the order the scanner produces them, which the
		// assertions fix as photos, then the video, then the song.
		new MediaStoreScanner().scan(app, found::add);

		assertEquals(4, found.size());
		assertTrue(found.get(0) instanceof PhotoMedia);
		assertEquals("a.jpg", found.get(0).name);
		// Index 1 is b.jpg with size 200, so photos come in insertion order.
		assertEquals(200, found.get(1).size);
		VideoMedia video = (VideoMedia) found.get(2);
		assertEquals(61000, video.duration);
		assertEquals("1280x720", video.resolution);
		AudioMedia song = (AudioMedia) found.get(3);
		assertEquals("Trio", song.artist);
		assertEquals(7, song.track);
		assertEquals("Jazz", song.genre);
	}

	@Test
	public void theFactoryFindsAMediaByItsPathAndNothingForAnUnknownOne() throws Exception {
		MediaFactory factory = new MediaFactory(app);
		PhotoMedia photo = factory.createPhotoMedia("/sdcard/DCIM/b.jpg");
		assertEquals("b", photo.title);
		// Id 2 because b was the second image inserted.
		assertEquals(2, photo.id);
		assertNull(factory.createPhotoMedia("/sdcard/DCIM/none.jpg"));
		// Points the photo at a temp PNG drawn 40 by 30, so Metadata reads a real file; the
		// resolution is asserted as width x height.
		photo.path = File.createTempFile("photo", ".png").getPath();
		SampleData.image(new File(photo.path), 40, 30, Color.RED);
		assertEquals("40x30", new Metadata(photo).photoSpec.resolution);
		assertEquals("c", factory.createVideoMedia("/sdcard/Movies/c.mp4").title);
		assertEquals("Jazz", factory.createAudioMedia("/sdcard/Music/d.mp3").genre);
		// Null selection, arguments and sort order give every audio row, here only d.mp3.
		DatabaseCursor songs = new AudioMediaCreator(app).createCursor(null, null, null);
		songs.moveToFirst();
		assertEquals("Jazz", new AudioMediaCreator(app).createMedia(songs).genre);
		songs.close();

		// title DESC puts b before a, so the first row is b.
		MediaCursor sorted = MediaCursor.createPhotoMediaCursor(app, PhotoMedia.PROJECTION, "title DESC");
		assertTrue(sorted.moveToFirst());
		assertEquals("b", sorted.getStringFieldValue(MediaStore.Images.Media.TITLE));
		// An unknown column gives "", as asserted, not null or an exception.
		assertEquals("", sorted.getStringFieldValue("no_such_column"));
		sorted.close();
	}
}

/*
 * Holds one standalone check per helper: time-stamp parsing past noon, the protocol string to
 * channel mapping, a tag look-up on an empty list, response success when reading the body fails,
 * dropping and remaking the image and video views twice over, and a limit query parameter with no
 * sort order on the buckets URI. The last test goes through the application's content resolver, so
 * it depends on the provider the manifest registers.
 */
package com.cysanix.tcloud.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cysanix.lib.medialibrary.tagmanager.ChannelType;
import com.cysanix.lib.medialibrary.tagmanager.TagList;
import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.tclouddata.database.QueryMaker;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.apache.http.ProtocolVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Mended slips: the server's time stamps in the noon hour, ?limit= without a sort order, tag
 * look-ups, a body that fails to arrive, and the views' drop queries.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

	@Test
	public void aTimeStampInTheNoonHourKeepsItsHour() {
		Calendar noon = Calendar.getInstance();
		// The digits run year, month, day, hour, minute, second; the 12 must come back as 12 on
		// the 24-hour clock, and the 18 beside it checks a later hour.
		noon.setTimeInMillis(Util.parseStringToDate("20240102123000"));
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, noon.get(Calendar.MINUTE));
		Calendar evening = Calendar.getInstance();
		evening.setTimeInMillis(Util.parseStringToDate("20240102183000"));
		assertEquals(18, evening.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void aMissingTagOrABrokenBodyIsNotTakenForAMatch() {
		assertEquals(ChannelType.TCLOUD, ChannelType.valueOfProtocolString("0"));
		// A TagList built from two nulls must answer -1 for any name instead of throwing or
		// matching.
		assertEquals(-1, new TagList(null, null).getIndexByName("holiday"));
		BasicHttpResponse dropped = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 200, "OK");
		// The stream throws on its first read, so the body can never be read; the wrapper must
		// report failure although the status line says 200.
		dropped.setEntity(new InputStreamEntity(new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}, 10));
		assertFalse(new HttpResponseWrapper(dropped).isSuccess());
	}

	@Test
	public void theImageAndVideoViewsAreDroppedAndMadeAgain() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(QueryMaker.createFilesTable());
		db.execSQL(QueryMaker.createMappingTable());
		db.execSQL(QueryMaker.createBucketsTable());
		// In the first round the drops meet views that were never made, in the second the views
		// the first round made; execSQL throws on any failed statement, which fails the test.
		for (int i = 0; i < 2; i++) {
			db.execSQL(QueryMaker.dropImagesTable());
			db.execSQL(QueryMaker.dropVideoTable());
			db.execSQL(QueryMaker.createViewImagesTable());
			db.execSQL(QueryMaker.createViewVideoTable());
		}
		db.close();
	}

	@Test
	public void limitWithoutASortOrderLimitsTheRows() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Five buckets with distinct ids, so a limit of 4 must cut the result below what is
		// stored.
		for (int i = 0; i < 5; i++) {
			ContentValues bucket = new ContentValues();
			bucket.put("bucket_id", "b" + i);
			bucket.put("bucket_display_name", "tcloud_" + i);
			bucket.put("media_type", 1);
			resolver.insert(TcloudStore.TCLOUD_BUCKETS_URI, bucket);
		}
		// The sort order is null, yet the limit parameter must still cap the rows.
		try (Cursor c = resolver.query(TcloudStore.TCLOUD_BUCKETS_URI.buildUpon().appendQueryParameter("limit", "4").build(),
				null, null, null, null)) {
			assertEquals(4, c.getCount());
		}
	}
}

package com.cysanix.tcloud.agent;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two mended slips: the server's time stamps in the noon hour, and ?limit= without a sort
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

	@Test
	public void aTimeStampInTheNoonHourKeepsItsHour() {
		Calendar noon = Calendar.getInstance();
		noon.setTimeInMillis(Util.parseStringToDate("20240102123000"));
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, noon.get(Calendar.MINUTE));
		Calendar evening = Calendar.getInstance();
		evening.setTimeInMillis(Util.parseStringToDate("20240102183000"));
		assertEquals(18, evening.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void limitWithoutASortOrderLimitsTheRows() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (int i = 0; i < 5; i++) {
			ContentValues bucket = new ContentValues();
			bucket.put("bucket_id", "b" + i);
			bucket.put("bucket_display_name", "tcloud_" + i);
			bucket.put("media_type", 1);
			resolver.insert(TcloudStore.TCLOUD_BUCKETS_URI, bucket);
		}
		try (Cursor c = resolver.query(TcloudStore.TCLOUD_BUCKETS_URI.buildUpon().appendQueryParameter("limit", "4").build(),
				null, null, null, null)) {
			assertEquals(4, c.getCount());
		}
	}
}

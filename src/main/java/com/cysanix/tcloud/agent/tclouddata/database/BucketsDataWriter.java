/*
 * Supplies one bucket record to the TcloudDatabase.Insertable contract as the same three columns,
 * either bound into an InsertHelper row or packed into ContentValues.
 */
package com.cysanix.tcloud.agent.tclouddata.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.cysanix.tcloud.service.lib.TcloudData;

public class BucketsDataWriter implements TcloudDatabase.Insertable {
	private TcloudData.Bucket bucketData;
	
	/**
	 * 생성자 입니다.<br>
	 * @param bucketData
	 */
	public BucketsDataWriter(TcloudData.Bucket bucketData) {
		this.bucketData = bucketData;
	}
	
	@Override
	public long fastInsert(DatabaseUtils.InsertHelper insertHelper) {
		// prepareForInsert must come before the binds; execute returns the new row id, or -1 when
		// the insert fails, for instance on a repeated bucket_id, which is the primary key of the
		// buckets table.
		insertHelper.prepareForInsert();
		insertHelper.bind(insertHelper.getColumnIndex("bucket_display_name"), bucketData.bucketDisplayName);
		insertHelper.bind(insertHelper.getColumnIndex("bucket_id"), bucketData.bucketId);
		insertHelper.bind(insertHelper.getColumnIndex("media_type"), bucketData.mediaType);
		
		return insertHelper.execute();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
        
		values.put("bucket_display_name", bucketData.bucketDisplayName);
        values.put("bucket_id", bucketData.bucketId);
        values.put("media_type", bucketData.mediaType);
		
		return values;
	}

}

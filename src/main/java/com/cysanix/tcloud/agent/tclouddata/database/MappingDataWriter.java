/*
 * Supplies one mapping row, linking a content_id to a bucket_id with its media_type, through the
 * Insertable contract, either as three bound columns or as ContentValues with the same keys.
 */
package com.cysanix.tcloud.agent.tclouddata.database;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.cysanix.tcloud.service.lib.TcloudData;

public class MappingDataWriter implements TcloudDatabase.Insertable {
	private TcloudData.MappingData mappingData;
	
	/**
	 * 생성자 입니다.<br>
	 * @param mappingData
	 */
	public MappingDataWriter(TcloudData.MappingData mappingData) {
		this.mappingData = mappingData;
	}
	
	@Override
	public long fastInsert(DatabaseUtils.InsertHelper insertHelper) {
		insertHelper.prepareForInsert();
		// The mapping table has no key or unique constraint, so inserting the same pair twice
		// keeps both rows, and each copy yields its own row in the joined views.
		insertHelper.bind(insertHelper.getColumnIndex("bucket_id"), mappingData.bucketId);
		insertHelper.bind(insertHelper.getColumnIndex("content_id"), mappingData.contentId);
		insertHelper.bind(insertHelper.getColumnIndex("media_type"), mappingData.mediaType);
		
		return insertHelper.execute();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
        
		values.put("bucket_id", mappingData.bucketId);
        values.put("content_id", mappingData.contentId);
        values.put("media_type", mappingData.mediaType);
		
		return values;
	}

}

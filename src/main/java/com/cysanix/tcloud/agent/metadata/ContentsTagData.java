/*
 * Links one tag ID to one content ID as a row of a tag mapping table. The row is written either
 * through a prepared InsertHelper or as ContentValues, and both paths use the same two column
 * names.
 */
package com.cysanix.tcloud.agent.metadata;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;

public class ContentsTagData implements TcloudDatabase.Insertable {

	public String tagId;
	public String contents_id;

	@Override
	public long fastInsert(DatabaseUtils.InsertHelper insertHelper) {
		// prepareForInsert must come before the binds. execute returns the new row ID, or -1 when
		// the insert fails.
		insertHelper.prepareForInsert();
		insertHelper.bind(insertHelper.getColumnIndex("tag_id"), tagId);
		insertHelper.bind(insertHelper.getColumnIndex("contents_id"), contents_id);
		return insertHelper.execute();
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("tag_id", tagId);
		values.put("contents_id", contents_id);
		return values;
	}

}

/*
 * Wraps a cursor and reads columns by name, turning a missing column or null string into "", and
 * records whether a cursor was given at all.
 */
package com.cysanix.core.mediacursor;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.cysanix.tcloud.agent.assist.Trace;

public class DatabaseCursor extends CursorWrapper {
	private static final String LOG_TAG = DatabaseCursor.class.getSimpleName();
	
	public DatabaseCursor(Cursor cursor) {
		super(cursor);
		
		if (cursor == null) {
			isValidCursor = false;
		}
		else {
			isValidCursor = true;
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so the value set in the constructor is
	 * the one that holds.
	 */
	private boolean isValidCursor = true;
	
	public boolean isValidCursor() {
		return isValidCursor;
	}
	
	public String getStringFieldValue(String fieldName) {
		// A negative index means the column is not in the projection; that is logged and ""
		// returned instead of reading.
		int index = getColumnIndex(fieldName);
		if (index < 0) {
			Trace.Debug(">> column index is wrong!!, fieldName : " + fieldName + ", index : " + index);
			return "";
		}
		
		String retVal = getString(getColumnIndex(fieldName));
		if (retVal == null) {
			retVal = "";
		}
		return retVal;
	}
	
	public long getLongFieldValue(String fieldName) {
		// The column must be in the cursor's projection.
		return getLong(getColumnIndex(fieldName));
	}
	
	public int getIntFieldValue(String fieldName) {
		return getInt(getColumnIndex(fieldName));
	}
}

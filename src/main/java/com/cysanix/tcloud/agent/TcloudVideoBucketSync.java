/*
 * Brings the video rows of the local buckets table in line with what the server reports. sync runs
 * four steps in order. loadStorageList asks the server for the video list and, on success, records
 * one fixed root bucket with id "1". loadDeviceList reads the local video buckets,
 * transactionCategory splits their ids into delete, update and insert lists, and transaction
 * writes those lists to the database. The instance fields carry state between the steps and are
 * emptied once consumed, except currentBucketList, which keeps the synced buckets until
 * clearBucketList is called.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.TcloudVideoListLoader;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.tclouddata.database.BucketsDataWriter;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData.Bucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.cysanix.tcloud.service.lib.TcloudStore;

public class TcloudVideoBucketSync
{
	private static final String TAG = TcloudVideoBucketSync.class.getSimpleName();
	
	/**
	 * Server-side buckets keyed by bucket id; filled by loadStorageList and emptied by
	 * transactionCategory.
	 */
	private HashMap<String, Bucket> storageMap = new HashMap<String, Bucket>();
	/**
	 * Local video buckets keyed by bucket id, read from the buckets table by loadDeviceList.
	 */
	private HashMap<String, Bucket> deviceMap = new HashMap<String, Bucket>();
	/**
	 * Buckets present on the server after a sync (updates first, then inserts); sync only appends
	 * to it, so entries accumulate across calls until clearBucketList runs.
	 */
	private ArrayList<Bucket> currentBucketList	= new ArrayList<Bucket>();
	private ArrayList<Bucket> insertList = new ArrayList<Bucket>();
	private ArrayList<Bucket> deleteList = new ArrayList<Bucket>();
	private ArrayList<Bucket> updateList = new ArrayList<Bucket>();
	private Context context;
	
	public TcloudVideoBucketSync() {
		Trace.Debug("++ TcloudViedoBucketSync.TcloudVideoBucketSync()");
		
		context = MainApplication.getContext();
	}
	
	/**
	 * The order matters: both maps must be filled before transactionCategory compares them, and
	 * transaction writes the lists that transactionCategory fills. When the request fails,
	 * nothing changes and false is returned.
	 */
	public boolean sync() {
		Trace.Debug("++ TcloudViedoBucketSync.sync()");
		
		if (!loadStorageList()) {
			return false;
		}
		loadDeviceList();
		transactionCategory();
		transaction();
		
		return true;
	}
	
	/**
	 * Returns the field itself, not a copy, so clearBucketList also empties a list a caller is
	 * holding.
	 */
	public ArrayList<Bucket> getBucketList() {
		Trace.Debug("++ TcloudViedoBucketSync.getBucketList()");
		
		return currentBucketList;
	}

	public void clearBucketList() {
		Trace.Debug("++ TcloudViedoBucketSync.clearBucketList()");
		
		currentBucketList.clear();
	}
	
	private boolean loadStorageList() {
		Trace.Debug("++ TcloudViedoBucketSync.loadStorageList()");

		String memberNumber = AccountManagerSync.getMemberNumber(context);
		TcloudVideoListLoader videoLoader	= new TcloudVideoListLoader();
		// Only whether the request succeeds matters here: the loaded items are discarded and one
		// fixed root bucket stands for the whole server list.
		ResponseBase response = videoLoader.requestDataList("", "tcloud",  memberNumber);
		
		if(response.isSuccess()) {
			Bucket data = new Bucket();
			data.bucketDisplayName	= "tcloud";
			data.bucketId	= "1";
			data.mediaType	= TcloudStore.Files.MEDIA_TYPE_VIDEO;
			storageMap.put(data.bucketId, data);
			
			videoLoader.clearDataList();
			videoLoader.clearMappingList();

		} else {
			Trace.Debug(">> load root video bucket : " + response.getStatusCode());
			return false;
		}
		
		return true;
	}
	
	private void loadDeviceList() {
		Trace.Debug("++ TcloudViedoBucketSync.loadDeviceList()");
		TcloudDatabase dbHelper = new TcloudDatabase(MainApplication.getContext());
		dbHelper.open("tcloud");
		
		Cursor cursor = null;

		try {
			// Only rows with media_type 3 are read, so buckets of other media types never reach
			// deleteList and are left untouched.
			String whereClause = "media_type='3'";
			cursor = dbHelper.query("buckets", null, whereClause, null, null, null, null);
	
			// An empty table leaves deviceMap empty; the finally block still closes the cursor and
			// the database.
			if( cursor.moveToFirst() == false ) {
				Trace.Debug(">> loadDeviceList moveToFirst failed");
				return;
			}
	
			do
			{
				Bucket bucket = new Bucket();
				bucket.bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
				bucket.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
				bucket.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
	
				deviceMap.put(bucket.bucketId, bucket);
	
			} while(cursor.moveToNext());
			
		}
		finally {
			if(cursor != null)
				cursor.close();
	
			dbHelper.close();
		}
	}
	
	private void transactionCategory(){
		Trace.Debug("++ TcloudViedoBucketSync.transactionCategory()");
		
		// Example: local ids {1, 5} and server id {1} give deleteList {5}, updateList {1} and an
		// empty insertList.
		Iterator<String> deviceKey = deviceMap.keySet().iterator();
		
		while( deviceKey.hasNext() ) {
			String key = deviceKey.next();
			if ( !(storageMap.containsKey(key)) ) {
				Trace.Debug("transactionCategory add deleteList");
				deleteList.add(deviceMap.get(key));
			}
		}
		
		Iterator<String> storageKey = storageMap.keySet().iterator();
		
		while( storageKey.hasNext() ) {
			String key = storageKey.next();
				if ( deviceMap.containsKey(key) ) {
					Trace.Debug(">> transactionCategory add updateList");
				updateList.add(storageMap.get(key));
			} else {
				Trace.Debug(">> transactionCategory add insertList");
				insertList.add(storageMap.get(key));
			}
		}
		
		// Updated buckets come before inserted ones in the list that getBucketList hands out.
		currentBucketList.addAll(updateList);
		currentBucketList.addAll(insertList);

		// Emptying both maps lets the next sync start from fresh reads instead of merging with old
		// keys.
		storageMap.clear();
		deviceMap.clear();
	}
	
	/**
	 * Applies the lists in the order delete, update, insert, each inside its own begin/end pair.
	 * If open fails, false is returned and the lists are kept; the finally block closes the
	 * database either way.
	 */
	private boolean transaction() {
		Trace.Debug("++ TcloudViedoBucketSync.transaction()");
		
		TcloudDatabase dbHelper = new TcloudDatabase(MainApplication.getContext());
		
		TCloudResultCode resultCode = dbHelper.open("tcloud");
		
		try {
			if( resultCode.isSuccessCode() == false) {
				Trace.Debug(">> database open failed");
				return false;
			}
			
			Trace.Debug(">> TcloudVideoBucketSync transaction start....");
		
			String whereClause = "";
			
			dbHelper.beginTransaction();
			
			for( Bucket delete : deleteList ) {
				Trace.Debug(">> transaction delete");
				// The bucket id is quoted with sqlEscapeString before being joined into the where
				// clause.
				whereClause = "bucket_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(delete.bucketId));
				dbHelper.deleteAnyTable("buckets", whereClause, null);
			}
		
			dbHelper.endTransaction();
		
			dbHelper.beginTransaction();
		
			for( Bucket update : updateList ) {
				Trace.Debug(">> transaction update");
		
				whereClause = "bucket_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(update.bucketId));
				BucketsDataWriter dataWriter	= new BucketsDataWriter(update);
				dbHelper.updateAnyTable("buckets", dataWriter.getContentValues(), whereClause, null);
			}
		
			dbHelper.endTransaction();
		
			// Inserts use the fast-insert transaction bound to the buckets table, with
			// BucketsDataWriter building each row.
			dbHelper.beginFastInsertTransaction("buckets");
			
			for(Bucket data : insertList)
			{
				Trace.Debug(">> transaction bucket insert");
		
				BucketsDataWriter	dataWriter	= new BucketsDataWriter(data);
				dbHelper.insert(dataWriter);
			}
		
			dbHelper.endFastInsertTransaction();
		
			Trace.Debug(">> TcloudVideoBucketSync transaction end....");
		
			deleteList.clear();
			updateList.clear();
			insertList.clear();
		}
		finally {
			dbHelper.close();
		}
		
		return true;
	}
}

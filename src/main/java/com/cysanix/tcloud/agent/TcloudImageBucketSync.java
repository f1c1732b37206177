/*
 * Keeps the local "buckets" table in step with the cloud image store, which is reduced to a single
 * bucket with id "0" whenever the cloud image list request succeeds. Local image buckets are
 * loaded into `deviceMap` and the cloud bucket into `storageMap`, both keyed by bucket id.
 * Comparing the two maps fills delete, update and insert lists, which are then applied to the
 * table in that order. Updated and inserted buckets are also added to `currentBucketList`, which
 * callers read through `getBucketList`. The maps are emptied after each comparison, and the change
 * lists are emptied only after a successful apply.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.database.Cursor;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.TcloudImageListLoader;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.tclouddata.database.BucketsDataWriter;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData.Bucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import com.cysanix.tcloud.service.lib.TcloudStore;

public class TcloudImageBucketSync {
	private static final String TAG = TcloudImageBucketSync.class.getSimpleName();
	/**
	 * Captured from the application when the object is built; used to look up the member number.
	 */
	private Context context = null;
	
	//buckets 정보를 담을 map 
	private HashMap<String, Bucket> storageMap = new HashMap<String, Bucket>();
	/**
	 * Keyed by bucket id, so a later row with the same id replaces an earlier one.
	 */
	private HashMap<String, Bucket> deviceMap = new HashMap<String, Bucket>();
	
	/**
	 * Added to on every successful sync and never cleared by `sync` itself, so repeated syncs
	 * accumulate entries until `clearBucketList` is called.
	 */
	private ArrayList<Bucket> currentBucketList = new ArrayList<Bucket>();
	/**
	 * Filled by `transactionCategory` and consumed by `transaction`.
	 */
	private ArrayList<Bucket> insertList = new ArrayList<Bucket>();
	private ArrayList<Bucket> deleteList = new ArrayList<Bucket>();
	private ArrayList<Bucket> updateList = new ArrayList<Bucket>();
	

	public TcloudImageBucketSync() {
		Trace.Debug("++ TcloudImageBucketSync.TcloudImageBucketSync()");
		this.context = MainApplication.getContext();
	}
	
	/**
	 * The lists are filled before transaction() runs, so the maps must be loaded first. When the
	 * storage list can't be loaded, nothing changes and false is returned.
	 */
	public boolean sync() {
		Trace.Debug("++ TcloudImageBucketSync.sync()");
		
		if (!loadStorageList()) {
			return false;
		}
		loadDeviceList();
		
		transactionCategory();
		transaction();
		return true;
	}

	/**
	 * Returns the live list rather than a copy, so a later `clearBucketList` or `sync` changes
	 * what the caller holds.
	 */
	public ArrayList<Bucket> getBucketList() {
		Trace.Debug("++ TcloudImageBucketSync.getBucketList()");
		return this.currentBucketList;
	}
	
	public void clearBucketList() {
		Trace.Debug("++ TcloudImageBucketSync.clearBucketList()");
		this.currentBucketList.clear();
	}

	/**
	 * Only success or failure of the request matters here; the loader's lists are cleared once
	 * success is known, since the bucket is built locally.
	 */
	private boolean loadStorageList() {
		Trace.Debug("++ TcloudImageBucketSync.loadStorageList()");
		ResponseBase response;
		boolean result = true;
		
		String memberNumber = AccountManagerSync.getMemberNumber(context);
		TcloudImageListLoader imageListLoader = new TcloudImageListLoader();
		response = imageListLoader.requestDataList("", "tcloud", memberNumber);
		
		// The storage side only ever holds one bucket, id "0" named "tcloud", which stands for the
		// whole image list.
		if (response.isSuccess()) {
			//그냥 tcloud imagelist를 가져올때 전체를 가져오게 위해서
			Bucket bucketInfo = new Bucket();
			bucketInfo.bucketDisplayName = "tcloud"; 
			bucketInfo.bucketId = "0"; 
			bucketInfo.mediaType = TcloudStore.Files.MEDIA_TYPE_IMAGE;
			storageMap.put(bucketInfo.bucketId, bucketInfo);
			
			imageListLoader.clearDataList();
			imageListLoader.clearMappingList();
		} else {
			Trace.Debug(">> load root image bucket : "+ response.getStatusCode());
			result = false;
		}
		
		return result;
	}

	/**
	 * An empty result returns early, and the finally block still closes the cursor and database.
	 */
	private void loadDeviceList() {
		Trace.Debug("++ TcloudImageBucketSync.loadDeviceList()");
		
		TcloudDatabase database = new TcloudDatabase(MainApplication.getContext());
		database.open("tcloud");		
		Cursor cursor = null;		
		try {
			// Only rows whose media_type column holds '1' are treated as image buckets.
			String whereClause = "media_type='1'";
			cursor = database.query("buckets", null,
					whereClause, null, null, null, null);
			if(!cursor.moveToFirst()) {
				Trace.Debug(">> loadDeviceList moveToFirst failed");
				return;
			}
			do {
				Bucket bucket = new Bucket();
				bucket.bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name")); 
				bucket.bucketId = cursor.getString(cursor.getColumnIndex("bucket_id")); 
				bucket.mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
				
				deviceMap.put(bucket.bucketId, bucket);				
			} while (cursor.moveToNext());
		} finally {
			if(cursor != null)
				cursor.close();
			
			database.close();
		}
	}
	
	
	/**
	 * Example: the device has ids "0" and "5" and storage has "0"; "5" goes to deleteList, "0" to
	 * updateList, and nothing is inserted; with an empty device table "0" would be inserted
	 * instead.
	 */
	private void transactionCategory() {
		Iterator<String> iterator = null;
		
		iterator = deviceMap.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			if(!storageMap.containsKey(key)) {
				Trace.Debug("transactionCategory add deleteList");
				Bucket bucketInfo = deviceMap.get(key);
				deleteList.add(bucketInfo);
			} 
		}		

		iterator = storageMap.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			if(deviceMap.containsKey(key)) {
				Trace.Debug("transactionCategory add updateList");
				updateList.add(storageMap.get(key));
			} else {
				Trace.Debug("transactionCategory add insertList");
				insertList.add(storageMap.get(key));
			}
		}
		
		// Updated buckets come before inserted ones in the list returned to callers.
		currentBucketList.addAll(updateList);
		currentBucketList.addAll(insertList);

		//메모리 비우자
		storageMap.clear();
		// Emptying both maps lets the next sync start from fresh loads.
		deviceMap.clear();
	}
	
	/**
	 * Deletes, updates and inserts each run in their own transaction, in that order.
	 */
	private boolean transaction() {
		Trace.Debug("++ TcloudImageBucketSync.transaction()");
		
		TcloudDatabase database = new TcloudDatabase(MainApplication.getContext());
		TCloudResultCode resultCode = database.open("tcloud");
		try {		
			if(resultCode.isSuccessCode()) {
				Trace.Debug(">> TcloudVideoBucketSync transaction start....");
				
				//delete
				database.beginTransaction();
				for(Bucket deleteBucket : deleteList) {
					Trace.Debug(">> transaction delete");
					String whereClause = "bucket_id=?";
					database.deleteAnyTable("buckets", whereClause, new String[] {deleteBucket.bucketId});
				}
				database.endTransaction();
				
				database.beginTransaction();
				for(Bucket updateBucket : updateList) {
					Trace.Debug(">> transaction update");
					String whereClause = "bucket_id=?";
					BucketsDataWriter updateItem = new BucketsDataWriter(updateBucket);
					database.updateAnyTable("buckets", updateItem.getContentValues(), whereClause, new String[] {updateBucket.bucketId});
				}
				database.endTransaction();
								
				//fast insert
				database.beginFastInsertTransaction("buckets");
				// Inserts use the table's fast insert transaction opened just above rather than a
				// plain transaction.
				for(Bucket insertBucket : insertList) {
					Trace.Debug(">> transaction insert");
					BucketsDataWriter insertItem = new BucketsDataWriter(insertBucket);
					database.insert(insertItem);
				}
				database.endFastInsertTransaction();

				// Cleared only after all three phases run, so no change is applied twice by a
				// later sync.
				deleteList.clear();
				updateList.clear();
				insertList.clear();
				
			} else {
				// When the database does not open, the change lists stay filled and the next sync
				// adds to them.
				Trace.Debug(">> database open failed");
				return false;				
			}
		} finally {
			database.close();
		}
		
		return true;
	}	
}

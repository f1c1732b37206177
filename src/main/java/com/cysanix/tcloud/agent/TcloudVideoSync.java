/*
 * Mirrors the server's video files into the local tcloudfiles table and replaces the video rows of
 * the mapping table. Callers drive it step by step: loadStorageList fetches the server files and
 * mapping entries, and loadDeviceList reads the local video rows. transactionCategory then sorts
 * content ids into delete, update and insert lists, and transaction writes the file changes first
 * and the mappings second. The fields hold state between these calls and are cleared as each step
 * consumes them. isChanged reports whether any file row has been deleted, updated or inserted
 * since construction.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.TcloudVideoListLoader;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;
import com.cysanix.tcloud.agent.tclouddata.database.MappingDataWriter;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.tclouddata.database.VideoDataWriter;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData.Bucket;
import com.cysanix.tcloud.service.lib.TcloudData.MappingData;
import com.cysanix.tcloud.service.lib.TcloudData.Videos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TcloudVideoSync
{
	private static final String TAG = TcloudVideoSync.class.getSimpleName();
	
	/**
	 * Filled from the constructor argument with addAll, so later adds or removes on the caller's
	 * list do not reach this object.
	 */
	private ArrayList<Bucket> bucketList = new ArrayList<Bucket>();
	/**
	 * Buckets whose server mapping list came back empty; transactionFileList deletes them from the
	 * buckets table.
	 */
	private ArrayList<Bucket> deleteBucketList = new ArrayList<Bucket>();
	
	/**
	 * Server videos keyed by content id.
	 */
	private HashMap<String, Videos> storageMap = new HashMap<String, Videos>();
	/**
	 * Local video rows keyed by content id, read from tcloudfiles.
	 */
	private HashMap<String, Videos> deviceMap = new HashMap<String, Videos>();
	/**
	 * Mapping entries gathered from the server; transactionMappingList writes them in place of the
	 * existing local video mappings.
	 */
	private ArrayList<MappingData> mappingList = new ArrayList<MappingData>();
	private ArrayList<Videos> insertList = new ArrayList<Videos>();
	private ArrayList<Videos> deleteList = new ArrayList<Videos>();
	private ArrayList<Videos> updateList = new ArrayList<Videos>();
	private Context context;
	/**
	 * Set true by any delete, update or insert in transactionFileList and reset only in the
	 * constructor.
	 */
	private boolean isChanged;
	
	public TcloudVideoSync(ArrayList<Bucket> bucketList) {
		Trace.Debug("++ TcloudVideoSync.TcloudVideoSync(ArrayList<TcloudData.Bucket> bucketList)");
		
		context = MainApplication.getContext();
		
		this.bucketList.addAll(bucketList);
		
		isChanged	= false;
		Trace.Debug(">> isChanged = false");
	}
	
	public boolean loadStorageList() {
		Trace.Debug("++ TcloudVideoSync.loadStorageList()");
		
		TcloudVideoListLoader videoLoader	= new TcloudVideoListLoader();
		String memberNumber = AccountManagerSync.getMemberNumber(context);
		
		ResponseBase response = videoLoader.requestDataList("", "tcloud", memberNumber);
		
		// NO_CONTENTS is checked before isSuccess. An empty server account removes the root bucket
		// '1' locally and counts as a loaded, empty list: storageMap stays empty. A failed request
		// returns false.
		if (response.getResultHeaderCode().equals(ResultHeaderCode.RESPONSE_CODE_NO_CONTENTS)) {
			Trace.Debug(">> delete root bucket ");
			TcloudDatabase dbHelper = new TcloudDatabase(MainApplication.getContext());
			dbHelper.open("tcloud");	
			dbHelper.beginTransaction();
			String whereClause = "bucket_id='1'";
			dbHelper.deleteAnyTable("buckets", whereClause, null);
			dbHelper.endTransaction();
			
			dbHelper.close();
			
			videoLoader.clearDataList();
			videoLoader.clearMappingList();
			Trace.Debug(">> loadStorageList() = true");
			return true;
		}
		
		if(response.isSuccess() == false) {
			videoLoader.clearDataList();
			videoLoader.clearMappingList();
			Trace.Debug(">> loadStorageList() = false");
			return false;
		}
		
		// When the server returns the same content id twice, put keeps only the later entry.
		for(Videos data : videoLoader.getDataList()) {
			storageMap.put(data.contentId, data);
		}
		
		mappingList.addAll(videoLoader.getMappingList());

		videoLoader.clearDataList();
		videoLoader.clearMappingList();
		Trace.Debug(">> loadStorageList() = true");
		return true;
	}
	
	private boolean loadMappingList() {
		Trace.Debug("++ TcloudVideoSync.loadMappingList()");
		
		boolean isMapping = true;
		
		TcloudVideoListLoader videoLoader = new TcloudVideoListLoader();
		String memberNumber = AccountManagerSync.getMemberNumber(context);
		
		for(Bucket bucket : bucketList) {
			Trace.Debug(">> loadMappingList : " + bucket.bucketId + ":" + bucket.bucketDisplayName);
		
			// Ids "0" and "1" get no request of their own; "1" is the root bucket that
			// TcloudVideoBucketSync creates.
			if(bucket.bucketId.equals("0") || bucket.bucketId.equals("1")) {
				continue;
			}
			else {
				ResponseBase response	= videoLoader.requestDataList(bucket.bucketId, bucket.bucketDisplayName, memberNumber);
				
				// A failed request makes the overall result false but does not stop the loop; the
				// bucket is still judged by its mapping list below, so an empty list queues it for
				// deletion.
				if(response.isSuccess() == false) {
					isMapping = false;
					Trace.Debug(">> loadMappingList() = false");
				}
				
				Trace.Debug(">> video sync videoloader mappinglist size : " + videoLoader.getMappingList().size());
				
				if(videoLoader.getMappingList().size() <= 0) {
					Trace.Debug(">> video sync add delete bucket list : " + bucket.bucketId);
					
					deleteBucketList.add(bucket);
				} else {
					mappingList.addAll(videoLoader.getMappingList());
				}

				// One loader serves every bucket, so its lists must be cleared before the next
				// request, or entries would carry over.
				videoLoader.clearMappingList();
				videoLoader.clearDataList();
			}
		}
		
		Trace.Debug(">> isMapping = " + isMapping);
		return isMapping;
	}

	public void loadDeviceList() {
		Trace.Debug("++ TcloudVideoSync.loadDeviceList()");
		
		TcloudDatabase dbHelper = new TcloudDatabase(MainApplication.getContext());
		dbHelper.open("tcloud");
		Cursor cursor = null;
		String whereClause = "media_type='3'";

		try {
			cursor = dbHelper.query("tcloudfiles", 
										null, 							// 특정 column
										whereClause, 					// where 문
										null, 							// 디비와 where 문 검색
										null, 							// group by 문
										null, 							// having 문
										null								// order by 문
										);
			
			if(cursor.moveToFirst() == false) {
				return;
			}

			do {
				// content_id is read explicitly because it is the key that transactionCategory
				// matches against the server's content ids.
				Videos data = new Videos(cursor);
				data.contentId	= cursor.getString(cursor.getColumnIndex("content_id"));
				
				deviceMap.put(data.contentId, data);
			} while(cursor.moveToNext());
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * Ids found only on the device go to deleteList, ids found on both sides go to updateList, and
	 * ids found only on the server go to insertList. Example: device {a, b} and server {b, c} give
	 * delete {a}, update {b} and insert {c}.
	 */
	public void transactionCategory(){
		Trace.Debug("++ TcloudVideoSync.transactionCategory()");
		
		Iterator<String> deviceKey = deviceMap.keySet().iterator();
		
		while( deviceKey.hasNext() ) {
			String key = deviceKey.next();
			if ( !(storageMap.containsKey(key)) ) {
				Trace.Debug(">> transactionCategory add deleteList");
				deleteList.add(deviceMap.get(key));
			}
		}
		
		Iterator<String> storageKey = storageMap.keySet().iterator();
		
		while( storageKey.hasNext() ) {
			String key = storageKey.next();
			if ( deviceMap.containsKey(key) ) {
				Trace.Debug(">> transactionCategory add updateList");
				// For a matching id the server record is kept, but the local row id and locally
				// held fields are copied onto it. The update can then target the row by _id and
				// overwrite it with server data while keeping values such as bookmark and resume
				// position.
				Videos data = storageMap.get(key);
				
				data.id								= deviceMap.get(key).id;
				data.bookmark						= deviceMap.get(key).bookmark;
				data.category						= deviceMap.get(key).category;
				data.cloudCachedPath				= deviceMap.get(key).cloudCachedPath;
				data.cloudIsAvailableOffline		= deviceMap.get(key).cloudIsAvailableOffline;
				data.cloudIsCached					= deviceMap.get(key).cloudIsCached;
				data.cloudIsDir						= deviceMap.get(key).cloudIsDir;
				data.cloudRevision					= deviceMap.get(key).cloudRevision;
				data.description					= deviceMap.get(key).description;
				data.duration						= deviceMap.get(key).duration;
				data.isPlayed						= deviceMap.get(key).isPlayed;
				data.isPrivate						= deviceMap.get(key).isPrivate;
				data.latitude						= deviceMap.get(key).latitude;
				data.longitude						= deviceMap.get(key).longitude;
				data.miniThumbMagic					= deviceMap.get(key).miniThumbMagic;
				data.resolution						= deviceMap.get(key).resolution;
				data.resumePos						= deviceMap.get(key).resumePos;
				data.tags							= deviceMap.get(key).tags;
				data.cloudIsAvailableThumb			= deviceMap.get(key).cloudIsAvailableThumb;
				
				updateList.add(storageMap.get(key));
			} else {
				Trace.Debug(">> transactionCategory add insertList");
					insertList.add(storageMap.get(key));
				}
			}
	
		// Both maps are emptied so a later load starts fresh; the category lists stay until
		// transactionFileList writes them.
		storageMap.clear();
		deviceMap.clear();
	}
	
	/**
	 * File rows are written before mappings, and the returned value comes from
	 * transactionMappingList alone.
	 */
	public boolean transaction() {
		Trace.Debug("++ TcloudVideoSync.transaction()");
		
		transactionFileList();
		
		boolean isTransaction = transactionMappingList();
		
		Trace.Debug(">> isTransaction = " + isTransaction);
		
		return isTransaction;
	}
	
	private boolean transactionFileList() {
		Trace.Debug("++ TcloudVideoSync.transactionFileList()");
		
		TcloudDatabase dbHelper = new TcloudDatabase(MainApplication.getContext());
		
		TCloudResultCode resultCode = dbHelper.open("tcloud");
		
		try {
			
			if(resultCode.isSuccessCode() == false) {
				Trace.Debug(">> database open failed");
				return false;
			}
			
			dbHelper.updateAutoIncrementIndex();
			Trace.Debug(">> TcloudVideoSync transactionFileList start....");
			
			String whereClause = "";
			dbHelper.beginTransaction();
			
			for( Videos delete : deleteList ) {
				Trace.Debug(">> TcloudVideoSync transaction delete");
				isChanged	= true;
		
				// Deletes match on content id, quoted with sqlEscapeString.
				whereClause = "content_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(delete.contentId));
				dbHelper.deleteAnyTable("tcloudfiles", whereClause, null);
			}
		
			dbHelper.endTransaction();
		
			dbHelper.beginTransaction();
		
			for( Videos update : updateList ) {
				Trace.Debug(">> TcloudVideoSync transaction update");
				isChanged	= true;
		
				// Updates match on the local _id that transactionCategory copied over from the
				// device row.
				whereClause = "_id='" + update.id + "'";
				VideoDataWriter dataWriter	= new VideoDataWriter(update);
				dbHelper.updateAnyTable("tcloudfiles", dataWriter.getContentValues(), whereClause, null);
			}
		
			dbHelper.endTransaction();
		
			// Inserts use the fast-insert transaction bound to tcloudfiles, with VideoDataWriter
			// building each row.
			dbHelper.beginFastInsertTransaction("tcloudfiles");
			
			for(Videos data : insertList)
			{
				Trace.Debug(">> TcloudVideoSync transaction insert");
				isChanged	= true;
		
				VideoDataWriter	dataWriter	= new VideoDataWriter(data);
				dbHelper.insert(dataWriter);
			}
			
			dbHelper.endFastInsertTransaction();
			
			dbHelper.beginTransaction();
			
			Trace.Debug(">> video sync transcation delete bucket size : " + deleteBucketList.size());
			// Buckets queued in deleteBucketList are removed from the buckets table in their own
			// transaction, after the file changes.
			for( int i=0; i<deleteBucketList.size(); i++ ) {
				Bucket delete = deleteBucketList.get(i);
				whereClause = "bucket_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(delete.bucketId));
				dbHelper.deleteAnyTable("buckets", whereClause, null);
			}
		
			dbHelper.endTransaction();
		
			Trace.Debug(">> TcloudVideoSync transactionFileList end....");
			
			// The lists are cleared only after every phase has run; when open fails they are kept
			// for a later call.
			deleteList.clear();
			updateList.clear();
			insertList.clear();
			deleteBucketList.clear();
		}
		finally {
			dbHelper.close();
		}
		
		return true;
	}
	
	public boolean transactionMappingList() {
		Trace.Debug("++ TcloudVideoSync.transactionMappingList()");
		
		TcloudDatabase dbHelper = new TcloudDatabase(MainApplication.getContext());
		
		TCloudResultCode resultCode = dbHelper.open("tcloud");
		
		try {
			if(resultCode.isSuccessCode() == false)
			{
				Trace.Debug(">> database open failed");
				// mappingList is emptied on open failure, so these entries are not inserted by a
				// later call.
				mappingList.clear();
				return false;
			}
		
			Trace.Debug(">> TcloudVideoSync transactionMappingList start....");
			
			// Every existing video mapping is deleted before mappingList is inserted, so the local
			// video mappings are replaced rather than merged.
			String whereClause = "media_type='3'";		
			Trace.Debug(">> whereClause/" + whereClause + " ");
			dbHelper.beginTransaction();
			dbHelper.deleteAnyTable("mapping", whereClause, null);
			Trace.Debug(">> whereClause/mapping ");
			dbHelper.endTransaction();
	
			if(resultCode.isSuccessCode() == false) {
				mappingList.clear();
				return false;
			}
			
			// Inserts use the fast-insert transaction bound to the mapping table, with
			// MappingDataWriter building each row.
			dbHelper.beginFastInsertTransaction("mapping");
			for(MappingData data : mappingList) {
				MappingDataWriter dataWriter	= new MappingDataWriter(data);
				dbHelper.insert(dataWriter);
			}
		
			dbHelper.endFastInsertTransaction();
		
			Trace.Debug(">> TcloudVideoSync transactionMappingList end....");
			
			mappingList.clear();
		}
		finally {
			dbHelper.close();
		}
		
		return true;
	}
	
	public boolean isChanged() {
		Trace.Debug("++ TcloudVideoSync.isChanged()");
		Trace.Debug(">> isChanged = " + isChanged);
		return isChanged;
	}
}

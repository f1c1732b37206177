/*
 * Brings the image rows (media_type '1') of the local tcloudfiles table in line with the server's
 * image list, matched by content id, and replaces the image rows of the mapping table. A caller
 * runs the steps in order: loadStorageList fills storageMap and mappingList, loadDeviceList fills
 * deviceMap, transactionCategory splits both maps into delete, update and insert lists, and
 * transaction writes those lists and then the mapping rows. All of this lives in instance fields
 * that the steps hand on to each other, so one instance serves one sync pass. isChanged then tells
 * whether any file row was written.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.database.Cursor;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.TcloudImageListLoader;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;
import com.cysanix.tcloud.agent.tclouddata.database.ImagesDataWriter;
import com.cysanix.tcloud.agent.tclouddata.database.MappingDataWriter;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;
import com.cysanix.tcloud.service.lib.TcloudData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 이미지를 동기화 하기 위해 디바이스와 스토리지의 이미지 정보를 
 * 생성 업데이트 그리고 이컬럼화를 위한 매핑데이터를 갖고있는다.
 *
 */

public class TcloudImageSync {

	/** TAG */
	private static final String TAG = TcloudImageSync.class.getSimpleName();
	
	/** bucket 리스트 */
	private ArrayList<TcloudData.Bucket> bucketList = new ArrayList<TcloudData.Bucket>();
	/**
	 * Buckets whose rows transactionFileList removes from the buckets table; the list is cleared
	 * after that write.
	 */
	private ArrayList<TcloudData.Bucket> deleteBucketList = new ArrayList<TcloudData.Bucket>();
	
	/** 서버의 이미지 리스트를 담고있는 맵 */
	private HashMap<String, TcloudData.Images> storageMap = new HashMap<String, TcloudData.Images>();
	/** 디바이스의 이미지 정보를 담고있는 맵 */
	private HashMap<String, TcloudData.Images> deviceMap = new HashMap<String, TcloudData.Images>();
	/** 해당 폴더의 매핑리스트 */
	private ArrayList<TcloudData.MappingData> mappingList = new ArrayList<TcloudData.MappingData>();
	
	/** 디바이스 정보가 변경되었는지 여부 */
	private boolean isChanged;
	
	/** Context */
	private Context context = null;
	
	/** insert 리스트 */
	private ArrayList<TcloudData.Images> insertList = new ArrayList<TcloudData.Images>();
	/** delete 리스트 */
	private ArrayList<TcloudData.Images> deleteList = new ArrayList<TcloudData.Images>();
	/** update 리스트 */
	private ArrayList<TcloudData.Images> updateList = new ArrayList<TcloudData.Images>();
	
	/**
	 * 생성자
	 * 
	 * @param bucketList
	 */
	public TcloudImageSync(ArrayList<TcloudData.Bucket> bucketList){
		Trace.Debug("++ TcloudImageSync.TcloudImageSync(ArrayList<TcloudData.Bucket> bucketList)");
		
		this.context = MainApplication.getContext();
		// The caller's list is copied into this instance's own list, so later changes to the
		// caller's list do not reach it, though the bucket objects are shared.
		this.bucketList.addAll(bucketList);
		// Stays false until transactionFileList deletes, updates or inserts at least one row.
		isChanged = false;
	}
	
	/**
	 * 스토리지의 모든 이미지 리스트를 받아온다.
	 */
	public boolean loadStorageList(){
		Trace.Debug("++ TcloudImageSync.loadStorageList()");
		
		TcloudImageListLoader loader = new TcloudImageListLoader();
		
		boolean isSuccess = false;
		ArrayList<TcloudData.Images> contents = null;
		
		String memberNumber = AccountManagerSync.getMemberNumber(context);
		
		// The arguments follow the order bucket id, display name, member number, as the loader's
		// other call in this class passes them.
		ResponseBase responseBase = loader.requestDataList("", "tcloud", memberNumber);
		
		// This is checked before isSuccess, so a no-contents reply always removes the bucket_id
		// '0' row. It is a loaded, empty list: storageMap stays empty, and transactionCategory
		// then puts every device image in deleteList. A failed request returns false.
		if(responseBase.getResultHeaderCode().equals(ResultHeaderCode.RESPONSE_CODE_NO_CONTENTS)){
			Trace.Debug(">> delete root bucket ");
			TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
			db.open("tcloud");
			db.beginTransaction();
			
			String whereClause = "bucket_id='0'";
			db.deleteAnyTable("buckets", whereClause, null);
			db.endTransaction();
			db.close();
			// The loader's data and mapping lists are cleared on every exit path of this method.
			loader.clearDataList();
			loader.clearMappingList();
			Trace.Debug(">> loadStorageList() method return = true");		
			return true;
		}else if(!responseBase.isSuccess()){
			loader.clearDataList();
			loader.clearMappingList();
			Trace.Debug(">> loadStorageList() method return = false");		
			return isSuccess;
		}
	
		contents = loader.getDataList();
		
		// Entries are keyed by contentId; if two server entries share a contentId, the later one
		// replaces the earlier.
		for(TcloudData.Images data : contents){
			//all 일경우 모든 file 들을 등록
			storageMap.put(data.contentId, data);
		}	
		// These mapping rows come from the same response and are written later by
		// transactionMappingList.
		mappingList.addAll(loader.getMappingList());
		
		loader.clearDataList();
		loader.clearMappingList();
		
		Trace.Debug(">> loadStorageList() method return = true");		
		return true;
	}
	
	/**
	 * 해당 폴더의 매핑 리스트를 받아온다.
	 */
	private boolean loadMappingList(){
		Trace.Debug("++ TcloudImageSync.loadMappingList()");
		
		boolean isMapping = true;
		
		TcloudImageListLoader loader = new TcloudImageListLoader();
		
		String memberNumber = AccountManagerSync.getMemberNumber(context);
		
		for(TcloudData.Bucket bucket : bucketList){
			Trace.Debug(">> loadMappingList : " + bucket.bucketId + ":" + bucket.bucketDisplayName);
			if(!bucket.bucketId.equals("0") && !bucket.bucketId.equals("1")){
				ResponseBase responseBase = loader.requestDataList(bucket.bucketId, bucket.bucketDisplayName, memberNumber);
				if(!responseBase.isSuccess()) isMapping = false;
				Trace.Debug(">> image sync imageloader mappinglist size : " + loader.getMappingList().size());
				if(loader.getMappingList().size() <= 0 ){
					//빈폴더 또는 폴더가 없는 경우는 폴더 삭제리스트 추가
					Trace.Debug(">> image sync add delete bucket list : " + bucket.bucketId);
					deleteBucketList.add(bucket);
				}else{
					mappingList.addAll(loader.getMappingList());
				}
				loader.clearMappingList();
				loader.clearDataList();
			}
		}
		
		Trace.Debug(">> isMapping = "+ isMapping);
		return isMapping;
	}
	
	/**
	 * 디바이스의 이미지 리스트를 얻어온다.
	 */
	public void loadDeviceList(){
		Trace.Debug("++ TcloudImageSync.loadDeviceList()");
		
		TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
		db.open("tcloud");

		Cursor cursor = null;
		
		String whereClause = "media_type='1'";
		
		try{
			// Only image rows are loaded, keyed by contentId, so a later row with the same
			// contentId replaces the earlier one in deviceMap.
			cursor = db.query("tcloudfiles", null, whereClause, null, null, null, null);
			
			if(cursor.moveToFirst()){
				do{
					TcloudData.Images image = new TcloudData.Images(cursor);
					deviceMap.put(image.contentId, image);
				}while(cursor.moveToNext());
			}		
		}finally{
			if(cursor!= null) cursor.close();
			
			db.close();
		}
	}
	
	/**
	 * file categorizing
	 */
	public void transactionCategory(){
		Trace.Debug("++ TcloudImageSync.transactionCategory()");
		
		// Example: device keys {A, B} and storage keys {B, C} give deleteList [A], updateList [B]
		// and insertList [C], so each key lands in exactly one list.
		Iterator<String> itr = deviceMap.keySet().iterator();
		
		while(itr.hasNext()){
			String key = itr.next();
			if(!storageMap.containsKey(key)){
				//파일이 스토리지에 없다면 삭제 대상
				Trace.Debug(">> transactionCategory add deleteList");
				deleteList.add(deviceMap.get(key));
			}
		}
		
		itr = storageMap.keySet().iterator();
		
		while(itr.hasNext()){
			String key = itr.next();
			if(deviceMap.containsKey(key)){
				//파일이 디바이스에도 있다면 업데이트 대상
				TcloudData.Images update = storageMap.get(key);
				// The update keeps the server's record but copies over the device row's _id and
				// its local fields (cache state, last view, revision, location, thumbnail flags),
				// so the update by _id hits the existing row without losing local state.
				update.id = deviceMap.get(key).id;
				update.cloudCachedPath = deviceMap.get(key).cloudCachedPath;
				update.cloudIsCached = deviceMap.get(key).cloudIsCached;
				update.cloudIsDir = deviceMap.get(key).cloudIsDir;
				update.cloudLastViewed = deviceMap.get(key).cloudLastViewed;
				update.cloudRevision = deviceMap.get(key).cloudRevision;
				update.description = deviceMap.get(key).description;
				update.isPrivate = deviceMap.get(key).isPrivate;
				update.cloudIsDir = deviceMap.get(key).cloudIsDir;
				update.latitude = deviceMap.get(key).latitude;
				update.longitude = deviceMap.get(key).longitude;
				update.miniThumbMagic = deviceMap.get(key).miniThumbMagic;
				update.cloudIsAvailableThumb = deviceMap.get(key).cloudIsAvailableThumb;
				Trace.Debug(">> transactionCategory add updateList : " + update.id);
				updateList.add(update);
			}else{
				//아니면 추가 대상
				Trace.Debug(">> transactionCategory add insertList");
				insertList.add(storageMap.get(key));
			}
		}
		
		// Clearing both maps means a second call adds nothing; the lists still hold the image
		// objects.
		storageMap.clear();
		deviceMap.clear();
	}
	
	/**
	 * 파일 및 폴더를 디바이스에 갱신한다.
	 */
	public boolean transaction(){
		Trace.Debug("++ TcloudImageSync.transaction()");
		// The result of the file write is not used; only the mapping write decides the return
		// value.
		transactionFileList();
		boolean isMapping = transactionMappingList();
		Trace.Debug(">> isTransaction = "+ isMapping);
		return isMapping;
	}
	
	/**
	 * File 갱신
	 * 
	 * @return
	 */
	private boolean transactionFileList(){
		Trace.Debug("++ TcloudImageSync.transactionFileList()");
		
		TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
		TCloudResultCode resultCode = db.open("tcloud");
		
		try{	
			if(!resultCode.isSuccessCode()){
				Trace.Debug(">> database open failed");
				return false;
			}
			
			db.updateAutoIncrementIndex();
			
			Trace.Debug(">> TcloudImageSync transactionFileList start....");
			
			String whereClause = null;
			
			// Deletes go by content_id, updates by _id and inserts add new rows. Each of the three
			// steps runs in its own transaction, and their key sets do not overlap, so the order
			// does not change the result.
			db.beginTransaction();
			for(TcloudData.Images image : deleteList){
				Trace.Debug(">> TcloudImageSync transaction delete");
				// Set inside the loops, so it becomes true only when at least one list has an
				// entry.
				isChanged = true;
				whereClause = "content_id=?";
				db.deleteAnyTable("tcloudfiles", whereClause, new String[]{ image.contentId });
			}
			db.endTransaction();
			
			db.beginTransaction();
			
			for(TcloudData.Images image : updateList){
				Trace.Debug(">> TcloudImageSync transaction update");
				isChanged = true;

				whereClause = "_id='" + image.id + "'";
				db.updateAnyTable("tcloudfiles", new ImagesDataWriter(image).getContentValues(), whereClause, null);
			}
			db.endTransaction();
			db.beginFastInsertTransaction("tcloudfiles");
			for(TcloudData.Images image : insertList){
				Trace.Debug(">> TcloudImageSync transaction insert");
				isChanged = true;
				ImagesDataWriter dataWriter = new ImagesDataWriter(image);
				db.insert(dataWriter);
			}
			db.endFastInsertTransaction();
			
			db.beginTransaction();
		
			Trace.Debug(">> image sync transaction delete bucket size : " + deleteBucketList.size());
			for(int i=0; i < deleteBucketList.size(); i++){
				TcloudData.Bucket bucket = deleteBucketList.get(i);
				whereClause = "bucket_id=?";
				db.deleteAnyTable("buckets", whereClause, new String[]{ bucket.bucketId });
			}
		
			db.endTransaction();
			
			Trace.Debug(">> TcloudImageSync transactionFileList end....");
			// The lists are cleared only on this path; if the database fails to open, the method
			// returns false and the lists keep their entries.
			deleteList.clear();
			updateList.clear();
			insertList.clear();
			deleteBucketList.clear();
		}finally{
			db.close();
		}
		return true;
	}
	
	/**
	 * 매핑 테이블 갱신
	 */
	public boolean transactionMappingList(){
		Trace.Debug("++ TcloudImageSync.transactionMappingList()");

		TcloudDatabase db = new TcloudDatabase(MainApplication.getContext());
		TCloudResultCode resultCode = db.open("tcloud");
		
		try{
			
			if(!resultCode.isSuccessCode()){
				Trace.Debug(">> database open failed");
				// The mapping list is emptied even when the database does not open, so a later
				// call starts from nothing.
				mappingList.clear();
				return false;
			}
			
			Trace.Debug(">> TcloudImageSync transactionMappingList start....");
			
			MappingDataWriter dataWriter = null;
			
			// Every image mapping row is deleted and mappingList is inserted in its place, a full
			// replacement. When mappingList is empty, as after a no-contents reply, no image
			// mapping rows remain.
			String whereClause = "media_type='1'";
			db.beginTransaction();
			db.deleteAnyTable("mapping", whereClause, null);
			
			db.endTransaction();
			db.beginFastInsertTransaction("mapping");
			
			for(TcloudData.MappingData mapping : mappingList){
				dataWriter = new MappingDataWriter(mapping);
				db.insert(dataWriter);
			}

			db.endFastInsertTransaction();
			
			Trace.Debug(">> TcloudImageSync transactionMappingList end....");
			mappingList.clear();
			
		}finally{
			db.close();
		}
		return true;
	}
	
	/**
	 * Reports the flag set by transactionFileList; it is never reset on this instance.
	 */
	public boolean isChanged(){
		Trace.Debug("++ TcloudImageSync.isChanged()");
		Trace.Debug(">> isChanged = " + isChanged);
		return isChanged;
	}
}

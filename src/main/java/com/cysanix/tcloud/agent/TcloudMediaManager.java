package com.cysanix.tcloud.agent;

import android.content.Context;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.service.lib.TcloudData;

import java.util.ArrayList;
import com.cysanix.tcloud.service.lib.TcloudStore;

/**
 * 사용자가 원하는 partial 적인 미디어 정보들을 설정할수있다.
 *
 */

public class TcloudMediaManager {

	/** TAG */
	private static final String TAG = TcloudMediaManager.class.getSimpleName();
	
	/** Partial 한 이미지 백업리스트 */
	private ArrayList<TcloudData.Bucket> imageBucketList = new ArrayList<TcloudData.Bucket>();
	/** Partial 한 동영상 백업리스트 */
	private ArrayList<TcloudData.Bucket> videoBucketList = new ArrayList<TcloudData.Bucket>();
	/** 사용자에 의해 수행될 BucketList */
	private ArrayList<TcloudData.Bucket> bucketList = new ArrayList<TcloudData.Bucket>();
	
	/** Context */
	private Context context;
	
	/**
	 * 생성자
	 * 
	 * @param bucketList
	 */
	public TcloudMediaManager(ArrayList<TcloudData.Bucket> bucketList){
		Trace.Debug("++ TcloudMediaManager.TcloudMediaManager(ArrayList<TcloudData.Bucket> bucketList)");
		this.bucketList.addAll(bucketList);
		context = MainApplication.getContext();
		
		init();
		
	}
	
	/**
	 * 버킷 리스트를 미디어 타입(이미지 1, 동영상 3)별 백업리스트로 나눈다.
	 */
	public void init(){
		// Media types other than 1 and 3 are ignored. The lists are never cleared, so a second
		// call adds every bucket again.
		Trace.Debug("++ TcloudMediaManager.init()");

		Trace.Debug(">> BucketSize : " + bucketList.size());
		
		for(TcloudData.Bucket bucket : bucketList){
			if(bucket.mediaType == TcloudStore.Files.MEDIA_TYPE_IMAGE){
				Trace.Debug(">> Image : " + bucket.bucketId+ ":"+bucket.bucketDisplayName);
				imageBucketList.add(bucket);
			}
			if(bucket.mediaType == TcloudStore.Files.MEDIA_TYPE_VIDEO){
				Trace.Debug(">> Video : " + bucket.bucketId + ":"+bucket.bucketDisplayName);
				videoBucketList.add(bucket);
			}
		}
	}
	
	/**
	 * 디바이스의 미디어 정보들을 백업리스트를 기준으로 동기화 시킨다.
	 */
	public boolean syncMedia(){
		Trace.Debug("++ TcloudMediaManager.syncMedia()");
		
		boolean isCompleteAllSync = false;
		
		// Both syncs always run; the result tells whether either of them changed anything.
		isCompleteAllSync = syncImage();
		Trace.Debug(">> After syncImage() >> isChanged = " + isCompleteAllSync);
		
		isCompleteAllSync = syncVideo() || isCompleteAllSync;
		Trace.Debug(">> After syncVideo() >> isChanged = " + isCompleteAllSync);
		
		return isCompleteAllSync;
	}
	
	public boolean syncImage(){
		Trace.Debug("++ TcloudMediaManager.syncImage()");
		// The steps must run in this order: categorizing needs both maps, and transaction writes
		// the lists that categorizing built. When the storage list can't be loaded nothing
		// changes; the result of transaction is not checked.
		TcloudImageSync imageSync = new TcloudImageSync(imageBucketList);
		if (!imageSync.loadStorageList()) {
			return false;
		}
		imageSync.loadDeviceList();
		imageSync.transactionCategory();
		imageSync.transaction();
		Trace.Debug(">> imageSync.isChanged() = " + imageSync.isChanged());
		return imageSync.isChanged();
	}
	
	public boolean syncVideo(){
		Trace.Debug("++ TcloudMediaManager.syncVideo()");
		// Same step order as syncImage, for video buckets.
		TcloudVideoSync videoSync = new TcloudVideoSync(videoBucketList);
		if (!videoSync.loadStorageList()) {
			return false;
		}
		videoSync.loadDeviceList();
		videoSync.transactionCategory();
		videoSync.transaction();
		Trace.Debug(">> videoSync.isChanged() = " + videoSync.isChanged());
		return videoSync.isChanged();
	}
}

/*
 * Collects image and video bucket lists into one list owned by the manager. Each sync call runs a
 * fresh bucket syncer and appends its getBucketList() result. Because nothing is cleared between
 * syncs, calling syncBucket twice lists every bucket twice unless clearBucketList runs in between.
 * syncBucket runs images before videos, so image buckets come first in the list.
 */
package com.cysanix.tcloud.agent;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.service.lib.TcloudData;

import java.util.ArrayList;

public class TcloudBucketManager {
	private final static String TAG = TcloudBucketManager.class.getSimpleName();
	
	/**
	 * Created empty in the constructor and never replaced, so getBucketList always returns this
	 * same list.
	 */
	private ArrayList<TcloudData.Bucket> currentBucketList;
	
	public TcloudBucketManager() 
	{
		Trace.Debug("++ TcloudBucketManager.TcloudBucketManager()");
		
		currentBucketList = new ArrayList<TcloudData.Bucket>();
	}
	
	public boolean syncBucket() 
	{
		Trace.Debug("++ TcloudBucketManager.syncBucket()");
		
		Trace.Debug(">> TcloudBucketManager.syncImageBucket()");
		syncImageBucket();
		
		Trace.Debug(">> TcloudBucketManager.syncVideoBucket()");
		syncVideoBucket();		
		
		return true;
	}
	
	public boolean syncImageBucket()
	{
		Trace.Debug("++ TcloudBucketManager.syncImageBucket()");
		
		TcloudImageBucketSync imageBucket = new TcloudImageBucketSync();
		
		Trace.Debug(">> TcloudImageBucketSync.sync()");
		imageBucket.sync();
		
		// Appends and never replaces. The sync result is true here regardless of what the syncer
		// did.
		currentBucketList.addAll(imageBucket.getBucketList());
		
		return true;
	}
	
	public boolean syncVideoBucket()
	{
		Trace.Debug("++ TcloudBucketManager.syncVideoBucket()");
		
		TcloudVideoBucketSync videoBucket = new TcloudVideoBucketSync();
		
		Trace.Debug(">> TcloudVideoBucketSync.sync()");
		videoBucket.sync();
		
		currentBucketList.addAll(videoBucket.getBucketList());
		
		return true;
	}
	
	public ArrayList<TcloudData.Bucket> getBucketList()
	{
		Trace.Debug("++ TcloudBucketManager.getBucketList()");
		Trace.Debug(">> TcloudBucketManager bucket count");
		Trace.Debug(">> currentBucketList.size() = " + currentBucketList.size());
		// Returns the live list, so a caller that edits it changes this manager's contents, and a
		// later clearBucketList also empties the caller's reference.
		return currentBucketList;
	}
	
	public void clearBucketList() 
	{
		Trace.Debug("++ TcloudBucketManager.clearBucketList()");
		currentBucketList.clear();
	}
}

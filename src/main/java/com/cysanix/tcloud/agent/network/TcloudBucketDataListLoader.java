/*
 * Fetches a member's group tags for one MediaStore media type through ProtocolMetaGetTagList. Each
 * tag becomes a TcloudData.Bucket in an in-memory list that callers read and clear.
 */
package com.cysanix.tcloud.agent.network;

import com.cysanix.lib.medialibrary.tagmanager.TagType;
import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagList;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.protocol.data.TagData;
import com.cysanix.tcloud.service.lib.TcloudData;

import java.util.ArrayList;

public class TcloudBucketDataListLoader {
	public static final String TAG = TcloudBucketDataListLoader.class.getSimpleName();
	private static final String TCLOUD_TAG = "tcloud_";
	/**
	 * Grows across requestDataList calls until clearDataList() is called; getDataList() returns
	 * this same list.
	 */
	ArrayList<TcloudData.Bucket> dataList ;
	
	public TcloudBucketDataListLoader() {
		dataList = new ArrayList<TcloudData.Bucket>();
	}
	
	
	public ResponseBase requestDataList(int mediaType, String memberNumber) {
		ProtocolMetaGetTagList protocol = new ProtocolMetaGetTagList();
		
		protocol.setParamMemberNumber( memberNumber );
		// The MediaStore type is converted to the protocol's media type, while each bucket keeps
		// the original store value.
		protocol.setParamMediaType( DataListLoaderUtil.translateStoreToMeta( mediaType));
		protocol.setParamTagType(TagType.GROUP.protocolString);
		
		protocol.request();
		
		ResponseBase response = protocol.getResponse();

		// Only a successful response fills the list; the response is returned either way so
		// callers can inspect a failure.
		if( response.isSuccess()){
			ProtocolMetaGetTagList.ResponseMetaGetTagList.InfoGetTagList infoGetTagList= (ProtocolMetaGetTagList.ResponseMetaGetTagList.InfoGetTagList) response.getInfoObject();
			ArrayList<TagData> tagDataList = infoGetTagList.getTagList();
			fillDataList(mediaType, tagDataList);
		}

		return response;
	}
	
	public ArrayList<TcloudData.Bucket> getDataList() {
		return this.dataList;
	}
	
	public void clearDataList() {
		this.dataList.clear();
	}
	
	private void fillDataList(int mediaType, ArrayList<TagData> inputList) {
		for( TagData data : inputList) {
			TcloudData.Bucket bucketData = new TcloudData.Bucket();
			
			// Display names get the tcloud_ prefix, so a tag named Trip becomes tcloud_Trip.
			bucketData.bucketDisplayName = TCLOUD_TAG + data.getTagName();
			bucketData.bucketId = data.getTagID();
			bucketData.mediaType = mediaType;
			
			dataList.add(bucketData);
		}
	}
	
}

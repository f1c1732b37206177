/*
 * Sends POST requests with session headers, keeping the session id and auth key in static fields
 * shared by every instance. Requests built from the meta protocol resource use their own session
 * pair, apart from all other requests. getHeader puts the current pair on each outgoing request.
 * Both response callbacks copy any pair the server returns back into the statics, so later
 * requests reuse it.
 */
package com.cysanix.tcloud.agent.network.request;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.network.AbsHttpRequest;
import com.cysanix.tcloud.agent.util.ModelUtil;
import com.cysanix.tcloud.agent.util.SystemUtil;
import com.cysanix.tcloud.agent.util.WifiUtil;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;

import java.util.HashMap;
import java.util.Map;

public final class RequestNormal extends RequestBase {

	private static String mTcdSessionId = "";
	private static String mTcdAuthKey 	= "";
	private static String mMetaTcdSessionId = "";
	private static String mMetaTcdAuthKey 	= "";
	private static String mTcdUserId  	= "";
	private static String mMetaDBId  	= "";

	private static final String EMPTY_VALUE = "";

	public static String getSessionId() {
		return mTcdSessionId;
	}

	/**
	 * Clears only the general session id; its auth key and the meta pair keep their values.
	 */
	public static void clearSessionId() {
		mTcdSessionId = EMPTY_VALUE;
	}


	public static String getAuthkey() {
		return mTcdAuthKey;
	}

	public static String getUserId() {
		return mTcdUserId;
	}

	public static void setUserId( String uid ) {
		mTcdUserId = uid;
	}
	private boolean isMetaProtocol = false;
	/**
	 * Sent as tcd-chnlclcd; stays "0" unless setChannel is called.
	 */
	private String channel = "0";

	public void setChannel( String newChannel ) {
		channel = newChannel;
	}

	public static void setMetaDBId( String metaDBId ){
		mMetaDBId = metaDBId;
	}
	public static String getMetaDbID(){
		return mMetaDBId;
	}
	/**
	 * True once a meta response has supplied a non-empty session id.
	 */
	public static boolean isMetalogin(){
		return !mMetaTcdSessionId.equals(EMPTY_VALUE);
	}
	public RequestNormal( String name, int resource_id ) {
		super( name, AbsHttpRequest.MethodType.POST, resource_id);

		if(R.raw.tcloud_meta_protocol == resource_id )	isMetaProtocol = true;
	}


	@Override
	public Map<String, String> getHeader(){
		Map<String, String> headerMap = new HashMap<String, String>();
		if(isMetaProtocol ){
			headerMap.put("tcd-sessionid",		mMetaTcdSessionId);
			headerMap.put("tcd-authkey",		mMetaTcdAuthKey);
		}else{
			headerMap.put("tcd-sessionid",		getSessionId());
			headerMap.put("tcd-authkey",		getAuthkey());
		}
		headerMap.put("tcd-poc",			"4");
		headerMap.put("tcd-uid",			AccountManagerSync.getAccount(MainApplication.getContext()));
		headerMap.put("tcd-cip",			WifiUtil.getWifiIpAddress(MainApplication.getContext()));
		headerMap.put("tcd-mdn",			SystemUtil.getMDN(MainApplication.getContext()));
		headerMap.put("tcd-hsmodel",		ModelUtil.getModelNameForLogin());
		headerMap.put("tcd-chnlclcd",		channel);
		headerMap.put("user-agent", 		SystemUtil.getUserAgentInfo());
		// The meta database id is sent only on meta requests, and only after setMetaDBId has given
		// it a non-empty value.
		if(isMetaProtocol && getMetaDbID().length()>0) headerMap.put("tcd-metdbid",	getMetaDbID());
		return headerMap;
	}

	/**
	 * Headers are stored before the listener runs, so the listener already sees the updated
	 * session.
	 */
	@Override
	protected void onResponseByNonBlock(
			HttpResponseWrapper httpResponseWrapper) {
		setHeaderInfo(httpResponseWrapper);
		super.onResponseByNonBlock(httpResponseWrapper);
	}

	@Override
	public void onResponseByBlock(
			HttpResponseWrapper httpResponseWrapper) {
		setHeaderInfo(httpResponseWrapper);
	}

	/**
	 * Only headers present in the response overwrite stored values, so a response without them
	 * leaves the old session in place. Lookup uses the exact lower-case names, because the
	 * wrapper's map keys keep the spelling the server sent.
	 */
	private void setHeaderInfo(HttpResponseWrapper httpResponseWrapper){
		if(isMetaProtocol){
			if( httpResponseWrapper.getHeaderMap().containsKey("tcd-sessionid")) {
				mMetaTcdSessionId  = httpResponseWrapper.getHeaderMap().get("tcd-sessionid");
			}
			if( httpResponseWrapper.getHeaderMap().containsKey("tcd-authkey")) {
				mMetaTcdAuthKey  = httpResponseWrapper.getHeaderMap().get("tcd-authkey");
			}
		}else{
			if( httpResponseWrapper.getHeaderMap().containsKey("tcd-sessionid")) {
				mTcdSessionId  = httpResponseWrapper.getHeaderMap().get("tcd-sessionid");
			}
			if( httpResponseWrapper.getHeaderMap().containsKey("tcd-authkey")) {
				mTcdAuthKey  = httpResponseWrapper.getHeaderMap().get("tcd-authkey");
			}
		}
	}
}

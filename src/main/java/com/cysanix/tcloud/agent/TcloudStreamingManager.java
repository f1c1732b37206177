/*
 * Turns a content uri into a streaming URL. requestStreamingURL reads the row id from the uri and
 * stores it in the id field, and only for a video uri calls requestVideoStreamingURL. That method
 * looks up the row with that id in tcloudfiles, takes its server id and path, maps the device
 * network type to a protocol code, and asks the streaming protocol for the URL. The id field
 * carries state between the two calls, so requestVideoStreamingURL depends on requestStreamingURL
 * having set it first.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.ProtocolGetStreamingUrl;
import com.cysanix.tcloud.agent.tclouddata.database.TcloudDatabase;
import com.cysanix.tcloud.agent.util.Util;

/**
 * 이미지와 비디오 멀티미디어 스트리밍을 지원하기 위해
 * 스트리밍 url 을 내려받음
 *
 */
public class TcloudStreamingManager {

	/**
	 * Codes returned by the UriMatcher in requestStreamingURL; META_MEDIA_VIDEO is also passed as
	 * the media type of the protocol request.
	 */
	private static final int META_MEDIA_IMAGE = 1;
	private static final int META_MEDIA_VIDEO = 2;
	private static final int META_MEDIA_MUSIC = 3;
	
	/** TAG */
	private static final String TAG = TcloudStreamingManager.class.getSimpleName();
	
	/** Context */
	private Context context;
	
	/** 컨텐트 프로바이더 */
	@SuppressWarnings("unused")
	private Uri uri;
	
	/** ID */
	private long id;
	
	/** 미디어 타입 */
	private int mediaType;
	
	/**
	 * 생성자
	 */
	public TcloudStreamingManager(){
		Trace.Debug("++ TcloudStreamingManager.TcloudStreamingManager()");
		context = MainApplication.getContext();
	}
	
	/**
	 * 스트리밍 URL 요청
	 * 
	 * @param uri
	 */
	public String requestStreamingURL(String uri){
		Trace.Debug("++ TcloudStreamingManager.requestStreamingURL(String uri)");
		Trace.Debug(">> uri = " + uri);
		// The uri must carry a numeric "id" query parameter. It is parsed before matching, so a
		// missing or non-numeric id throws NumberFormatException even for non-video uris. Only
		// com.cysanix.tcloud/videos yields a URL; images and unmatched uris return null.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		matcher.addURI("com.cysanix.tcloud", "videos",
				META_MEDIA_VIDEO);
		matcher.addURI("com.cysanix.tcloud", "images",
				META_MEDIA_IMAGE);
		
		Uri sUri = Uri.parse(uri);
		this.id = Long.valueOf(sUri.getQueryParameter("id"));
		
		Trace.Debug(">> reuestStreamingURL matcher value : " + matcher.match(sUri));
		
		String strRequestVideoStreamingURL = null;
		
		if(matcher.match(sUri) == META_MEDIA_VIDEO){
			strRequestVideoStreamingURL = requestVideoStreamingURL();
			Trace.Debug(">> requestStreamingURL is video");
			Trace.Debug(">> strRequestVideoStreamingURL = " + strRequestVideoStreamingURL);
			return strRequestVideoStreamingURL;
		}else{
			Trace.Debug(">> requestStreamingURL is not video");
			return null;
		}
		
	}
	
	/**
	 * 이미지 스트리밍 URL 요청
	 * 
	 * @return
	 */
	private String requestImageStreamingURL(){
		return null;
	}
	
	
	/**
	 * 비디오 스트리밍 URL 요청
	 * 
	 * @return
	 */
	private String requestVideoStreamingURL(){
		Trace.Debug("++ TcloudStreamingManager.requestVideoStreamingURL()");
		ProtocolGetStreamingUrl protocolGetStreamingURL = new ProtocolGetStreamingUrl();
		// Computed before the database is opened; see getNetworkType for the mapping.
		int networkType = getNetworkType(context);
	
		// If the database fails to open, the result is an empty string rather than null.
		TcloudDatabase db = new TcloudDatabase(context);
		TCloudResultCode resultCode = db.open("tcloud");
		
		if(!resultCode.isSuccessCode()){
			return "";	
		}
			
		Trace.Debug(">> tcloudStreamingManager : " + id);
		
		// id was set by requestStreamingURL from the uri's "id" query parameter.
		String whereClause = "_id='" + id + "'";
		
		String objectId = null;
		String data     = null;
		Cursor cursor = null; 
		try{
			cursor = db.query("tcloudfiles", null, whereClause, null, null, null, null);
		
			// If several rows match, the values from the last row are used. If none match,
			// objectId and data stay null and are still passed to the request.
			if(cursor.moveToFirst()){
				do{
					objectId = cursor.getString(cursor.getColumnIndex("tcloud_server_id"));
					data = cursor.getString(cursor.getColumnIndex("_data"));
					
					Trace.Debug(">> tcloudStreamingManager");
					Trace.Debug(">> objectId = " + objectId);
					Trace.Debug(">> path = " + data);
				}while(cursor.moveToNext());
			}else{
				Trace.Debug(">> requestVideoStreamingURL moveToFirst failed");
			}
		}finally{
			if(cursor != null) cursor.close();
			db.close();
		}
		
		// The URL is read from the protocol object after the request returns, so the result is
		// whatever getUrl holds then.
		protocolGetStreamingURL.request(objectId, data, networkType, META_MEDIA_VIDEO);
		
		String streamingURL = protocolGetStreamingURL.getUrl();
		Trace.Debug(">> getGetUrl =-"+ streamingURL);
		return streamingURL;
	}
	
	/**
	 * 네트워크 타입 리턴
	 * 
	 * @param context
	 * @return
	 */
	private int getNetworkType(Context context){
		// Util.getNetworkType result 2 maps to 1, 0 maps to 2, 1 maps to 3, and any other value
		// gives 0. For example, a device value of 0 is sent as 2.
		int netWorkType = 0;
		if(Util.getNetworkType(context) == 2){
			netWorkType = 1;
		}else if(Util.getNetworkType(context) == 0){
			netWorkType = 2;
		}else if(Util.getNetworkType(context) == 1){
			netWorkType = 3;
		}
		return netWorkType;
	}
}

/*
 * Serves as the agent's process-wide entry point. newInstance lazily builds one object, which
 * grabs the application context and starts the image and video sync schedulers. The sync methods
 * first clear the account database when no account exists, then forward to those schedulers only
 * when the companion app is installed; imageSync and videoSync also require a network connection.
 * requestServerChanged asks the server whether the image or video list changed since the stored
 * revision, stores the new revision, and keeps the last answer per media type in two fields.
 * Download, streaming and thumbnail calls each build a fresh helper and return its result.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.graphics.Bitmap;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.ProtocolPrecheckMeta;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;
import com.cysanix.tcloud.agent.thumbnail.ScreenNailDownloader;
import com.cysanix.tcloud.agent.util.NetManager;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;

public class TcloudAgent 
{	
	
	public static final int TYPE_MUSIC = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_IMAGE = 3;
	
	private Context context;	
	/**
	 * Stays null until newInstance runs. getInstance never creates it, so calling getInstance
	 * first returns null.
	 */
	private static TcloudAgent instance = null;
	
	/**
	 * Hold the last requestServerChanged answer for each media type. A network error leaves them
	 * unchanged.
	 */
	private boolean mServerChangedVideos;
	private boolean mServerChangedImages;	

	public static TcloudAgent newInstance() 
	{
		if (instance == null) instance = new TcloudAgent();
		return instance;
	}
	
	public static TcloudAgent getInstance() 
	{
		return instance;
	}
	
	private TcloudAgent()
	{
		Trace.Debug("++ TcloudAgent.TcloudAgent()");	
		
		context = MainApplication.getContext();		
		// Scheduler Start
		Trace.Debug(">> ImageSyncScheduler.getInstance().start()");
		// The schedulers are started once per instance, which is at most once while the singleton
		// lives.
		ImageSyncScheduler.getInstance().start();  	
		Trace.Debug(">> VideoSyncScheduler.getInstance().start()");
		VideoSyncScheduler.getInstance().start();
	}
		
	// Returns true when the download manager reports a non-empty result.
	public boolean download(String uri)
	{
		boolean result = true;
		Trace.Debug("++ TcloudAgent.download(String uri)");
		Trace.Debug(">> uri = " + uri);
		try
		{
			TcloudDownloadManager download = new TcloudDownloadManager();
			String strRetDownloadVal = download.download(uri);
			Trace.Debug(">> strRetDownloadVal = " + strRetDownloadVal);
			
			// A blank result such as "   " trims to "" and counts as failure, as does null. Any
			// exception from the manager also yields false.
			if(strRetDownloadVal != null && !"".equals(strRetDownloadVal.trim()))
			{
				result = true;
			}
			else
			{
				result = false;
			}
		}
		catch(Exception e)
		{	
			result = false;	
		}
		return result;
	}
	
	public void threadTerminated()
	{
		Trace.Debug("++ TcloudAgent.threadTerminated()");
		// Kills the current process outright, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public boolean testAppCheck() {
		// Always returns false, so the early return in each sync method is never taken.
		return false;
	}
	
	public void sync() {
		Trace.Debug("++ TcloudAgent.sync()");
		
		// This cleanup runs on every call, before the install check, even when no sync follows.
		if(!AccountManagerSync.existsAccount(context)) {
			AccountManagerSync.removeAccountDB();
		}
		
		if(testAppCheck()){
			return;
		}
		
		
		
		// Unlike imageSync and videoSync, this path does not check the network before calling the
		// schedulers, and it always passes isForced = false.
		boolean isInstalled = Util.isInstalledTcloud();
		if(isInstalled) {
			Trace.Debug(">> ImageSyncScheduler.getInstance().imageSync()");
			ImageSyncScheduler.getInstance().imageSync(false);
			Trace.Debug(">> VideoSyncScheduler.getInstance().videoSync()");
			VideoSyncScheduler.getInstance().videoSync(false);
		}
	}
	
	public void imageSync(boolean isForced) 
	{
		Trace.Debug("++ TcloudAgent.imageSync()");
		
		if(!AccountManagerSync.existsAccount(context)) {
			AccountManagerSync.removeAccountDB();
		}
		
		if(testAppCheck()){
			return;
		}	
		
		
		boolean isInstalled = Util.isInstalledTcloud();
		
		if(isInstalled) {
			// When offline, the method only logs the state. No sync is queued and nothing is
			// returned to the caller.
			if (!NetManager.isNetworkConnected(MainApplication.getContext())) {
				Trace.Debug(">> !NetManager.isNetworkConnected(MainApplication.getContext()) = " + (!NetManager.isNetworkConnected(MainApplication.getContext())));
			} else {
				Trace.Debug(">> ImageSyncScheduler.getInstance().imageSync()");
				ImageSyncScheduler.getInstance().imageSync(isForced);
			}
		}	
	}
	
	public void videoSync(boolean isForced)
	{
		Trace.Debug("++ TcloudAgent.videoSync()");
		
		if(!AccountManagerSync.existsAccount(context)) {
			AccountManagerSync.removeAccountDB();
		}
		
		if(testAppCheck()){
			return;
		}
		
		boolean isInstalled = Util.isInstalledTcloud();
		
		if(isInstalled) {
			if (!NetManager.isNetworkConnected(MainApplication.getContext())) {
				Trace.Debug(">> !NetManager.isNetworkConnected(MainApplication.getContext()) = " + (!NetManager.isNetworkConnected(MainApplication.getContext())));
			} else {
				Trace.Debug(">> VideoSyncScheduler.getInstance().videoSync()");
				VideoSyncScheduler.getInstance().videoSync(isForced);
			}
		}
	}
	
	public boolean requestServerChanged(int type)
	{
		boolean bResult = false;
		Trace.Debug(">> type = " + type);
		
		ProtocolPrecheckMeta listUpdateYN = new ProtocolPrecheckMeta();
		
		// Only TYPE_VIDEO and TYPE_IMAGE set a media type and revision. For TYPE_MUSIC (1) neither
		// is set, the request is sent anyway, any answer is treated as video, and no revision is
		// saved.
		switch(type){
			case TcloudAgent.TYPE_VIDEO:
				Trace.Debug(">> type = medTyCd.VIDEO");
				listUpdateYN.setParamMedTyCd(ProtocolPrecheckMeta.MedTyCd.VIDEO);
				listUpdateYN.setParamRevision(TcloudPreferences.getInstance().getTagRevisionVideos(MainApplication.getContext()));
				break;
			case TcloudAgent.TYPE_IMAGE:
				Trace.Debug(">> type = medTyCd.IMAGES");
				listUpdateYN.setParamMedTyCd(ProtocolPrecheckMeta.MedTyCd.IMAGES);
				listUpdateYN.setParamRevision(TcloudPreferences.getInstance().getTagRevisionImages(MainApplication.getContext()));
				break;
		}
		
		listUpdateYN.setParamMemNo(AccountManagerSync.getMemberNumber(MainApplication.getContext()));
		listUpdateYN.setParamDvcClCd("0");
		listUpdateYN.request();
		
		// On a network error the method returns false and leaves both flags and the stored
		// revision untouched.
		if (listUpdateYN.isNetworkError()) {
			Trace.Debug(">> listUpdateYN.isNetworkError()");
		}else { // 로그인 만료 : RESPONSE_CODE_USER_FAIL_RESPONSE_NULL_SESSION / 데이터 변경 없음 : RESPONSE_CODE_NO_CHANGE_CONTENTS
			if(listUpdateYN.responseCodeIs(ResultHeaderCode.RESPONSE_CODE_USER_FAIL_RESPONSE_NULL_SESSION))
			{
				Trace.Debug(">> listUpdateYN - RESPONSE_CODE_USER_FAIL_RESPONSE_NULL_SESSION");
				// Re-login happens only for an expired session. A failed login returns false right
				// away. A successful one goes on to judge the same earlier response, and the
				// request is not repeated.
				ResponseBase loginResponse = AccountManagerSync.requestLogin();
	            if(!loginResponse.isSuccess()) {
	                return bResult;
	            }
			}
			
			// Success means "changed" and returns true. Both NO_CHANGE_CONTENTS and any other
			// server code return false, so a caller cannot tell "no change" from a server error.
			if(listUpdateYN.isSuccess())
			{
				Trace.Debug(">> type - " + type);
				Trace.Debug(">> precheckMeta.isSuccess()");
				if(type == TcloudAgent.TYPE_IMAGE){
					 mServerChangedImages = true;
				}else {
					mServerChangedVideos = true;
				}
			} else if (listUpdateYN.responseCodeIs(ResultHeaderCode.RESPONSE_CODE_NO_CHANGE_CONTENTS)) {
				Trace.Debug(">> type - " + type);
				Trace.Debug(">> RESPONSE_CODE_NO_CHANGE_CONTENTS");
				if(type == TcloudAgent.TYPE_IMAGE){
					 mServerChangedImages = false;
				}else {
					mServerChangedVideos = false;
				}
			} else {
				Trace.Debug(">> type - " + type);
				Trace.Debug(">> server error");
				
				if(type == TcloudAgent.TYPE_IMAGE){
					 mServerChangedImages = false;
				}else {
					mServerChangedVideos = false;
				}
			}
			
			// Preferences Tag Revision 저장
			switch(type){
				case TcloudAgent.TYPE_VIDEO:
					// video
					TcloudPreferences.getInstance().setTagRevisionVideos(context, listUpdateYN.getRevision());
					Trace.Debug(">> video revision = " + TcloudPreferences.getInstance().getTagRevisionVideos(context));
					break;
				case TcloudAgent.TYPE_IMAGE:
					// image
					TcloudPreferences.getInstance().setTagRevisionImages(context, listUpdateYN.getRevision());
					Trace.Debug(">> image revision = " + TcloudPreferences.getInstance().getTagRevisionImages(context));
					break;
			}
			
			// Preferences 저장 끝
			
			if(type == TcloudAgent.TYPE_IMAGE){
				Trace.Debug(">> mServerChangedImages = " + mServerChangedImages);
				bResult = mServerChangedImages;
			}else {
				Trace.Debug(">> mServerChangedVideos = " + mServerChangedVideos);
				bResult = mServerChangedVideos;
			}
		}
		
		return bResult;
	}
	
	/**
	 * Context and lastDate are ignored; only type reaches the request.
	 */
	public boolean requestServerChanged(Context context, int type, String lastDate)
	{
		return requestServerChanged(type);
	}
	
	/**
	 * Only logs and reports true. No sync is performed.
	 */
	public boolean syncImage() 
	{
		Trace.Debug("++ TcloudAgent.syncImage()");
		return true;
	}
	
	public boolean syncVideo()
	{
		Trace.Debug("++ TcloudAgent.syncVideo()");
		return true;
	}
	
	public String getStreamingUrl(String uri) 
	{
	
		Trace.Debug("++ TcloudAgent.getStreamingUrl(String uri)");
		Trace.Debug(">> uri = " + uri);
		TcloudStreamingManager streaming = new TcloudStreamingManager();
		String strStreamingUrl = streaming.requestStreamingURL(uri);
		Trace.Debug(">> strStreamingUrl = " + strStreamingUrl);
		return strStreamingUrl;
	}
	
	public Bitmap getThumbnail(String uri) 
	{
		Trace.Debug("++ TcloudAgent.getThumbnail(String uri)");
		Trace.Debug(">> uri = " + uri);
		TcloudThumbnailManager thumbnail = new TcloudThumbnailManager();
		Bitmap screenNail = thumbnail.getThumbnail(uri);

		return screenNail;
	}
	
	public String getImage(String uri) 
	{
		Trace.Debug("++ TcloudAgent.getImage(String uri)");
		Trace.Debug(">> uri = " + uri);
		// An empty string, rather than null, signals failure, both when the downloader throws and
		// when it returns "".
		String screenNailFileFullpath = "";
		try
		{
			ScreenNailDownloader screenNailDown = new ScreenNailDownloader();
			screenNailFileFullpath = screenNailDown.getScreenNail(uri);
			Trace.Debug("TcloudAgent getImage return");
			Trace.Debug(">> path = " + screenNailFileFullpath);
		}
		catch(Exception e)
		{
			Trace.Debug(e.toString());
			screenNailFileFullpath = "";
		}
		return screenNailFileFullpath;
	}	
}

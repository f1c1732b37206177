/*
 * Runs a bound Android service that lets client apps drive cloud backup and restore of photos and
 * videos through an AIDL binder. onCreate prepares the shared application context, the TcloudAgent
 * singleton, MethodCaller, the agent directory and the image cache. After that, onBind hands each
 * client a new TcloudAgentBinder. Nearly every binder call first checks Util.checkPermission and
 * then forwards to TcloudAgent.getInstance(), the state all calls share. The *RetJSON variants do
 * the same work but return a JSON string that adds a login response code and server meta counts
 * fetched with ProtocolMetaGetTagMapList.
 */
package com.cysanix.tcloud.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.cysanix.tcloud.agent.ImageSyncScheduler;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.TbackupDetailLog;
import com.cysanix.tcloud.agent.TcloudAgent;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagMapList;
import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagMapList.ResponseMetaGetTagMapList.InfoGetTagMapList;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;
import com.cysanix.tcloud.agent.util.ErrorCodeUtil;
import com.cysanix.tcloud.agent.util.MethodCaller;
import com.cysanix.tcloud.agent.util.TcloudPreferences;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;

import org.json.JSONObject;

public class TcloudAgentService extends Service {
    /**
     * These codes select the media type for getMetaCount and doTypeSync. getMetaCount sends
     * DOCUMENT, or any unknown code, as a video request.
     */
    public static final int MUSIC       = 1;                                                //음악
    public static final int VIDEO       = 2;                                                //비디오
    public static final int IMAGE       = 3;                                                //이미지
    public static final int DOCUMENT    = 4;                                                //문서

    public static enum medTyCd {
        MED_TY_CD,
        MUSIC,
        VIDEO,
        IMAGES,
        DOC
    }

    /**
     * @param type : 요청할 미디어 타입
     * @return 서버의 메타 개수 (실패 시 0)
     */
    public int getMetaCount(int type) {
        Trace.Debug("getMetaCount() call");
        // Stays 0 when the server call fails, so a failure cannot be told apart from an empty
        // library.
        int total=0;
        // 메타 개수 요청
        ProtocolMetaGetTagMapList request = new ProtocolMetaGetTagMapList();
        request.setParamMemberNumber( AccountManagerSync.getMemberNumber(MainApplication.getContext()) );
        // IMAGE is sent as MediaMetaType.PHOTO. For example, type 4 (DOCUMENT) falls through to
        // the final branch.
        if(type == MUSIC) {
            request.setParamMediaType( MediaMetaType.MUSIC );
        } else if (type == VIDEO) {
            request.setParamMediaType(MediaMetaType.VIDEO);
        } else if (type == IMAGE) {
            request.setParamMediaType( MediaMetaType.PHOTO );
        } else {
            // 그 외 타입은 비디오로 요청
            request.setParamMediaType( MediaMetaType.VIDEO );
        }
        request.setParamChannelType( ProtocolMetaGetTagMapList.ChannelType.TCLOUD );
        request.setParamDeviceType( "0" );
        // Only totalCount is read from the response, so asking for one item on page one is enough
        // to learn the total.
        request.setParamRequestPage( 1 );
        request.setParamRequestCount( 1 );
        request.request();
        ResponseBase res=request.getResponse();
        if(res.isSuccess()){
            // The cast relies on a successful response carrying an InfoGetTagMapList info object.
            InfoGetTagMapList infoObject=(InfoGetTagMapList) res.getInfoObject();
            total=infoObject.totalCount;
            Trace.Debug("infoObject.getTotalCount() : "+infoObject.getTotalCount());
        }

        return total;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Trace.Debug("TcloudAgentService onBind call");
        // Every bind resets the saved last request time to 0 before a new binder is returned.
        TcloudPreferences.getInstance().saveLastRequestTime(MainApplication.getContext(), 0L);
        return new TcloudAgentBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Trace.Debug("TcloudAgentService onCreate call");
        // The application context is stored first because calls in this class later read it back
        // through MainApplication.getContext().
        MainApplication.getInstance().setContext(getApplicationContext());
        TcloudAgent.newInstance();
        MethodCaller.init();

        Util.makeAgentDirectory(getApplicationContext());
        ImageSyncScheduler.getInstance().deleteImageCache();
    }

    /**
     * Each method runs on the caller's binder thread and blocks it until the agent work or network
     * request returns. A denied permission yields a default value (null, false, "" or nothing)
     * instead of an exception.
     */
    public class TcloudAgentBinder extends ITcloudAgentService.Stub {

        @Override
        public void sync() throws RemoteException {
            if(!Util.checkPermission(getApplicationContext())) { return; }
            TcloudAgent.getInstance().sync();
        }

        @Override
        public void imageSync() throws RemoteException {
            Trace.Debug("imageSync() call");
            if(!Util.checkPermission(getApplicationContext())) { return; }
            // Writes detail-log code "017" and then starts an image sync with the flag false.
            // doTypeSync passes true only after the server reports a change.
            TbackupDetailLog.tbackupDetailLogCall(MainApplication.getContext(),"017","","");
            TcloudAgent.getInstance().imageSync(false);
        }

        @Override
        public void videoSync() throws RemoteException {
            Trace.Debug("videoSync() call");
            if(!Util.checkPermission(getApplicationContext())) { return; }
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"021","","");
            TcloudAgent.getInstance().videoSync(false);
        }

        /**
         * Called by imageSyncRetJSON and videoSyncRetJSON. It logs in, asks whether the server
         * changed since the stored sync time for the type, and fetches the meta count. If the
         * server changed, it starts a restore sync. The result is a JSON string, or null when
         * permission is denied.
         */
        public String doTypeSync(int type) {
            Trace.Debug("doTypeSync() call");
            if(!Util.checkPermission(getApplicationContext())) { return null; }

            // The login runs before anything else. Its code is reported even on failure, and the
            // rest of the method still proceeds.
            ResponseBase responseLogin=AccountManagerSync.requestLogin();

            Boolean is_changed=false;
            JSONObject jObj = new JSONObject();

            /** 1. 서버변경여부 획득 */
            try {
                // IMAGE uses the stored image sync time, and every other type uses the video sync
                // time. For example, type VIDEO with no server change leaves is_changed false.
                is_changed = requestServerChanged(type, type == IMAGE ? TcloudPreferences.getInstance().getImageSyncTime(getApplicationContext()) : TcloudPreferences.getInstance().getVideoSyncTime(getApplicationContext()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            /** 2. json 생성 */
            try {
                jObj.put("login_result_code", responseLogin.getResponseCode());
                jObj.put("server_changed", is_changed);
                // Example result for IMAGE with 12 server items and no change:
                // {"login_result_code":<login code>,"server_changed":false,"meta_cnt":12}.
                if ( type == IMAGE) {
                    jObj.put("meta_cnt", getMetaCount(IMAGE));
                } else {
                    jObj.put("meta_cnt", getMetaCount(VIDEO));
                }

                /** 3. 서버 변경일 경우 복원 요청 */
                if(is_changed) {
                    if (type == IMAGE) {
                        TcloudAgent.getInstance().imageSync(is_changed);
                    } else {
                        TcloudAgent.getInstance().videoSync(is_changed);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            Trace.Debug("doTypeSync() jObj.toString: "+jObj.toString());
            return jObj.toString();
        }

        @Override
        public boolean requestServerChanged(int type, String lastDate) throws RemoteException {
            Trace.Debug("requestServerChanged() call");
            if(!Util.checkPermission(getApplicationContext())) { return false; }
            return TcloudAgent.getInstance().requestServerChanged( getApplicationContext(), type, lastDate );
        }

        @Override
        public void download(String url) throws RemoteException {
            if(!Util.checkPermission(getApplicationContext())) { return; }
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"024","","");
            Trace.Debug("TcloudagentService download call");
            TcloudAgent.getInstance().download(url);
        }

        /**
         * Returns {"result_code":200} when the agent's download reports true and 10002 otherwise.
         * It returns null without permission, and "{}" if building the JSON throws.
         */
        @Override
        public String downloadRetJSON(String url) throws RemoteException {
            if(!Util.checkPermission(getApplicationContext())) { return null; }
            JSONObject jObj = new JSONObject();
            try {
                TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"024","","");
                Trace.Debug("TcloudagentService download call");
                if(TcloudAgent.getInstance().download(url)) {
                    jObj.put("result_code",200);
                }
                else {
                    jObj.put("result_code",10002);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            return jObj.toString();
        }

        @Override
        public String getStreamingURLRetJSON(String storageFileKey) throws RemoteException {
            Trace.Debug("TcloudagentService getStreamingURLRetJSON call");
            if(!Util.checkPermission(getApplicationContext())) { return null; }

            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"024","","");
            ResponseBase responseLogin=AccountManagerSync.requestLogin();
            int nRespCode = responseLogin.getResponseCode();

            // The streaming URL is requested even when login failed. In that case its value is
            // discarded below.
            String strGetStreamingUrl = TcloudAgent.getInstance().getStreamingUrl(storageFileKey);

            JSONObject jObj = new JSONObject();
            try {
                if(responseLogin.isSuccess()){
                    // A null, empty or whitespace-only URL all count as a failure.
                    if(strGetStreamingUrl != null && !"".equals(strGetStreamingUrl.trim())){
                        jObj.put("result_code", nRespCode);
                        jObj.put("streamingUrl", strGetStreamingUrl);
                    }else{
                        jObj.put("result_code", ErrorCodeUtil.RESPONSE_CODE_STREAMING_FAIL);
                        jObj.put("streamingUrl", "");
                    }
                }else{
                    jObj.put("result_code", nRespCode);
                    jObj.put("streamingUrl", "");
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            return jObj.toString();
        }

        @Override
        public String getImageRetJSON(String originFileKey) throws RemoteException {
            if(!Util.checkPermission(getApplicationContext())) { return null; }
            JSONObject jObj = new JSONObject();
            try {
                TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"020","","");
                String strImageUrl = TcloudAgent.getInstance().getImage(originFileKey);
                if(strImageUrl != null && !"".equals(strImageUrl.trim())) {
                    jObj.put("result_code",200);
                }
                else {
                    jObj.put("result_code",ErrorCodeUtil.RESPONSE_CODE_PHOTO_DOWNLOAD_FAIL);
                }
                // A null URL becomes "", so image_url is always present in the JSON. A
                // whitespace-only URL is returned as it is, with the failure code.
                if(strImageUrl == null ) {
                    strImageUrl = "";
                }
                jObj.put("image_url",strImageUrl);
            } catch(Exception e) {
                e.printStackTrace();
            }

            return jObj.toString();
        }

        @Override
        public String syncRetJSON() throws RemoteException {
            Trace.Debug("syncRetJSON() call");

            ResponseBase responseLogin=AccountManagerSync.requestLogin();

            int metaPhotoCount = 0;
            int metaVideoCount = 0;

            //photo meta count api
            ProtocolMetaGetTagMapList requestPhoto = new ProtocolMetaGetTagMapList();
            requestPhoto.setParamMemberNumber( AccountManagerSync.getMemberNumber(MainApplication.getContext()) );
            requestPhoto.setParamMediaType( MediaMetaType.PHOTO );
            requestPhoto.setParamChannelType( ProtocolMetaGetTagMapList.ChannelType.TCLOUD );
            requestPhoto.setParamDeviceType( "0" );
            requestPhoto.setParamRequestPage( 1 );
            requestPhoto.setParamRequestCount( 1 );
            requestPhoto.request();
            ResponseBase resPhoto = requestPhoto.getResponse();
            if(resPhoto.isSuccess()){
                InfoGetTagMapList infoObject=(InfoGetTagMapList) resPhoto.getInfoObject();
                metaPhotoCount= infoObject.totalCount;
                Trace.Debug("infoObject.getTotalCount() : "+infoObject.getTotalCount());
            }

            //video meta count api
            ProtocolMetaGetTagMapList requestVideo = new ProtocolMetaGetTagMapList();
            requestVideo.setParamMemberNumber( AccountManagerSync.getMemberNumber(MainApplication.getContext()) );
            requestVideo.setParamMediaType(MediaMetaType.VIDEO);
            requestVideo.setParamChannelType( ProtocolMetaGetTagMapList.ChannelType.TCLOUD );
            requestVideo.setParamDeviceType( "0" );
            requestVideo.setParamRequestPage( 1 );
            requestVideo.setParamRequestCount( 1 );
            requestVideo.request();
            ResponseBase resVideo = requestVideo.getResponse();
            if(resVideo.isSuccess()){
                InfoGetTagMapList infoObject=(InfoGetTagMapList) resVideo.getInfoObject();
                metaVideoCount= infoObject.totalCount;
                Trace.Debug("infoObject.getTotalCount() : "+infoObject.getTotalCount());
            }


            JSONObject jObj = new JSONObject();
            // Both counts are nested under one meta_cnt object, unlike doTypeSync, which stores a
            // single number.
            JSONObject meta_cnt = new JSONObject();

            try {
                meta_cnt.put("meta_image_cnt", metaPhotoCount);
                meta_cnt.put("meta_video_cnt", metaVideoCount);
                jObj.put("login_result_code", responseLogin.getResponseCode());
                jObj.put("meta_cnt", meta_cnt);

            } catch(Exception e) {
                e.printStackTrace();
            }

            // The sync starts after the JSON is built, so the returned counts describe the server
            // before this sync.
            TcloudAgent.getInstance().sync();

            return jObj.toString();
        }

        @Override
        public String imageSyncRetJSON() throws RemoteException {
            Trace.Debug("imageSyncRetJSON() call");
            TbackupDetailLog.tbackupDetailLogCall(MainApplication.getContext(),"017","","");
            return doTypeSync(IMAGE);
        }

        @Override
        public String videoSyncRetJSON() throws RemoteException {
            // Writes detail-log code "021" before doTypeSync with VIDEO, and the permission check
            // comes afterwards.
            Trace.Debug("videoSyncRetJSON() call");
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"021","","");
            return doTypeSync(VIDEO);
        }

        @Override
        public void revertAvailableOffline(String storageFileKey) throws RemoteException {
            Trace.Debug("TcloudagentService revertAvailableOffline call");
        }

        @Override
        public void makeAvailableOffline(String storageFileKey) throws RemoteException {
            Trace.Debug("TcloudagentService makeAvailableOffline call");
        }

        @Override
        public String getSharedURL(String storageFileKey) throws RemoteException {
            return null;
        }

        @Override
        public String getStreamingURL(String storageFileKey) throws RemoteException {
            if(!Util.checkPermission(getApplicationContext())) { return null; }
            Trace.Debug("TcloudagentService getStreamingURL call");
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"024","","");
            return TcloudAgent.getInstance().getStreamingUrl(storageFileKey);
        }

        @Override
        public Bitmap getThumbnail(String thumbnailFileKey) throws RemoteException {
            Trace.Debug("TcloudAgentService getThumbnail call");
            if(!Util.checkPermission(getApplicationContext())) { return null; }
            return TcloudAgent.getInstance().getThumbnail(thumbnailFileKey);
        }

        @Override
        public boolean isCloudAvailable() throws RemoteException {
            Trace.Debug("isCloudAvailable() call");
            if(!Util.checkPermission(getApplicationContext())) { return false; }
            return AccountManagerSync.existsAccount(getApplicationContext());
        }

        @Override
        public boolean isSyncOn(int type) {
            if(!Util.checkPermission(getApplicationContext())) { return false; }
            if(!AccountManagerSync.existsAccount(getApplicationContext())) { return false; }
            boolean result = false;
            if(1 == type) {
                result = TcloudPreferences.getInstance().loadTcloudPreferences(getApplicationContext(), "sync_images");
            } else if (3 == type) {
                result = TcloudPreferences.getInstance().loadTcloudPreferences(getApplicationContext(), "sync_video");
            }
            return result;
        }

        @Override
        public String getImage(String originFileKey) throws RemoteException {
            if(!Util.checkPermission(getApplicationContext())) { return ""; }
            TbackupDetailLog.tbackupDetailLogCall(getApplicationContext(),"020","","");
            return TcloudAgent.getInstance().getImage(originFileKey);
        }

        @Override
        public void onCheckUpDirectory() throws RemoteException {
            if(!Util.checkPermission(getApplicationContext())) { return; }
            Util.makeAgentDirectory(getApplicationContext());
        }
    }

}

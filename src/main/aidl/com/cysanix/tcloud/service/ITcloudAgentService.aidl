package com.cysanix.tcloud.service;

import android.graphics.Bitmap;

/**
 * The agent's binder: what TcloudAgentService.TcloudAgentBinder serves to client apps.
 */
interface ITcloudAgentService {
    void sync();
    void imageSync();
    void videoSync();
    boolean requestServerChanged(int type, String lastDate);
    void download(String url);
    String downloadRetJSON(String url);
    String getStreamingURLRetJSON(String storageFileKey);
    String getImageRetJSON(String originFileKey);
    String syncRetJSON();
    String imageSyncRetJSON();
    String videoSyncRetJSON();
    void revertAvailableOffline(String storageFileKey);
    void makeAvailableOffline(String storageFileKey);
    String getSharedURL(String storageFileKey);
    String getStreamingURL(String storageFileKey);
    Bitmap getThumbnail(String thumbnailFileKey);
    boolean isCloudAvailable();
    boolean isSyncOn(int type);
    String getImage(String originFileKey);
    void onCheckUpDirectory();
}

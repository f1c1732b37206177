/*
 * Downloads a stored file's original by building a signed, encrypted TSA storage URL for its
 * object id and passing that URL to the shared HttpDownloader.
 */
package com.cysanix.tcloud.agent.network;

import com.cysanix.core.mediacursor.MediaType;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.util.HttpDownloader;

public class TsaStorageDownloader {
	

	/**
	 * Download Original of designated file from TSA Storage Server.
	 * 
	 * @param objectId
	 *            ObjectId of contents file.
	 * @param downloadPath
	 *            Path to save original file
	 * @return true if download success, false otherwise.
	 */
	public boolean downloadTsaFile( String objectId, String downloadPath ) {
		
		Trace.Debug("objectId : " + objectId );
		Trace.Debug("downloadPath : " + downloadPath );

		String tsaDownloadUrl = TsaStorageUrlCreator.getTsaStorageUrl( objectId );
		Trace.Debug (">> tsaDownloadUrl - " + tsaDownloadUrl );

		// Returns the downloader's result directly; MediaType.VIDEO is passed on every call.
		return HttpDownloader.getInstance().download(tsaDownloadUrl, downloadPath , MediaType.VIDEO);
	}
}

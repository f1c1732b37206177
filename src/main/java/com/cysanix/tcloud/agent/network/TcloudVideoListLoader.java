/*
 * Converts a tag's metadata records into video rows and bucket mappings once the base loader has
 * gathered every page. Unlike the image loader, it keeps every record regardless of size. It
 * appends one TcloudData.Videos to dataList and one MappingData to mappingList per record, in the
 * same order. Empty tag ids fall back to "1" and empty names to "tcloud".
 */
package com.cysanix.tcloud.agent.network;

import android.webkit.MimeTypeMap;

import com.cysanix.tcloud.agent.network.protocol.data.MetaData;
import com.cysanix.tcloud.agent.util.PathUtil;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.service.lib.TcloudData;

import java.io.File;
import java.util.ArrayList;
import com.cysanix.tcloud.service.lib.TcloudStore;

public class TcloudVideoListLoader extends TcloudMediaListLoader<TcloudData.Videos>{

	public TcloudVideoListLoader() {
		// Passes 3 as the store media type, which the base class translates for the server
		// request.
		super(3);
	}
	
	@Override
	protected void fillDataList(ArrayList<MetaData> metaDataList, String tagId, String tagName){
		
		// There is no size filter here, so records with a missing or zero size become rows with
		// size 0.
		for( MetaData metaData : metaDataList ) {

			// Converting metadata to TcloudData.Videos.
			
			TcloudData.Videos video = new TcloudData.Videos();
		
			video.album = metaData.getAlbumName();
			video.artist = metaData.getSinger();
			video.bookmark = 0;
			video.bucketDisplayName = tagName.equals("") ? "tcloud" : tagName;
			// An empty tag id falls back to "1", matching the mapping below; tagId and tagName
			// must be non-null because equals is called on them.
			video.bucketId = tagId.equals("" ) ? "1" : tagId;
			video.category = "";
			// No cached path is set, while the thumbnail path points into the video thumbnail
			// directory under the content id.
			video.cloudCachedPath = "";
			video.cloudIsAvailableOffline = false;
			video.cloudIsCached = false;
			video.cloudIsDir = false;
			video.cloudRevision = 0;
			video.cloudServerId = metaData.getObjectID();

			video.cloudThumbPath = TcloudDirectoryPath.getInstance()
					.getVideoThumbnailPath() + File.separator
					+ metaData.getContentsId();
			video.contentId = metaData.getContentsId();
			video.data = metaData.getOriginalFilePath();
			// The added, modified and taken dates all come from the record's modified date.
			video.dateAdded = Util.parseStringToDate(metaData.getModifiedDate());
			video.dateModified = Util
					.parseStringToDate(metaData.getModifiedDate());
			video.dateTaken = Util.parseStringToDate(metaData.getModifiedDate());
			video.description = "";
			video.displayName = metaData.getFileName();
			video.duration = Util.getDuration(metaData.getDuration());
			// Height and width both parse the one resolution string; the boolean flag picks which.
			video.height = Util.getStringToWidthOrHeight(
					metaData.getResltn(), true);
			video.isPlayed = false;
			video.isPrivate = false;
			video.latitude = 0;
			video.longitude = 0;
			video.mediaType = TcloudStore.Files.MEDIA_TYPE_VIDEO;
			// The extension is lower-cased before the MimeTypeMap lookup, which returns null for
			// an unknown extension.
			video.mimeType = MimeTypeMap
					.getSingleton()
					.getMimeTypeFromExtension(
							PathUtil.getExtension(metaData.getFileName())
									.toLowerCase());
			// The mini thumbnail uses the thumbnail path from the record, unlike the image
			// loader's prefixed object id.
			video.miniThumbData = metaData.getThumbnailPath();
			video.miniThumbMagic = 0;
			video.resolution = "";
			video.resumePos = 0;
			video.size = stringToLong(metaData.getOriginalFileSize());
			video.tags = "";
			video.title = metaData.getTitle();
			video.width = Util.getStringToWidthOrHeight(
					metaData.getResltn(), false);
			
			dataList.add(video);
			
			// One mapping per video keeps mappingList aligned with dataList index by index.
			TcloudData.MappingData mappingData = new TcloudData.MappingData();
			mappingData.bucketId = tagId.equals("" ) ? "1" : tagId;
			mappingData.contentId = metaData.getContentsId();
			mappingData.mediaType = TcloudStore.Files.MEDIA_TYPE_VIDEO;
			mappingList.add( mappingData );
		}
	}
}

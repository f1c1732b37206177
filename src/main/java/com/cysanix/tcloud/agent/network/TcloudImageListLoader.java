/*
 * Turns a tag's metadata records from the server into image rows and matching bucket mappings. The
 * base loader pages through the server, then calls fillDataList once with every record gathered.
 * For each record whose original size parses above zero, this subclass appends one
 * TcloudData.Images to dataList and one MappingData to mappingList, so the two lists grow in step.
 * Callers read them through getDataList and getMappingList and clear them between loads.
 */
package com.cysanix.tcloud.agent.network;

import android.webkit.MimeTypeMap;

import com.cysanix.tcloud.agent.assist.CONFIG;
import com.cysanix.tcloud.agent.network.protocol.data.MetaData;
import com.cysanix.tcloud.agent.util.PathUtil;
import com.cysanix.tcloud.agent.util.TcloudDirectoryPath;
import com.cysanix.tcloud.agent.util.Util;
import com.cysanix.tcloud.service.lib.TcloudData;

import java.io.File;
import java.util.ArrayList;
import com.cysanix.tcloud.service.lib.TcloudStore;

public class TcloudImageListLoader extends TcloudMediaListLoader<TcloudData.Images> {

	public TcloudImageListLoader() {
		// Passes 1 as the store media type; requestDataList translates it with
		// DataListLoaderUtil.translateStoreToMeta before putting it in each page request.
		super(1);
	}

	@Override
	protected void fillDataList(ArrayList<MetaData> metaDataList, String tagId, String tagName) {

		for( MetaData metaData : metaDataList ) {
			// stringToLong gives 0 for a null or empty size. Long.valueOf throws
			// NumberFormatException on text that is not a number, and that exception propagates
			// out of requestDataList.
			long originalFileSize = stringToLong(metaData.getOriginalFileSize());

			// Records with a size of 0 or less, including a missing size, produce neither an image
			// nor a mapping.
			if( originalFileSize > 0 ) {
				// Converting metadata to TcloudData.Images.

				TcloudData.Images imageData = new TcloudData.Images();

				// tagName and tagId must not be null, since equals is called on them. An empty
				// name falls back to "tcloud" and an empty id to "0", the same id fallback the
				// mapping below uses.
				imageData.bucketDisplayName = tagName.equals("") ? "tcloud" : tagName;
				imageData.bucketId = tagId.equals("" ) ? "0" : tagId;
				// The cached path and the thumbnail path are the same file: the photo thumbnail
				// directory, a separator and the content id.
				imageData.cloudCachedPath = TcloudDirectoryPath.getInstance()
						.getPhotoThumbnailPath() + File.separator
						+ metaData.getContentsId();
				imageData.cloudIsCached = false;
				imageData.cloudIsDir = false;
				imageData.cloudLastViewed = "";
				imageData.cloudRevision = 0;
				imageData.cloudServerId = metaData.getObjectID();
				imageData.cloudThumbPath = TcloudDirectoryPath.getInstance()
						.getPhotoThumbnailPath() + File.separator
						+ metaData.getContentsId();
				imageData.contentId = metaData.getContentsId();
				imageData.data = metaData.getOriginalFilePath();
				// The added, modified and taken dates all come from the record's single modified
				// date.
				imageData.dateAdded = Util.parseStringToDate(metaData
						.getModifiedDate());
				imageData.dateModified = Util.parseStringToDate(metaData
						.getModifiedDate());
				imageData.dateTaken = Util.parseStringToDate(metaData
						.getModifiedDate());
				imageData.description = "";
				imageData.displayName = metaData.getFileName();
				// Width and height both parse the one resolution string; the boolean picks height
				// (true) or width (false).
				imageData.height = Util.getStringToWidthOrHeight(
						metaData.getResltn(), true);
				imageData.isPrivate = false;
				imageData.latitude = 0;
				imageData.longitude = 0;
				imageData.mediaType = TcloudStore.Files.MEDIA_TYPE_IMAGE;
				// The extension is lower-cased before lookup, so IMG.JPG and img.jpg give the same
				// type; MimeTypeMap returns null for an extension it does not know.
				imageData.mimeType = MimeTypeMap
						.getSingleton()
						.getMimeTypeFromExtension(
								PathUtil.getExtension(metaData.getFileName())
										.toLowerCase());
				imageData.miniThumbMagic = 0;
				imageData.orientation = 0;
				imageData.size = stringToLong(metaData.getOriginalFileSize());
				imageData.title = metaData.getTitle();
				// The thumbnail reference is CONFIG.TSA_SN_PREFIX followed by the object id, not a
				// path taken from the record.
				imageData.miniThumbData = CONFIG.TSA_SN_PREFIX + metaData.getObjectID();
				imageData.width = Util.getStringToWidthOrHeight(
						metaData.getResltn(), false);
				dataList.add(imageData);

				// The mapping carries the same bucket id and content id as the image, so index i
				// of mappingList matches index i of dataList for the rows added here.
				TcloudData.MappingData mappingData = new TcloudData.MappingData();
				mappingData.bucketId = tagId.equals("" ) ? "0" : tagId;
				mappingData.contentId = metaData.getContentsId();
				mappingData.mediaType = TcloudStore.Files.MEDIA_TYPE_IMAGE;
				mappingList.add( mappingData );
			}
		}
	}

	private int getOrientation(String str) {
		return ((str == null) || str.equals("") ) ? 0 : Integer.valueOf(str).intValue();
	}
}

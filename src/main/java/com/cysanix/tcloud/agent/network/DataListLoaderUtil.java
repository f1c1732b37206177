/*
 * Maps media kinds between the app's MetadataType, the protocol's MediaMetaType and the MediaStore
 * file media-type constants, in both directions.
 */
package com.cysanix.tcloud.agent.network;

import android.provider.MediaStore;

import com.cysanix.tcloud.agent.metadata.MetadataType;
import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;

/**
 * MetadataType 과 MediaMetaType, MediaStoreType간 변환 유틸리티
 */
public class DataListLoaderUtil {

	public static int translateMetaToStore(MetadataType mediaType) {
		// Any type other than PHOTO, MUSIC or VIDEO, including null, returns 0.
		int returnType = 0;
		if (mediaType == MetadataType.PHOTO) {
			returnType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
		}
		if (mediaType == MetadataType.MUSIC) {
			returnType = MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
		}
		if (mediaType == MetadataType.VIDEO) {
			returnType =MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
		}

		return returnType;
	}
	
	public static MediaMetaType translateStoreToMeta(int mediaType) {
		// Store values that match no case fall back to SUBTITLE; for example, MEDIA_TYPE_AUDIO
		// maps to MUSIC.
		MetadataType returnType = MetadataType.SUBTITLE;
		switch (mediaType) {
		case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
			returnType = MetadataType.PHOTO;
			break;
		case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
			returnType = MetadataType.MUSIC;
			break;
		case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
			returnType  = MetadataType.VIDEO;
			break;
		default:
			break;
		}
		
		// The result is the protocolMediaType field of the chosen MetadataType.
		return returnType.protocolMediaType;
	}
	
}

/*
 * Classifies files into photo, music, video, document, subtitle, directory and music-album kinds,
 * and maps each kind to the values the rest of the agent needs for it: protocol media type,
 * metadata list, media objects and cursors, protocol string codes, table name and default tag
 * groups. Only PHOTO, MUSIC and VIDEO yield media objects and cursors, and the other kinds get
 * null. valuesOf decides a file's kind from its extension's MIME type.
 */
package com.cysanix.tcloud.agent.metadata;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.cysanix.core.mediacursor.AudioMedia;
import com.cysanix.core.mediacursor.BaseMedia;
import com.cysanix.core.mediacursor.MediaCursor;
import com.cysanix.core.mediacursor.MediaFactory;
import com.cysanix.core.mediacursor.PhotoMedia;
import com.cysanix.core.mediacursor.VideoMedia;
import com.cysanix.lib.medialibrary.tagmanager.ChannelType;
import com.cysanix.lib.medialibrary.tagmanager.TagInfo;
import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum MetadataType {
	PHOTO(MediaMetaType.PHOTO),
	MUSIC(MediaMetaType.MUSIC),
	VIDEO(MediaMetaType.VIDEO),
	
	DOCUMENT(MediaMetaType.ETC),
	SUBTITLE(null),
	
	DIRECTORY(null),
	
	MUSIC_ALBUM(null);
	/**
	 * Null for SUBTITLE, DIRECTORY and MUSIC_ALBUM, while DOCUMENT maps to the protocol's ETC
	 * type.
	 */
	public final MediaMetaType protocolMediaType;
	
	private MetadataType(MediaMetaType protocolMediaType) {
		this.protocolMediaType = protocolMediaType;
	}
	
	public boolean isMediaFile() {
		return this == PHOTO || this == MUSIC || this == VIDEO;
	}
	
	/**
	 * True for DOCUMENT, SUBTITLE, DIRECTORY and MUSIC_ALBUM.
	 */
	public boolean isGeneralFile() {
		return !isMediaFile();
	}
	
	/**
	 * MUSIC maps to the AUDIO list, and SUBTITLE, DIRECTORY and MUSIC_ALBUM return null.
	 */
	public MetadataList getMetadataList() {
		MetadataList metadataList = null;
		switch (this) {
			case PHOTO:
				metadataList = MetadataList.PHOTO;
				break;
			case MUSIC:
				metadataList = MetadataList.AUDIO;
				break;
			case VIDEO:
				metadataList = MetadataList.VIDEO;
				break;
			case DOCUMENT:
				metadataList = MetadataList.DOCUMENT;
				break;
		}
		return metadataList;
	}
	
	/**
	 * Synchronized on the enum constant, so path-based creations of the same kind run one at a
	 * time, while the cursor overload below is not synchronized. Each call builds a new
	 * MediaFactory, and non-media kinds return null.
	 */
	public synchronized BaseMedia newMediaFile(Context context, String path) {
		BaseMedia mediaFile = null;
		
		switch (this) {
			case PHOTO:
				mediaFile = new MediaFactory(context).createPhotoMedia(path);
				break;
			case MUSIC:
				mediaFile = new MediaFactory(context).createAudioMedia(path);
				break;
			case VIDEO:
				mediaFile = new MediaFactory(context).createVideoMedia(path);
				break;
		}
		return mediaFile;
	}
	
	public BaseMedia newMediaFile(Context context, MediaCursor mediaCursor) {
		BaseMedia mediaFile = null;
		
		switch (this) {
			case PHOTO:
				mediaFile = new MediaFactory(context).createPhotoMedia(mediaCursor);
				break;
			case MUSIC:
				mediaFile = new MediaFactory(context).createAudioMedia(mediaCursor);
				break;
			case VIDEO:
				mediaFile = new MediaFactory(context).createVideoMedia(mediaCursor);
				break;
		}
		return mediaFile;
	}
	
	/**
	 * Each cursor is built with the projection of the matching media class, so rows fit the
	 * cursor-based newMediaFile; non-media kinds return null.
	 */
	public MediaCursor newMediaCursor(Context context) {
		MediaCursor mediaCursor = null;
		
		switch (this) {
			case PHOTO:
				mediaCursor = MediaCursor.createPhotoMediaCursor(context, PhotoMedia.PROJECTION);
				break;
			case MUSIC:
				mediaCursor = MediaCursor.createAudioMediaCursor(context, AudioMedia.PROJECTION);
				break;
			case VIDEO:
				mediaCursor = MediaCursor.createVideoMediaCursor(context, VideoMedia.PROJECTION);
				break;
		}
		return mediaCursor;
	}
	
	/**
	 * Any string other than "1" to "4" returns null, and a null argument throws
	 * NullPointerException at equals.
	 */
	static public MetadataType valueOfProtocolString(String str) {
		MetadataType metadataType = null;
		if(str.equals("1")){ // "1" music file
			metadataType = MetadataType.MUSIC;
			
		} else if(str.equals("2")) { // "2" video
			metadataType = MetadataType.VIDEO;
			
		} else if(str.equals("3")) { // "3" photo
			metadataType = MetadataType.PHOTO;
			
		} else if(str.equals("4")) { // "4" general file
			metadataType = MetadataType.DOCUMENT;
		}
		return metadataType;
	}
	
	/**
	 * DOCUMENT and every non-media kind give "", so valueOfProtocolString(getString()) returns the
	 * same kind only for MUSIC, VIDEO and PHOTO.
	 */
	public String getString() {
		String description ="";
		
		switch (this) {
			case MUSIC:
				description = "1";
				break;
			case VIDEO:
				description = "2";
				break;
			case PHOTO:
				description = "3";
				break;
			default:
				break;
		} 
		return description;
	}
	

	
	/**
	 * Anything that is not a regular file is classed as DIRECTORY, including a path that does not
	 * exist.
	 */
	static public MetadataType valuesOf(File file) {
		MetadataType result = MetadataType.DOCUMENT;
		if (!file.isFile()) {
			result = MetadataType.DIRECTORY;
		} else {
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The extension is the lowercased text after the last dot, so "photo.JPG" gives "jpg".
			// A name with no dot has lastIndexOf -1, so the substring starts at 0 and the whole
			// name is used, e.g. "README" gives "readme".
			String ext = file.getName().substring(file.getName().lastIndexOf(".")+1,file.getName().length()).toLowerCase();
			String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext) ;
			// An extension with no known MIME type keeps the DOCUMENT default.
			if (mimeType != null) {
				// Only the major type before the slash is compared, e.g. "image/jpeg" gives
				// "image" and so PHOTO.
				String type = mimeType.split("/")[0];

				if (type.equalsIgnoreCase("image")) {
					result = MetadataType.PHOTO;
				} else if (type.equalsIgnoreCase("video")) {
					result = MetadataType.VIDEO;
				} else if (type.equalsIgnoreCase("audio")) {
					result = MetadataType.MUSIC;
				} else {
					result = MetadataType.DOCUMENT;
				}
			}
		}
		return result;
	}
	
	/**
	 * Null for every kind except PHOTO and VIDEO.
	 */
	public String getMetadataTableName() {
		String tableName = null;
		
		switch (this) {
			case PHOTO:
				tableName = "images";
				break;
			case VIDEO:
				tableName = "video";
				break;
		} 
		
		return tableName;
	}
	
	/**
	 * The all-items group always comes first. PHOTO then gets one extra channel group, and every
	 * kind ends with one more channel group, so PHOTO returns three entries and the others two.
	 */
	public TagInfo[] getDefaultGroupTagInfos() {
		List<TagInfo> list = new ArrayList<TagInfo>();
		list.add(TagInfo.createAllGroupTagInfo(this));
		
		if (this.equals(MetadataType.PHOTO)) {
			list.add(TagInfo.createSpecialGroupTagInfo(this, ChannelType.CYWORLD.getTypeCode()));
		}
		
		list.add(TagInfo.createSpecialGroupTagInfo(this, ChannelType.NATE.getTypeCode()));
		
		return list.toArray(new TagInfo[list.size()]);
	}
}

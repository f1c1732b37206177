/*
 * Enumerates the media kinds and maps each one to its cursor, its media object and a protocol code
 * string. ETC yields null for both the cursor and the media object.
 */
package com.cysanix.core.mediacursor;

import android.content.Context;

import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;

public enum MediaType {
	PHOTO,
	VIDEO,
	AUDIO,
	ETC;
	
	/**
	 * Inverse of getMediaType: "1" gives MUSIC, which is what AUDIO emits, and "3" gives PHOTO.
	 * Any other code returns null, and a null argument throws NullPointerException.
	 */
	public static MediaMetaType valueOfProtocolString(String metaType) {
		MediaMetaType type = null;
		
		if (metaType.equals("1")) {
			type = MediaMetaType.MUSIC;
		}
		else if (metaType.equals("2")) {
			type = MediaMetaType.VIDEO;
		}
		else if (metaType.equals("3")) {
			type = MediaMetaType.PHOTO;
		}
		else if (metaType.equals("4")) {
			type = MediaMetaType.ETC;
		}
		
		return type;
	}
	
	/**
	 * The cursor must hold the columns of the matching PROJECTION, which newMediaCursor supplies.
	 */
	public BaseMedia newMedia(MediaCursor mediaCursor) {
		BaseMedia media = null;
		
		switch(this) {
		case PHOTO:
			media = new PhotoMedia(mediaCursor);
			break;
		case VIDEO:
			media = new VideoMedia(mediaCursor);
			break;
		case AUDIO:
			media = new AudioMedia(mediaCursor);
			break;
		case ETC:
			break;
		}
		
		return media;
	}
	
	public MediaCursor newMediaCursor(Context context) {
		MediaCursor mediaCursor = null;
		
		switch(this) {
		case PHOTO:
			mediaCursor = MediaCursor.createPhotoMediaCursor(context, PhotoMedia.PROJECTION);
			break;
		case VIDEO:
			mediaCursor = MediaCursor.createVideoMediaCursor(context, VideoMedia.PROJECTION);
			break;
		case AUDIO:
			mediaCursor = MediaCursor.createAudioMediaCursor(context, AudioMedia.PROJECTION);
			break;
		case ETC:
			break;
		}
		
		return mediaCursor;
	}
	
	/**
	 * These codes match valueOfProtocolString, so AUDIO gives "1", and "1" reads back as MUSIC.
	 */
	public String getMediaType() {		
		String result = null;
		
		switch (this) {
		case PHOTO:
			result = "3";
			break;
		case VIDEO:
			result = "2";
			break;
		case AUDIO:
			result = "1";
			break;
		case ETC:
			result = "4";
			break;
		}
		
		return result;
	}
}

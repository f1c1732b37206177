/*
 * Pairs media kinds with the digit strings the protocol uses for them, in three families that
 * reuse the same digits.
 */
package com.cysanix.tcloud.agent.network.protocol.data;

public enum MediaMetaType {
	MUSIC("1"),
	VIDEO("2"),
	PHOTO("3"),
	ETC("4"),
	
	META_PHOTO("0"),
	META_MUSIC("1"),
	META_VIDEO("2"),
	META_DOCUMENT("3"),
	META_SUBTITLE("4"),
	
	TAG_PHOTO("0"),
	TAG_MUSIC("1"),
	TAG_VIDEO("2"),
	TAG_DOCUMENT("3"),
	;
	
	
	private String type;
	
	MediaMetaType(String aType) {
		type = aType;
	}
	
	public String getMediaType() {
		return type;
	}
	
	/**
	 * Only the first four constants are checked, so "1" gives MUSIC, never META_MUSIC; an
	 * unmatched string returns null, and a null argument throws.
	 */
	public static MediaMetaType valueOfProtocolString(String aType) {
		MediaMetaType metaType = null;
		if (aType.equals(MUSIC.getMediaType())) {
			metaType = MUSIC;
		} else if (aType.equals(VIDEO.getMediaType())) {
			metaType = VIDEO;
		} else if (aType.equals(PHOTO.getMediaType())) {
			metaType = PHOTO;
		} else if (aType.equals(ETC.getMediaType())) {
			metaType = ETC;
		}
		
		return metaType;
	}
}

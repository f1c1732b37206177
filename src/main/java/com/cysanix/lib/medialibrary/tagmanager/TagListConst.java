/*
 * Key names and code values for tag list fields. The media type and tag type codes are enum
 * ordinals turned into strings.
 */
package com.cysanix.lib.medialibrary.tagmanager;

import com.cysanix.tcloud.agent.metadata.MetadataType;

public class TagListConst {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String REG_DATE = "regdate";
	public static final String MOD_DATE = "modDate";
	public static final String SEARCH_DATE = "searchDate";
	public static final String METADATA_TYPE = "metadataType";
	public static final String GROUP_TAG_ID = "groupTagId";
	public static final String CHANNEL_CODE = "channelCode";
	public static final String THUMBNAIL_ID = "thumbnailId";
	public static final String THUMBNAIL_PATH = "thumbnailPath";
	/**
	 * 0: media tag, 1: group tag
	 */
	public static final String TAG_TYPE = "tagType";
	
	/**
	 * Because these are ordinal-based, reordering the MetadataType constants changes these codes.
	 */
	public static final String METADATA_TYPE_PHOTO = String.valueOf(MetadataType.PHOTO.ordinal());
	public static final String METADATA_TYPE_MUSIC = String.valueOf(MetadataType.MUSIC.ordinal());
	public static final String METADATA_TYPE_VIDEO = String.valueOf(MetadataType.VIDEO.ordinal());
	
	/**
	 * These codes equal the typeCode of ChannelType TCLOUD, NATE and MELON.
	 */
	public static final String CHANNEL_CODE_TCLOUD = "0";
	public static final String CHANNEL_CODE_NATE = "1";
	public static final String CHANNEL_CODE_MELON = "2";
	
	/**
	 * MEDIA is declared first, which gives "0", and GROUP gives "1", matching
	 * TagType.protocolString.
	 */
	public static final String TAG_TYPE_MEDIA = String.valueOf(TagType.MEDIA.ordinal());
	public static final String TAG_TYPE_GROUP = String.valueOf(TagType.GROUP.ordinal());
}

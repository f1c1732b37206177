/*
 * Lists the channels a tag can belong to and pairs each one with its string code and the matching
 * protocol channel type.
 */
package com.cysanix.lib.medialibrary.tagmanager;

import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagMapList;

public enum ChannelType {
	NONE("", ProtocolMetaGetTagMapList.ChannelType.NONE), 
	TCLOUD("0", ProtocolMetaGetTagMapList.ChannelType.TCLOUD), 
	NATE("1", ProtocolMetaGetTagMapList.ChannelType.NATE), 
	MELON("2", ProtocolMetaGetTagMapList.ChannelType.MELON), 
	CYWORLD("3", ProtocolMetaGetTagMapList.ChannelType.CYWORLD);

	/**
	 * For TCLOUD, NATE and MELON these codes equal the CHANNEL_CODE constants in TagListConst.
	 */
	private String typeCode;
	private ProtocolMetaGetTagMapList.ChannelType protocolChannelType;

	private ChannelType(String typeCode,
			ProtocolMetaGetTagMapList.ChannelType protocolChannelType) {
		this.typeCode = typeCode;
		this.protocolChannelType = protocolChannelType;
	}

	public String getTypeCode() {
		return this.typeCode;
	}
	
	public ProtocolMetaGetTagMapList.ChannelType getProtocolChannelType() {
		return this.protocolChannelType;
	}
	
	/**
	 * Compares the code with each channel's own typeCode, so "2" gives MELON. Any unmatched code
	 * falls back to NONE, and a null code throws NullPointerException.
	 */
	public static ChannelType valueOfProtocolString(String channelCode) {
		ChannelType channelType = ChannelType.NONE;
		
		if (channelCode.equals(ChannelType.TCLOUD.typeCode)) {
			channelType = ChannelType.TCLOUD;
		}
		else if (channelCode.equals(ChannelType.CYWORLD.typeCode)) {
			channelType = ChannelType.CYWORLD;
		}
		else if (channelCode.equals(ChannelType.NATE.typeCode)) {
			channelType = ChannelType.NATE;
		}
		else if (channelCode.equals(ChannelType.MELON.typeCode)) {
			channelType = ChannelType.MELON;
		}
		
		return channelType;
	}
}

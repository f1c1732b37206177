/*
 * Tag kind with its protocol code. Lookup returns the type whose code equals the string, or null
 * for an unknown or null code.
 */
package com.cysanix.lib.medialibrary.tagmanager;

public enum TagType {
	MEDIA("0"),
	GROUP("1");
	
	public final String protocolString;
	
	private TagType(String protocolString) {
		this.protocolString = protocolString;
	}
	
	public static TagType valueOfProtocolString(String protocolString) {
		TagType type = null;
		
		for (TagType each : TagType.values()) {
			if (each.protocolString.equals(protocolString)) {
				type = each;
				break;
			}
		}
		
		return type;
	}
}

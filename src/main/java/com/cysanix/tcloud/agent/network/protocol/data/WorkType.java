/*
 * Maps each kind of work to a one-letter code, and some share a letter: MODIFY and PLAYTIME_SAVE
 * both give "U".
 */
package com.cysanix.tcloud.agent.network.protocol.data;

public enum WorkType {
	NEW("C"),MODIFY("U"),DELETE("D"),PLAYTIME_SAVE("U"),PLAYTIME_SEARCH("R"),IUDACK_DIRECTORY("D"),IUDACK_FILE("F"),
	DEVICE_REGISTER("I"),DEVICE_UNREGISTER("D");

	private String type;
	
	private WorkType(String type) {
		this.type = type;
	}

	public String getWorkType() {
		return type;
	}
}

/*
 * Holds process-wide state in one lazily created instance: the account name and type, a server
 * contact count, start, alarm-wake and server-contacts flags, a nested list of DupContactData, and
 * MAC and IP address strings. Every public method is static and reads or writes one field of that
 * instance, so callers share these values without passing an object around. Values stay until the
 * next setter call and start out as null, false or zero.
 */
package com.cysanix.tcloud.agent;

import com.cysanix.tcloud.agent.util.DupContactData;

import java.util.Vector;

public class Global {
	public static final int CYWORLD_AUTH = 1;
	
	private static Global theOne = null;

	private int serverContactCount = 0;
	
	private String accountName;
	private String accountType;
	
	private boolean isNormalStart = false;
	private Vector<Vector<DupContactData>> dupList = null;
	
	private boolean isServerContacts;
	private boolean isAlarmWake = false;
	
	private String macAddress;
	private String ipAddress;
	
	/**
	 * Sets the same zero and false the fields would hold anyway, so a fresh instance reports no
	 * server contacts.
	 */
	private Global() {
		serverContactCount = 0;
		isServerContacts = false;
	}

	/**
	 * Creates the instance on the first accessor call; later calls return that same object.
	 */
	private static Global getInstance() {
		if (theOne == null) {
			theOne = new Global();
		}
		return theOne;
	}

	public static boolean isNormalStart() {
		return getInstance().isNormalStart;
	}

	public static void setNormalStart(boolean isNormal) {
		getInstance().isNormalStart = isNormal;
	}

	public static Vector<Vector<DupContactData>> getDupList() {
		return getInstance().dupList;
	}

	/**
	 * Stores the given reference, so a later getDupList returns that same object, or null if it
	 * was never set.
	 */
	public static void setDupList(Vector<Vector<DupContactData>> dupList) {
		getInstance().dupList = dupList;
	}
	
	public static boolean isAlarmWake() {
		return getInstance().isAlarmWake;
	}
	
	public static void setAlarmWake(boolean value) {
		getInstance().isAlarmWake = value;
	}	
	
	public static int getServerContactCount() {
		return getInstance().serverContactCount;
	}
	
	public static void setServerContactCount(int count){
		getInstance().serverContactCount = count;
	}
	
	
	public static String getAccountName() {
		return getInstance().accountName;
	}
	
	public static void setAccountName(String name) {
		getInstance().accountName = name;
	}
	
	public static String getAccountType() {
		return getInstance().accountType;
	}
	
	public static void setAccountType(String type) {
		getInstance().accountType = type;
	}

	public static boolean isServerContacts() {
		return getInstance().isServerContacts;
	}
	
	public static void setIsServerContacts(boolean server) {
		getInstance().isServerContacts = server;
	}
	
	public static String getMacAddress() {
        return getInstance().macAddress;
    }
    
    public static void setMacAddress(String mac) {
        getInstance().macAddress = mac;
    }

    public static String getIpAddress() {
        return getInstance().ipAddress;
    }
    
    public static void setIpAddress(String ip) {
        getInstance().ipAddress = ip;
    }
	
	
}

/*
 * Holds one contact's phone numbers, email addresses, structured name, group IDs, account name and
 * raw contact ID in public mutable fields.
 */
package com.cysanix.tcloud.agent.util;

import java.util.Vector;

public class DupContactData {
	public Vector<String> phoneNumbers = new Vector<String>();
	public Vector<String> emailAddrs = new Vector<String>();
	public String structuredName;
	public Vector<Long> groups = new Vector<Long>();
	public Vector<Long> skygroups = new Vector<Long>();
	public String accountName;
	public long rawContactId;
}

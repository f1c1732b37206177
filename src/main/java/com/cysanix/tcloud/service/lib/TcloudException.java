/*
 * The checked exception that every TcloudAgentApi method declares. When a cause is given, it is
 * the binder's RemoteException.
 */
package com.cysanix.tcloud.service.lib;

/**
 * A call of the agent that could not be made: the agent is not connected, or its binder failed.
 */
public class TcloudException extends Exception {

	public TcloudException(String message) {
		super(message);
	}

	public TcloudException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Pairs each numeric status with a constant and a readable description. getResultHeaderCode is the
 * one way back from a number to a constant.
 */
package com.cysanix.tcloud.agent.network.request;

/**
 * Result codes: the server's codes sent in a response's code element, and the client's own codes
 * that stand as the status of a response made up when a request fails before an answer.
 */
public enum ResultHeaderCode {
	RESPONSE_CODE_OK(200, "OK"),
	RESPONSE_CODE_ID_PASSWORD_FAIL(1001, "ID or password mismatch"),
	RESPONSE_CODE_USER_FAIL_RESPONSE_NULL_SESSION(1002, "No session"),
	RESPONSE_CODE_NO_CONTENTS(2001, "No contents"),
	RESPONSE_CODE_NO_CHANGE_CONTENTS(2002, "No changed contents"),
	/**
	 * 9000 is also what the lookup returns for any unlisted code, so a response carrying 9000 and
	 * one carrying an unknown code look the same.
	 */
	CLIENT_CODE_UNKNOWN_ERROR(9000, "Unknown error"),
	CLIENT_CODE_HTTP_COMM_ERROR(9001, "HTTP communication error"),
	CLIENT_CODE_IO_EXCEPTION(9002, "IO exception"),
	CLIENT_CODE_PROTOCOL_EXCEPTION(9003, "Protocol exception"),
	CLIENT_CODE_ILLEGAL_STATE_EXCEPTION(9004, "Illegal state exception"),
	CLIENT_CODE_USER_CANCELED(9005, "User canceled"),
	CLIENT_CODE_XML_PARSING_ERROR(9006, "XML parsing error");

	/**
	 * Codes must stay unique, because the lookup returns the first constant that matches and a
	 * duplicate would never be found.
	 */
	private final int mCode;
	private final String mDescription;

	private ResultHeaderCode(int code, String description) {
		mCode = code;
		mDescription = description;
	}

	public int getCode() {
		return mCode;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * The constant of that code; an unknown code gives CLIENT_CODE_UNKNOWN_ERROR.
	 */
	public static ResultHeaderCode getResultHeaderCode(int code, String message) {
		// Scans the twelve constants in declaration order. For example, 2002 returns
		// RESPONSE_CODE_NO_CHANGE_CONTENTS and 404 falls through to CLIENT_CODE_UNKNOWN_ERROR.
		for (ResultHeaderCode resultCode : values()) {
			if (resultCode.mCode == code) {
				return resultCode;
			}
		}
		return CLIENT_CODE_UNKNOWN_ERROR;
	}
}

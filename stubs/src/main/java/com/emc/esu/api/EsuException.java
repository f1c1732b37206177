/*
 * Stand-in for the EMC Atmos client library (com.emc.esu.api): see EsuApi.
 */
package com.emc.esu.api;

/**
 * A failed storage call: the HTTP status and the storage's own error code, 0 where there is none.
 */
public class EsuException extends RuntimeException {

	private final int httpCode;
	private final int atmosCode;

	public EsuException(String message, Throwable cause) {
		this(message, cause, 0, 0);
	}

	public EsuException(String message, Throwable cause, int httpCode, int atmosCode) {
		super(message, cause);
		this.httpCode = httpCode;
		this.atmosCode = atmosCode;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public int getAtmosCode() {
		return atmosCode;
	}
}

/*
 * Writes debug lines to the Android log, under the TcloudAgent tag or a tag the caller gives.
 */
package com.cysanix.tcloud.agent.assist;

import android.util.Log;

/**
 * The agent's debug log.
 */
public class Trace {

	private static final String TAG = "TcloudAgent";

	public static void Debug(String message) {
		// String.valueOf logs a null message as the text null.
		Log.d(TAG, String.valueOf(message));
	}

	public static void Debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}

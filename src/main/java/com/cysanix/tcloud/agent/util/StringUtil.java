/*
 * Two text helpers: reading a whole stream into a string, and testing for blank text.
 */
package com.cysanix.tcloud.agent.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

	/**
	 * Reads the stream to its end as UTF-8; "" when it cannot be read.
	 */
	public static String inputStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies 4096 bytes at a time until read returns -1, so memory grows with the whole
		// stream.
		byte[] buffer = new byte[4096];
		try {
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decodes only after the last chunk, so a multi-byte character split across two reads
			// still decodes whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * True for null, "" and white space only.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}

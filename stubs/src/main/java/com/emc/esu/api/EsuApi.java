/*
 * Stand-in for the EMC Atmos client library (com.emc.esu.api), which no registry serves: only
 * the members that the agent calls. It reads objects over HTTP from the stand-in storage of
 * stubs/ (com.cysanix.tcloud.stub.StubServer), signing each request with the uid and shared
 * secret that storage/storageAuth.do hands out.
 */
package com.emc.esu.api;

import java.io.InputStream;

/**
 * A connection to the object storage.
 */
public interface EsuApi {

	void setUidAndSharedSecret(String uid, String sharedSecret);

	/**
	 * Opens the object's content from the given byte on; the caller closes the stream. The
	 * length of the whole content is handed to the receiver before any byte is read.
	 */
	InputStream readObjectStream(ObjectId id, long startByte, LengthReceiver receiver);

	interface LengthReceiver {
		void onLength(long length);
	}
}

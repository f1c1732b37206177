/*
 * Stand-in for the EMC Atmos client library (com.emc.esu.api): see EsuApi.
 */
package com.emc.esu.api;

/**
 * Told of a transfer's progress, its end and its failure.
 */
public interface ProgressListener {

	void onProgress(long currentBytes, long bytesTotal);

	void onError(Exception e);

	void onComplete();

	void onCreateObject(String oid);
}

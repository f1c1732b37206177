/*
 * Stand-in for the EMC Atmos client library (com.emc.esu.api): see EsuApi.
 */
package com.emc.esu.api.rest;

import com.emc.esu.api.EsuApi;
import com.emc.esu.api.EsuException;
import com.emc.esu.api.ObjectId;
import com.emc.esu.api.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies an object into a file or a stream, telling its listeners of the progress.
 */
public class DownloadHelper {

	private final EsuApi api;
	private final byte[] buffer;
	private final List<ProgressListener> listeners = new ArrayList<ProgressListener>();

	/**
	 * buffer: the copy buffer to use, or null for one of 64 KiB.
	 */
	public DownloadHelper(EsuApi api, byte[] buffer) {
		this.api = api;
		this.buffer = buffer != null ? buffer : new byte[64 * 1024];
	}

	public void addListener(ProgressListener listener) {
		listeners.add(listener);
	}

	public void readObject(ObjectId id, File file) {
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			fail(e);
			throw new EsuException("cannot write " + file, e);
		}
		readObject(id, out, true, 0L);
	}

	/**
	 * Writes the object from startByte on into out, and closes out when closeStream is set.
	 */
	public void readObject(ObjectId id, OutputStream out, boolean closeStream, long startByte) {
		final long[] total = new long[1];
		try {
			InputStream in = api.readObjectStream(id, startByte, length -> total[0] = length);
			long current = startByte;
			try {
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					current += read;
					for (ProgressListener listener : listeners) {
						listener.onProgress(current, total[0]);
					}
				}
			} finally {
				in.close();
				if (closeStream) {
					out.close();
				}
			}
		} catch (IOException e) {
			fail(e);
			throw new EsuException("read of " + id + " failed", e);
		} catch (EsuException e) {
			fail(e);
			throw e;
		}
		for (ProgressListener listener : listeners) {
			listener.onComplete();
		}
	}

	private void fail(Exception e) {
		for (ProgressListener listener : listeners) {
			listener.onError(e);
		}
	}
}

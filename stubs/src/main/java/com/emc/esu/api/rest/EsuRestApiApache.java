/*
 * Stand-in for the EMC Atmos client library (com.emc.esu.api): see EsuApi.
 */
package com.emc.esu.api.rest;

import com.emc.esu.api.EsuApi;
import com.emc.esu.api.EsuException;
import com.emc.esu.api.ObjectId;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reads objects with GET /rest/objects/{id}, sending the uid in x-emc-uid and, in
 * x-emc-signature, the Base64 HMAC-SHA1 under the shared secret of "GET\n{path}\n{uid}".
 */
public class EsuRestApiApache implements EsuApi {

	private final String host;
	private final int port;
	private String uid;
	private String sharedSecret;

	public EsuRestApiApache(String host, int port, String uid, String sharedSecret) {
		this.host = host;
		this.port = port;
		setUidAndSharedSecret(uid, sharedSecret);
	}

	@Override
	public void setUidAndSharedSecret(String uid, String sharedSecret) {
		if (uid == null || sharedSecret == null) {
			throw new EsuException("uid and shared secret are required", null);
		}
		this.uid = uid;
		this.sharedSecret = sharedSecret;
	}

	/**
	 * The signature of a request for the path, as the storage checks it.
	 */
	public static String sign(String method, String path, String uid, String sharedSecret) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(sharedSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] digest = mac.doFinal((method + "\n" + path + "\n" + uid).getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (Exception e) {
			throw new EsuException("cannot sign the request", e);
		}
	}

	@Override
	public InputStream readObjectStream(ObjectId id, long startByte, LengthReceiver receiver) {
		String path = "/rest/objects/" + id;
		HttpGet get = new HttpGet("http://" + host + ":" + port + path);
		get.setHeader("x-emc-uid", uid);
		get.setHeader("x-emc-signature", sign("GET", path, uid, sharedSecret));
		if (startByte > 0) {
			get.setHeader("Range", "bytes=" + startByte + "-");
		}
		try {
			HttpResponse response = new DefaultHttpClient().execute(get);
			int status = response.getStatusLine().getStatusCode();
			if (status != 200 && status != 206) {
				get.abort();
				throw new EsuException("read of " + id + " failed: " + status, null, status, 0);
			}
			receiver.onLength(startByte + response.getEntity().getContentLength());
			return response.getEntity().getContent();
		} catch (IOException e) {
			throw new EsuException("read of " + id + " failed", e);
		}
	}
}

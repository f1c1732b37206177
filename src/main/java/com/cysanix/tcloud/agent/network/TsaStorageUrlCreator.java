/*
 * Builds the download URL for a TSA storage object in three steps. First, the plain query (service
 * id, member number, object id and client) is signed with HMAC-SHA1 together with the API path and
 * a Unix-seconds timestamp. Next, the Base64 signature is appended as callAuth. Last, the whole
 * query is AES-encrypted with a key derived from the current session id and hex-encoded into the
 * req parameter. getTsaStorageUrl drives this through makeUrl, makeHmac, makeRequestUrl and
 * aesEncrypt, and it needs a session id to be present before it is called.
 */
package com.cysanix.tcloud.agent.network;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.CONFIG;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.request.RequestNormal;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * @class Description : Return url to get file from TSA Storage Server for specified user
 * and objectId.
 * 
 */
public class TsaStorageUrlCreator {
	private final static String SERVICE_ID = "tcloud";
	/**
	 * Key for the HMAC-SHA1 signature; it is turned into bytes with the platform default charset.
	 */
	private final static String HMAC_KEY = "YOUR_HMAC_KEY";
	/**
	 * API path used both in the final URL and, with a leading slash, in the signed string.
	 */
	private final static String DOWNLOAD_API = "v1/tsa/file";

	/**
	 * Create url for downloading a file.
	 * 
	 * @param objectId
	 *            ObjectId of a file on TSA Storage Server.
	 * @return url for downloading a file.
	 */
	public static String getTsaStorageUrl(String objectId) {
		Trace.Debug("++ getTsaStorageUrl" );

		URL url = null;
		String memNo = AccountManagerSync.getMemberNumber(MainApplication
				.getContext());
		// The parameter order is part of the signed string, so reordering the parameters changes
		// the signature.
		String srcParams = "serviceId=" + SERVICE_ID + "&memno=" + memNo
				+ "&objectId=" + objectId + "&reqFrom=android";
		// Unix time in whole seconds, e.g. 1400655926; it is signed but is not added to the query
		// that is sent.
		String time = String.valueOf(System.currentTimeMillis() / 1000);

		try {
			URI uri = new URI(makeUrl(CONFIG.TARGET_TSA_SERVER, DOWNLOAD_API,
					srcParams, time));
			url = uri.toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		Trace.Debug("Download URL : " + url);
		return url.toString();
	}

	private static String makeUrl(final String host, final String api,
			String srcParams, String time) {
		Trace.Debug("makeParams()");

		// Signs "/" + DOWNLOAD_API rather than the api argument, so both must name the same path.
		String hmac = makeHmac("/" + DOWNLOAD_API, srcParams, "&tsadowntime="
				+ time);

		// Replaces the plain query with its encrypted hex form, which carries callAuth.
		srcParams = makeRequestUrl(srcParams, hmac);

		// Hex output holds only 0-9 and a-f, so it goes into the URL without escaping.
		String downloadUrl = host + "/" + api + "?req=" + srcParams;

		Trace.Debug("_ downloadUrl : " + downloadUrl);

		return downloadUrl;
	}

	/**
	 * @param apiUri
	 *            uri (ex. /v1/tsa/file)
	 * @param queryString
	 *            （ex.
	 *            serviceId=tcloud&memno=12345678&fileName=1457229367153.jpg）
	 * @param extBody
	 *            （ex. dummy value： &tsadowntime=1400655926）
	 * @return Base64 encoded HMAC, or null on failure.
	 */
	protected static String makeHmac(String apiUri, String queryString,
			String extBody) {
		Trace.Debug("makeHmac()");
		// The signed text becomes apiUri?query&tsadowntime=time, e.g.
		// /v1/tsa/file?serviceId=tcloud&...&tsadowntime=1400655926.
		queryString += extBody;

		String strToSign = null;

		try {
			// A signing failure is logged and yields null; makeRequestUrl then appends it as
			// "callAuth=null".
			strToSign = makeHmac(apiUri + "?" + queryString, HMAC_KEY);
		} catch (SignatureException e) {
			e.printStackTrace();
		}
		return strToSign;
	}

	/**
	 * HmacSHA1 signature, Base64 encoded.
	 */
	private static String makeHmac(String strToSign, String keyStr)
			throws SignatureException {
		Trace.Debug("makeHmac()");
		try {
			SecretKeySpec signingKey = new SecretKeySpec(keyStr.getBytes(),
					"HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");

			mac.init(signingKey);

			byte[] rawHmac = mac.doFinal(strToSign.getBytes());

			// Base64 output may contain +, / and =; these characters are appended raw, since the
			// query is encrypted and hex-encoded before it reaches the URL.
			byte[] b64_hmac = Base64.encodeBase64(rawHmac);

			return new String(b64_hmac);
		} catch (Exception e) {
			throw new SignatureException("Failed to generate HMAC : "
					+ e.getMessage());
		}
	}

	/**
	 * Encrypts the query string with the HMAC appended, keyed by the session id.
	 * 
	 * @param queryString
	 *            query string ex) serviceId=tcloud&memno=1#2#3#4&fileName=1.jpg
	 * @param hmac
	 *            HMAC to append as callAuth
	 * @return hex encoded encrypted query, or null on failure.
	 */
	protected static String makeRequestUrl(String queryString, String hmac) {
		Trace.Debug("makeRequestUrl()");
		String tcdSessionId = RequestNormal.getSessionId();

		// add auth key
		queryString += "&callAuth=" + hmac;

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		if (md == null)
			return null;

		byte[] bytes = md.digest(tcdSessionId.getBytes());
		// Key derivation: the 16-byte MD5 of the session id is cut to its first 8 bytes. Those
		// bytes become 16 hex characters, which getSecretKey turns into a 16-byte AES-128 key.
		bytes = Arrays.copyOfRange(bytes, 0, 8);
		String sessionKey = new String(Hex.encodeHex(bytes));

		return aesEncrypt(queryString, sessionKey);
	}

	private static SecretKeySpec getSecretKey(String keyString)
			throws UnsupportedEncodingException {
		byte[] keyByteData = keyString.getBytes("UTF-8");
		SecretKeySpec secretKey = new SecretKeySpec(keyByteData, "AES");
		return secretKey;
	}

	protected static String aesEncrypt(String s, String sessionKey) {
		Trace.Debug("aesEncrypt()");

		Cipher cipher = null;

		try {
			// No mode or padding is named, so the provider's defaults apply.
			cipher = Cipher.getInstance("AES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}

		if (cipher == null)
			return null;

		byte[] outputByteData = null;

		try {
			cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(sessionKey));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			// The plaintext is converted to bytes with the platform default charset.
			outputByteData = cipher.doFinal(s.getBytes());
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// Each ciphertext byte becomes two lowercase hex characters, so 32 bytes become 64
		// characters.
		return String.valueOf(Hex.encodeHex(outputByteData));
	}
}

/*
 * Builds the URL for downloading a screennail from the thumbnail server. getScreennailUrl caps the
 * requested width and passes a "width=N" fragment to makeScreennailUrl. That method joins the
 * account's member number, the object id and the width into one string. It encrypts that string
 * with AES under a key derived from the current session id and appends the hex ciphertext to the
 * server base URL and the API path. The URL depends on the session, so one built under an earlier
 * session carries a different token.
 */
package com.cysanix.tcloud.agent.thumbnail;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.CONFIG;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.request.RequestNormal;
import com.cysanix.tcloud.oem.accountmanager.AccountManagerSync;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class ScreennailUrlCreator {	
	final private static String LOG_TAG = ScreennailUrlCreator.class.getSimpleName();

	/**
	 * Path segment placed between the server base address and the hex-encoded encrypted token.
	 */
	final private static String API = "/v2/screen/";
	
	/**
	 * For screennail download, create the screennail url from member number, object id, width (at most 768) and a key derived from the session id.
	 */
	public static String getScreennailUrl(String objectId, int width) {
		Trace.Debug("getScreennailUrl objectId - " + objectId);
		Trace.Debug("getScreennailUrl width - " + width);
		
		// The width is capped at 768, e.g. 1024 becomes "width=768" while 500 stays "width=500".
		String resizeValue = "width=" + String.valueOf(Math.min(width, 768));
		return makeScreennailUrl(objectId, resizeValue);
	}

	private static String makeScreennailUrl(String objectId, String resizeValue) {
		
		//memberNumber, sessionId 값 가져오기
		String memberNumber = AccountManagerSync.getMemberNumber(MainApplication.getContext());
		String sessionId = RequestNormal.getSessionId();
		
		//url 만들 때 필요한 값
		String value = memberNumber+"/"+objectId+"/"+resizeValue;
		// The plaintext has the form memberNumber/objectId/width=N, e.g. "M/abc/width=768".
		Trace.Debug("makeScreennailUrl memNo - " + memberNumber);
		Trace.Debug("makeScreennailUrl tcdSessionId - " + (sessionId == null ? "null" : "***"));
		Trace.Debug("makeScreennailUrl value - " + value);

		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Without a session there is no key, so no url.
		if (digest == null || sessionId == null) {
			return null;
		}

		// The key is the first 8 of the 16 MD5 bytes of the session id's bytes.
		byte[] md5KeyByteData = digest.digest(sessionId.getBytes());
		md5KeyByteData = Arrays.copyOfRange(md5KeyByteData, 0, 8);

		// Hex-encoding 8 bytes gives a 16-character string, which getSecretKey turns into a
		// 16-byte AES key.
		String aesKey = new String(Hex.encodeHex(md5KeyByteData));

		String crypt  = null;
		try {
			crypt = aesEncrypt(value, aesKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		// The token is appended directly after "/v2/screen/" with no further escaping; hex output
		// needs none.
		String screennailUrl = CONFIG.TARGET_THUMBNAIL_SERVER + API +crypt;
		Trace.Debug("makeScreennailUrl screennailUrl - " + screennailUrl);
		return screennailUrl;
	}

	/**
	 * Create tokenization
	 * @param msg
	 * @param aesKey
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws UnsupportedEncodingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	private static String aesEncrypt(String msg, String aesKey) 
			throws NoSuchAlgorithmException,NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException{
		// "AES" alone leaves the mode and padding to the provider's default for that name.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(aesKey));

		byte[] outputByteData = cipher.doFinal(msg.getBytes());
		return String.valueOf(Hex.encodeHex(outputByteData));
	}

	private static SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException{
		// The key's UTF-8 bytes are used directly, so the 16-character hex string from
		// makeScreennailUrl gives a 128-bit key.
		byte[] keyByteData = key.getBytes("UTF-8");
		SecretKeySpec secretKey = new SecretKeySpec(keyByteData, "AES");
		return secretKey;
	}
	
}

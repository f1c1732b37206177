/*
 * Offers two separate ciphers, and both produce Base64 text. The instance methods enc and dec use
 * Triple DES (DESede/ECB/PKCS5Padding) with a key built once in the constructor. They share one
 * Cipher, which each call re-initializes for its own direction. The static aes methods derive a
 * 128-bit AES key through getRawKey from the getKeySequence bytes and create a new Cipher on every
 * call. The one-argument entry points never throw: enc and dec return the empty string on failure,
 * while aesEncode and aesDecode return their input unchanged.
 */
package com.cysanix.tcloud.agent.util;

import com.cysanix.tcloud.agent.assist.Trace;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptUtil {
	private static final String LOG_TAG = EncryptUtil.class.getSimpleName();
	SecretKey desKey;
	private Cipher cipher;
	private static final String ENC_KEY_STRING = "DESEDE_KEY_PLACEHOLDER__";
	private static final String CHAR_SET = "UTF8";

	/**
	 * If building the key or the cipher fails, the fields stay null. Later enc or dec calls then
	 * fail inside their own try blocks and return "".
	 */
	public EncryptUtil() {
		try {
			// DESedeKeySpec reads the first 24 bytes of this array and throws if the array is
			// shorter.
			byte[] keydata = ENC_KEY_STRING.getBytes(); // 암호화키
			DESedeKeySpec keySpec = new DESedeKeySpec(keydata);
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DESede");
			desKey = keyFactory.generateSecret(keySpec);
			cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		} catch (Exception e) {
			System.out.println("[ERROR]SecuUtil 1 e:" + e.getMessage());

			e.printStackTrace();
		}
	}

	public String enc(String msg) {
		String encodeMsg = "";
		try {
			// The Cipher keeps the mode from its last init, so enc and dec must each re-initialize
			// it before use.
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			// The plaintext is encoded as UTF8, and dec must read the result back with the same
			// charset.
			byte[] plainText = msg.getBytes(CHAR_SET);
			byte[] cipherText = cipher.doFinal(plainText);
			Base64 base64 = new Base64();
			encodeMsg = new String(base64.encode(cipherText));

		} catch (Exception e) {
			System.out.println("[ERROR]SecuUtil 2 enc() e:" + e.getMessage());
			e.printStackTrace();
		}
		return encodeMsg;
	}

	public String dec(String encodeMsg) {
		String decMsg = "";
		try {
			cipher.init(Cipher.DECRYPT_MODE, desKey);
			Base64 base64 = new Base64();
			Object message = base64.decode(encodeMsg);
			byte[] decryptedText = cipher.doFinal((byte[]) message);
			decMsg = new String(decryptedText, CHAR_SET);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return decMsg;
	}

	/**
	 * Returns the DESede ciphertext of val as Base64 text, exactly as enc produces it.
	 */
	public String conString(String val){
		val = enc(val);
		return val;
	}
	
	public static byte[] getKeySequence(){
		byte[] cipher = "KEY_SEQUENCE_PLACEHOLDER".getBytes();
		return cipher;
	}
	
	/**
	 * On any exception, including a failure to derive the key, the plaintext itself is returned.
	 */
	public static String aesEncode(String values) {
        String strReturn = values;
        try {
            byte[] key = getRawKey(getKeySequence()); //16 byte, 128bit
            strReturn = aesEncode(key, values);
        } catch (Exception e) {
        	e.printStackTrace();
        	Trace.Debug(e.getMessage());
        }
        return strReturn;
    }

    /**
     * The bare "AES" transformation uses the provider's default mode and padding. The plaintext
     * bytes use the default charset, and aesDecode reverses them with new String, which also uses
     * the default charset.
     */
    public static String aesEncode(byte[] key, String str) throws Exception {
        Key keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);

        byte[] encodeByte = cipher.doFinal(str.getBytes());        
        String base64EncString = new String(Base64Util.byteArrayToBase64String(encodeByte));

        return base64EncString;
    }

    public static String aesDecode(String values) {
        String strReturn = values;
        try {
            byte[] key = getRawKey(getKeySequence()); //16 byte, 128bit
            strReturn = aesDecode(key, values);
        } catch (Exception e) {
        	e.printStackTrace();
        	Trace.Debug(e.getMessage());
        }
        return strReturn;
    }

    /**
     * When StringUtil.isBlank reports the input as blank, the empty string is returned without
     * attempting decryption.
     */
    public static String aesDecode(byte[] key, String base64encoded) throws Exception {
    	if(StringUtil.isBlank(base64encoded)){
    		Trace.Debug("encoded data is null string, return");
    		return "";
    	}
    	byte[] encrypted = Base64Util.base64DecodingToByteArray(base64encoded);
    	Key keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);

        byte[] decodeByte = cipher.doFinal(encrypted);
        String strDecode = new String(decodeByte);
        return strDecode;
    }

    /**
     * Seeds a SHA1PRNG SecureRandom from the "Crypto" provider with the given bytes, then lets the
     * AES KeyGenerator draw a 128-bit (16-byte) key from it. aesDecode can recover aesEncode
     * output only if this method returns the same bytes for the same seed. If the provider is
     * absent, getInstance throws, and the one-argument aes methods return their input.
     */
    public static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = null;
        kgen = KeyGenerator.getInstance("AES");      
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");

        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }
}

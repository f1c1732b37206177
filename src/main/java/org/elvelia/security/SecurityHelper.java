package org.elvelia.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import org.elvelia.security.impl.SecurityHelperCrypt;
import org.elvelia.security.impl.SecurityHelperJava;

import java.util.Base64;

/**
 * Shared entry point for hashing, signing, symmetric stream encryption and encoding helpers;
 * getInstance picks the concrete implementation.
 */
public abstract class SecurityHelper {
    
    public static final String MD5_ALGORITHM = "md5";
    public static final String SHA_ALGORITHM = "sha";
    
    public static final String BLOWFISH_ALGORITHM = "blowfish";
    
    public static final String DSA_ALGORITHM = "dsa";
    public static final String RSA_ALGORITHM = "rsa";

    /*
     * encrypt with a symmetric key. Examples of symmetric
     * encryption algorithms are AES, BlowFish, ...
     */
    public byte[] encryptWithSymmetricKey(
			  byte[] data, 
			  byte[] key, 
			  String algorithm) throws NoSuchAlgorithmException {
	try {
	    ByteArrayOutputStream baos = 
		new ByteArrayOutputStream();
	    OutputStream cos = 
		createSecureOutputStream(baos, key, algorithm);
	    // The caller's array is written whole; a null data array fails here and surfaces as a
	    // RuntimeException.
	    cos.write(data, 0, data.length);
	    cos.flush();
	    // The result is read only after close, so anything the secure stream still holds and
	    // writes on close is included in baos.
	    cos.close();
	    return baos.toByteArray();
	}
	catch(NoSuchAlgorithmException e){ throw e; }
	catch(Exception e) {
	    throw new RuntimeException("it wasn't possible to encrypt data: "+e);
	}
    }
    
    /*
     * encrypt with a symmetric key. Examples of symmetric
     * encryption algorithms are AES, BlowFish, ...
     */
    public byte[] encryptWithSymmetricKey(
			  InputStream is,
			  byte[] key, 
			  String algorithm) throws NoSuchAlgorithmException {
	try {
	    ByteArrayOutputStream baos = 
		new ByteArrayOutputStream();
	    OutputStream cos = 
		createSecureOutputStream(baos, 
					 key, 
					 algorithm);
	    byte buffer[] = new byte[1024 * 4];
	    int rb = 0;
	    // Stops at end of stream (-1). The caller's stream is read to its end but not closed here.
	    while((rb = is.read(buffer, 0, buffer.length)) > 0) {
		cos.write(buffer, 0, rb);
	    }
	    cos.flush();
	    cos.close();
	    return baos.toByteArray();
	}
	catch(NoSuchAlgorithmException e){ throw e; }
	catch(Exception e) {
	    throw new RuntimeException("it wasn't possible to encrypt data: "+e);
	}
    }
    
    /*
     * decrypt with a symmetric key. Examples of symmetric
     * encryption algorithms are AES, BlowFish, ...
     */
    public byte[] decryptWithSymmetricKey(
			  byte[] data, 
			  byte[] key, 
			  String algorithm) throws NoSuchAlgorithmException {
	try {
	    InputStream cis = 
		createSecureInputStream(new ByteArrayInputStream(data), 
					key, 
					algorithm); 
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte buffer[] = new byte[1024 * 4];
	    int rl = 0;
	    // Reads until the decrypting stream reports end (-1); the whole plaintext is kept in
	    // memory.
	    while((rl = cis.read(buffer, 0, buffer.length)) > 0)
		baos.write(buffer, 0, rl);
	    baos.close();
	    return baos.toByteArray();
	}
	catch(NoSuchAlgorithmException e) { throw e; }
	catch(Exception e) {
	    throw new RuntimeException("it wasn't possible to decrypt data: "+e);
	}
    }
    
    /*
     * decrypt with a symmetric key. Examples of symmetric
     * encryption algorithms are AES, BlowFish, ...
     */
    public byte[] decryptWithSymmetricKey(
			  InputStream is,
			  byte[] key, 
			  String algorithm) throws NoSuchAlgorithmException {
	try {
	    InputStream cis = 
		createSecureInputStream(is, 
					key, 
					algorithm); 
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte buffer[] = new byte[1024 * 4];
	    int rl = 0;
	    while((rl = cis.read(buffer, 0, buffer.length)) > 0)
		baos.write(buffer, 0, rl);
	    baos.close();
	    return baos.toByteArray();
	}
	catch(NoSuchAlgorithmException e) { throw e; }
	catch(Exception e) {
	    throw new RuntimeException("it wasn't possible to decrypt data: "+e);
	}
    }

    /*
     * normal input stream will be wrapped by a one that decrypts
     * when content is read out. algorithm is symmetric:
     * blowfish, aes, ...
     */
    public abstract InputStream createSecureInputStream(InputStream is, 
							byte[] key, 
							String algorithm) throws NoSuchAlgorithmException;
    
    /*
     * normal output stream will be wrapped by a one that encrypts
     * when content is written. algorithm is symmetric:
     * blowfish, aes, ...
     */
    public abstract OutputStream createSecureOutputStream(OutputStream os, 
							byte[] key, 
							String algorithm) throws NoSuchAlgorithmException;
    
    /*
     * generate a key for the given algorithm, encoded as a byte array
     */
    public abstract byte[] generateKey(final String algorithm) throws NoSuchAlgorithmException;
    
    /*
     * generate a key pair for the given asymmetric algorithm
     */
    public abstract KeysHolder generateKeys(final String algorithm) throws NoSuchAlgorithmException;

    /*
     * create a signature as a byte array.
     */
    public abstract byte[] createSignature(
		    byte[] data, 
		    byte[] key,
		    String keyAlgorithm,
		    String signatureAlgorithm) throws NoSuchAlgorithmException;
    
    /*
     * create a signature as a byte array.
     */
    public abstract byte[] createSignature(
		    InputStream is, 
		    byte[] key,
		    String keyAlgorithm,
		    String signatureAlgorithm) throws NoSuchAlgorithmException;
    
    /*
     * verify a signature given as a byte array
     */
    public abstract boolean verifySignature( 
			    byte[] data, 
			    byte[] signatureArray,
			    byte[] key, 
			    String keyAlgorithm, 
			    String signatureAlgorithm) throws NoSuchAlgorithmException;
    
    /*
     * verify a signature given as a byte array
     */
    public abstract boolean verifySignature( 
		    InputStream is, 
		    byte[] signatureArray,
		    byte[] key, 
		    String keyAlgorithm, 
		    String signatureAlgorithm) throws NoSuchAlgorithmException;
    
    /*
     * encode the key and return as a byte array
     */
    protected abstract byte[] storeAsymmetricKey(Key key, 
						 boolean isPublic,
	    					 String algorithm) throws NoSuchAlgorithmException, IOException;
    
    /*
     * restore the key from its encoded form
     */
    protected abstract Key restoreAsymmetricKey(byte[] key, 
						boolean isPublic,
						String algorithm) throws NoSuchAlgorithmException, IOException;
    
    /*
     * return cryptographic hash for content. Used to make sure 
     * that data hasn't been changed
     */
    public abstract byte[] getHash(byte[] data,
				   String algorithm) throws NoSuchAlgorithmException;
    
    /*
     * return cryptographic hash for content. Used to make sure 
     * that data hasn't been changed
     */
    public abstract byte[] getHash(InputStream is, 
				   String algorithm) throws NoSuchAlgorithmException;
    
    /**
     * Always uppercase, two digits per byte, so {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHexString(byte input[]) {
        char buf[] = new char[input.length * 2];
        char hexDigits[] = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        int k = 0;
        for(int i = 0; i < input.length; i++) {
            int b = input[i];
            // b is sign-extended, but the 0xf masks make that harmless: byte 0xFF gives int -1,
            // and both digits come out as F.
            buf[k++] = hexDigits[b >>> 4 & 0xf];
            buf[k++] = hexDigits[b & 0xf];
        }
        
        return new String(buf);
    }
    
    /**
     * Accepts either case: 'c' gives 99 - 97 + 10 = 12. Any other character throws.
     */
    protected static int fromHex(char ch)
        throws IllegalArgumentException {
        if(ch >= '0' && ch <= '9')
            return ch - 48;
        if(ch >= 'A' && ch <= 'F')
            return ch - 65 + 10;
        if(ch >= 'a' && ch <= 'f')
            return ch - 97 + 10;
        else
            throw new IllegalArgumentException("invalid hex digit '" + ch + "'");
    }
    
    public static byte[] hexStringToBytes(String s)
	    throws IllegalArgumentException {
    	byte retValue[] = null;
    	int i = 0;
    	int l = 0;
    	int h = 0;

    	l = s.length();
    	// Rounds up so an odd-length string still fits: 3 digits give 2 bytes.
    	retValue = new byte[(l + 1) / 2];

    	while(i < l) {
    	    int b = fromHex(s.charAt(i++));
    	    // With an odd length the final digit stays alone in the low nibble of the last byte,
    	    // so "ABC" gives {0xAB, 0x0C}.
    	    if(i < l)
    	        b = (b << 4) | fromHex(s.charAt(i++));
    	    retValue[h++] = (byte) b;
        }

    	return retValue;
    }
    
    /**
     * Drops CR (13) and LF (10) bytes. The rest is rebuilt through chars with the platform default
     * charset. Null is returned unchanged.
     */
    protected static byte[] clearEOL(byte []in) {
    	byte []ret = in;
    	if(in != null) {
    		StringBuffer sb = new StringBuffer();
    		for(int i = 0; i < in.length; i++) {
    			if(in[i] == 13 || in[i] == 10) continue;
    			sb.append((char)in[i]);
    		}
    		ret = sb.toString().getBytes();
    	}
    	return ret;
    }
    
    /*
     * given an input array of bytes the encrypt using base64.
     */
    public static byte [] base64Encode(byte in[]) {
    	byte [] ret = null;
    	try {
    	    Base64.Encoder encoder = Base64.getMimeEncoder();
    	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	    // The MIME encoder splits its output into lines; clearEOL below joins them into a single
    	    // line.
    	    baos.write(encoder.encode(in));
    	    baos.flush();
    	    baos.close();
    	    ret = clearEOL(baos.toByteArray());
    	}
    	catch(Exception e) { System.out.println("base64Encrypt Exception "+e); }
    	return ret;
    }
    
    public static byte[] base64Decode(byte in[]) {
	byte [] ret = null;
	try {
		Base64.Decoder decoder = Base64.getMimeDecoder();
		ret = decoder.decode(in);
	}
	catch(Exception e) { System.out.println("base64Decrypt Exception "+e); }
	return ret;
    }
    
    /*
     * based on implementation use this method.
     */
    public static SecurityHelper getInstance(String implementation) {
        SecurityHelper helper = null;
        // Names are case-insensitive. Null or an unknown name returns null.
        if(implementation != null) {
            if(implementation.toLowerCase().equals("cryptix")) {
                helper =
                    new SecurityHelperCrypt();
            }
            else if(implementation.toLowerCase().equals("java")) {
                helper =
                    new SecurityHelperJava();
            }
        }
        
        return helper;
    }
    
    public static SecurityHelper getInstance() {
        SecurityHelper helper = null;
        try {
            helper = 
                SecurityHelper.getInstance("java");
        }
        catch(Throwable t) { /* the java implementation may be unavailable; fall back to cryptix */ }
        
        if(helper == null) {
            helper = 
                SecurityHelper.getInstance("cryptix");
        }
        
        return helper;
    }
    
    /**
     * Reads the format toStream writes: a two-byte big-endian bit length, then the magnitude.
     * Bytes 0x01 0x00 mean 256 bits, so 32 magnitude bytes follow.
     */
    protected static BigInteger fromStream(
        InputStream    inStream)
        throws IOException {
        int        b1 = (inStream.read() << 8);
        int        b2 = inStream.read();

        int bitLength = b1 | b2;
        // Rounds bits up to whole bytes: 9 bits need 2 bytes.
        int byteLength = (bitLength+7)/8;
        byte bi[] = new byte[byteLength];
        // A stream may hand back fewer bytes than asked for in one read, so read until full.
        int readed = 0;
        while (readed < bi.length) {
            int n = inStream.read(bi, readed, bi.length - readed);
            if (n < 0) break;
            readed += n;
        }
        // Signum 1 makes the bytes an unsigned magnitude, so a leading 0x80 byte does not turn the
        // value negative.
        return new BigInteger(1, bi);
    }

    /**
     * writes the bit length as two bytes, followed by the magnitude
     */
    protected static void toStream(
        BigInteger    value,
        OutputStream outStream)
        throws IOException {
        int        bitLength = value.bitLength();

        // Only 16 bits of length are written, so the format covers values up to 65535 bits.
        outStream.write(bitLength >>> 8);
        outStream.write(bitLength & 0xff);
        outStream.write(getMagnitude(value));
    }

    /**
     * returns the big-endian bytes of the value without leading zero bytes
     */
    protected static byte[] getMagnitude(
        BigInteger    bi) {

        // toByteArray adds a leading zero sign byte when the top bit is set; 255 gives {0x00,
        // 0xFF} and is trimmed to {0xFF}.
        byte    mag[] = bi.toByteArray();

        int    skip = 0;
        // The skip stops at the last byte, so zero still yields one byte.
        while (mag[skip] == 0 && skip < mag.length - 1)
            skip++;

        byte    tmp[] = new byte[mag.length - skip];
        System.arraycopy(mag, skip, tmp, 0, tmp.length);
        return tmp;
    }
    
    /**
     * The same reference, including both null, counts as equal. Exactly one null counts as
     * unequal. The loop stops at the first difference.
     */
    public static boolean isByteArraysEqual(byte a1[], byte a2[]) {
	boolean retValue = true;
	if(a1 == a2) return retValue;
	
	if(a1 == null || a2 == null) { retValue = false; }
	else if(a1.length != a2.length) { retValue = false; }
	else {
	    for(int i = 0; i < a1.length; i++)
		if(a1[i] != a2[i]) { retValue = false; break; }
	}
	return retValue;
    }
}

/*
 * Implements the SecurityHelper operations on top of the CryptixCrypto provider, which the static
 * initializer registers before any lookup by that provider name. Blowfish keys come out of
 * generateKey as raw bytes that the two secure stream factories wrap back into a RawSecretKey, so
 * both ends must share those exact bytes. RSA key pairs are serialized by storeAsymmetricKey and
 * parsed again by restoreAsymmetricKey inside the signing and verifying methods, so the layout one
 * writes must be what the other reads. Each public method checks its algorithm names
 * case-insensitively and throws NoSuchAlgorithmException for anything unsupported.
 */
package org.elvelia.security.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;

import org.elvelia.security.KeysHolder;
import org.elvelia.security.SecurityHelper;
import org.elvelia.security.ccjce.ccjava.security.interfaces.RSAPrivateCrtKey;
import org.elvelia.security.ccjce.ccjava.security.interfaces.RSAPublicKey;
import org.elvelia.security.ccjce.ccjavax.crypto.Cipher;
import org.elvelia.security.ccjce.ccjavax.crypto.CipherInputStream;
import org.elvelia.security.ccjce.ccjavax.crypto.CipherOutputStream;
import org.elvelia.security.ccjce.ccjavax.crypto.KeyGenerator;
import org.elvelia.security.ccjce.cryptix.jce.provider.CryptixCrypto;
import org.elvelia.security.ccjce.cryptix.jce.provider.key.RawSecretKey;
import org.elvelia.security.ccjce.cryptix.jce.provider.rsa.RSAPrivateCrtKeyCryptix;
import org.elvelia.security.ccjce.cryptix.jce.provider.rsa.RSAPublicKeyImpl;

/**<p>Security helper backed by the CryptixCrypto provider.</p>*/
public class SecurityHelperCrypt extends SecurityHelper{

    static {
        // Add Crypt impl on provider list
        Security.addProvider(new CryptixCrypto());
    }    
        
    /**
     * Returns the encoded bytes of a new 128-bit Blowfish key drawn from a fresh SecureRandom; any
     * failure other than NoSuchAlgorithmException is rethrown as RuntimeException.
     */
    public byte[] generateKey(String algorithm) throws NoSuchAlgorithmException {
        if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        if(!algorithm.toLowerCase().equals("blowfish")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        try{
            KeyGenerator keyGenerator = KeyGenerator.getInstance("Blowfish", "CryptixCrypto");
            keyGenerator.init(128, new SecureRandom());
            return keyGenerator.generateKey().getEncoded();            
        } catch( NoSuchAlgorithmException nsae){
            throw nsae;
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to get hash: " + ex);
        }
    }

    /**
     * Produces a 2048-bit RSA pair and returns both halves already serialized by
     * storeAsymmetricKey, private first, so callers can pass them straight to the signing and
     * verifying methods.
     */
    public KeysHolder generateKeys(String algorithm) throws NoSuchAlgorithmException {
        if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        if(!algorithm.toLowerCase().equals("rsa")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        try{
            KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA", "CryptixCrypto");
            kpGen.initialize(2048);
            KeyPair kp = kpGen.generateKeyPair();
            return new KeysHolder(storeAsymmetricKey(kp.getPrivate(), true, "rsa"),
                    storeAsymmetricKey(kp.getPublic(), false, "rsa"));            
        } catch( NoSuchAlgorithmException nsae){
            throw nsae;
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to get hash: " + ex);
        }
    }
    
    /**
     * Hashes a whole byte array; "sha" selects the provider digest named "SHA" and anything else
     * that passed the check selects "MD5".
     */
    public byte[] getHash(byte[] src, String algorithm) throws NoSuchAlgorithmException {
        if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        if(!algorithm.toLowerCase().equals("sha") &&
            !algorithm.toLowerCase().equals("md5")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        try{
            MessageDigest md = MessageDigest.getInstance(algorithm.toLowerCase().equals("sha") ? "SHA" : "MD5", "CryptixCrypto");
            md.update(src);
            return md.digest();
        } catch( NoSuchAlgorithmException nsae){
        	// When the provider has no such digest, the digest class is loaded by name and built
        	// with its no-argument constructor; if that also fails for any reason, the original
        	// NoSuchAlgorithmException is rethrown rather than the reflective error.
        	try {
	        	// Fall back to instantiating the requested digest class directly
	        	Class digestClass = Class.forName("org.elvelia.security.ccjce.cryptix.jce.provider.md." + (algorithm.toLowerCase().equals("sha") ? "SHA1" : "MD5"));
	            MessageDigest md = (MessageDigest) digestClass.newInstance();
		          md.update(src);
		          return md.digest();
        	} catch (Throwable t) { 
            	throw nsae;
        	}
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to get hash: " + ex);
        }
    }
    
    /**
     * Feeds the stream through the digest in 4096-byte chunks; unlike the byte-array form it has
     * no reflective fallback, and it never closes src.
     */
    public byte[] getHash(InputStream src, String algorithm) throws NoSuchAlgorithmException {
        if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        if(!algorithm.toLowerCase().equals("sha") &&
            !algorithm.toLowerCase().equals("md5")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        try{
            MessageDigest md = MessageDigest.getInstance(algorithm.toLowerCase().equals("sha") ? "SHA" : "MD5", "CryptixCrypto");
            byte []buffer = new byte[4096];
            int readed = -1;
            // The loop ends at the first read returning 0 or -1, so an empty stream yields the
            // digest of no data.
            while( (readed = src.read(buffer, 0, buffer.length)) > 0){
                md.update(buffer, 0, readed);
            }
            return md.digest();
        } catch( NoSuchAlgorithmException nsae){
            throw nsae;
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to get hash: " + ex);
        }
    }
    
    /**
     * Wraps os so that bytes written through it are Blowfish-encrypted in ECB mode with PKCS#5
     * padding under the raw key bytes; createSecureInputStream with the same key bytes reverses
     * it.
     */
    public OutputStream createSecureOutputStream(OutputStream os, 
            byte[] bfEncodeKey, String algorithm) throws  NoSuchAlgorithmException{
        if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        if(!algorithm.toLowerCase().equals("blowfish")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        try{
            RawSecretKey sk = new RawSecretKey("Blowfish", bfEncodeKey);
            // Lookup and key errors other than NoSuchAlgorithmException surface as
            // RuntimeException, so a malformed key does not show up as a checked exception.
            Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS#5", "CryptixCrypto");
            c.init(Cipher.ENCRYPT_MODE, sk);            
            return new CipherOutputStream(os, c);
        } catch( NoSuchAlgorithmException nsae){
            throw nsae;
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to create SecureOutputStream: " + ex);
        }
    }
    
    /**
     * Mirror of createSecureOutputStream with the same transformation in DECRYPT_MODE, so bytes
     * read from the returned stream are the plaintext.
     */
    public InputStream createSecureInputStream(InputStream is, 
            byte[] bfEncodeKey, String algorithm) throws  NoSuchAlgorithmException{
        if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        
        if(!algorithm.toLowerCase().equals("blowfish")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        try{
            RawSecretKey sk = new RawSecretKey("Blowfish", bfEncodeKey);
            Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS#5", "CryptixCrypto");
            c.init(Cipher.DECRYPT_MODE, sk);            
            return new CipherInputStream(is, c);
        } catch( NoSuchAlgorithmException nsae){
            throw nsae;
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to create SecureInputStream: " + ex);
        }
    }
    
    /**
     * Signs src with MD5 and PKCS#1 RSA using a private key in the storeAsymmetricKey layout; both
     * names are checked for null before any comparison, and only "rsa" and "md5" pass.
     */
    public byte[] createSignature(byte[] src, byte[] privateKey, String algDigestType, 
            String algEncrypType) throws NoSuchAlgorithmException {
        if(algEncrypType == null){
            throw new NoSuchAlgorithmException("encryptionType == null");
        }
        if(algDigestType == null){
            throw new NoSuchAlgorithmException("algdigestType == null");
        }
        if(!algEncrypType.toLowerCase().equals("rsa")){
            throw new NoSuchAlgorithmException("Encryption type " + algEncrypType + 
                    " isn't supported");
        }
        if(!algDigestType.toLowerCase().equals("md5")){
            throw new NoSuchAlgorithmException("Digest type " + algDigestType + 
                    " isn't supported");
        }
        byte[] retValue = null;
        // Every failure inside this block, including an unknown provider algorithm or a malformed
        // key, is rethrown as RuntimeException, not as NoSuchAlgorithmException.
        try{
            Signature signature = Signature.getInstance("MD5/RSA/PKCS#1", "CryptixCrypto");
            Key key = restoreAsymmetricKey(privateKey, true, "rsa");
            // If the restored key is not a PrivateKey, nothing is signed and null is returned.
            if(key instanceof PrivateKey){
                PrivateKey pk = (PrivateKey)key;
                signature.initSign(pk);
                signature.update(src);
                retValue = signature.sign();
            }
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to sign data: " + ex);
        }
        
        return retValue;
    }

    /**
     * Same as the byte-array form, but the signature is fed from the stream in 4096-byte chunks
     * until read returns 0 or -1; the stream is not closed here.
     */
    public byte[] createSignature(InputStream src, byte[] privateKey, String algDigestType, 
            String algEncrypType) throws NoSuchAlgorithmException {
        if(algEncrypType == null){
            throw new NoSuchAlgorithmException("encryptionType == null");
        }
        if(algDigestType == null){
            throw new NoSuchAlgorithmException("algdigestType == null");
        }
        if(!algEncrypType.toLowerCase().equals("rsa")){
            throw new NoSuchAlgorithmException("Encryption type " + algEncrypType + 
                    " isn't supported");
        }
        if(!algDigestType.toLowerCase().equals("md5")){
            throw new NoSuchAlgorithmException("Digest type " + algDigestType + 
                    " isn't supported");
        }
        try{
            byte[] retValue = null;
            Signature signature = Signature.getInstance("MD5/RSA/PKCS#1", "CryptixCrypto");
            Key key = restoreAsymmetricKey(privateKey, true, "rsa");
            if(key instanceof PrivateKey){
                PrivateKey pk = (PrivateKey)key;
                signature.initSign(pk);
                byte []buffer = new byte[4096];
                int readed = -1;
                while( (readed = src.read(buffer, 0, buffer.length)) > 0){
                    signature.update(buffer, 0, readed);
                }
                retValue = signature.sign();
            }
            return retValue;
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to sign data: " + ex);
        }
    }    
    
    
    /**
     * Checks signedData against src using a public key in the storeAsymmetricKey layout; a key
     * that is not a PublicKey gives false instead of an exception.
     */
    public boolean verifySignature(byte[] src, byte[] signedData, byte[] publicKey, 
            String algDigestType, String algEncrypType) throws NoSuchAlgorithmException {
        if(algEncrypType == null){
            throw new NoSuchAlgorithmException("encryptionType == null");
        }
        if(algDigestType == null){
            throw new NoSuchAlgorithmException("algdigestType == null");
        }
        if(!algEncrypType.toLowerCase().equals("rsa")){
            throw new NoSuchAlgorithmException("Encryption type " + algEncrypType + 
                    " isn't supported");
        }
        if(!algDigestType.toLowerCase().equals("md5")){
            throw new NoSuchAlgorithmException("Digest type " + algDigestType + 
                    " isn't supported");
        }
        boolean retValue = false;
        try{
            Signature signature = Signature.getInstance("MD5/RSA/PKCS#1", "CryptixCrypto");
            Key key = restoreAsymmetricKey(publicKey, false, "rsa");
            if(key instanceof PublicKey){
                PublicKey pk = (PublicKey)key;
                signature.initVerify(pk);
                signature.update(src);
                // The verify result is returned as is; any exception thrown by it or by the steps
                // above is wrapped in RuntimeException.
                retValue = signature.verify(signedData);
            }
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to verify data: " + ex);
        }
        return retValue;
    }    

    /**
     * Streaming counterpart of the byte-array verifySignature, reading src in 4096-byte chunks
     * before verifying, with failures wrapped in RuntimeException the same way.
     */
    public boolean verifySignature(InputStream src, byte[] signedData, byte[] publicKey, 
            String algDigestType, String algEncrypType) throws NoSuchAlgorithmException {
        if(algEncrypType == null){
            throw new NoSuchAlgorithmException("encryptionType == null");
        }
        if(algDigestType == null){
            throw new NoSuchAlgorithmException("algdigestType == null");
        }
        if(!algEncrypType.toLowerCase().equals("rsa")){
            throw new NoSuchAlgorithmException("Encryption type " + algEncrypType + 
                    " isn't supported");
        }
        if(!algDigestType.toLowerCase().equals("md5")){
            throw new NoSuchAlgorithmException("Digest type " + algDigestType + 
                    " isn't supported");
        }
        try{
            boolean retValue = false;
            Signature signature = Signature.getInstance("MD5/RSA/PKCS#1", "CryptixCrypto");
            Key key = restoreAsymmetricKey(publicKey, false, "rsa");
            if(key instanceof PublicKey){
                PublicKey pk = (PublicKey)key;
                signature.initVerify(pk);
                byte []buffer = new byte[4096];
                int readed = -1;
                while( (readed = src.read(buffer, 0, buffer.length)) > 0){
                    signature.update(buffer, 0, readed);
                }
                retValue = signature.verify(signedData);
            }
            return retValue;
        } catch( Exception ex){
            throw new RuntimeException("it wasn't possible to verify data: " + ex);
        }
    }
    
    /**
     * Rebuilds an RSA key from bytes produced by storeAsymmetricKey; isPrivate must match the flag
     * used when storing, because the private and public layouts hold different sets of values.
     */
    protected Key restoreAsymmetricKey(byte[] keyData, boolean isPrivate, String algorithm) 
        throws NoSuchAlgorithmException, IOException{
                if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        if(!algorithm.toLowerCase().equals("rsa")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(keyData);
        Key key = null;
        if(isPrivate){
            // The whole byte stream goes to the RSAPrivateCrtKeyCryptix constructor, which
            // receives the entire stored private layout.
            key = new RSAPrivateCrtKeyCryptix(bais);
        } else{
            // Modulus is read before exponent, the same order storeAsymmetricKey writes them;
            // changing the order on either side breaks the round trip.
            BigInteger modulus = fromStream(bais);
            BigInteger exponent = fromStream(bais);
            key = new RSAPublicKeyImpl(modulus, exponent);            
        }
        return key;
    }
    
    /**
     * Serializes an RSA key as a sequence of toStream values in one byte array; a key that does
     * not match the interface expected for isPrivate raises RuntimeException rather than
     * NoSuchAlgorithmException.
     */
    protected byte[] storeAsymmetricKey(Key key, boolean isPrivate, String algorithm) 
        throws NoSuchAlgorithmException, IOException{
        if(algorithm == null){
            throw new NoSuchAlgorithmException("algorithm == null");
        }
        
        if(!algorithm.toLowerCase().equals("rsa")){
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + 
                    " isn't supported");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if(isPrivate){
            if(key instanceof RSAPrivateCrtKey){
                RSAPrivateCrtKey prKey = (RSAPrivateCrtKey)key;
                // Order is modulus, public exponent, private exponent, p, q, the two prime
                // exponents, then the CRT coefficient; restoreAsymmetricKey passes these bytes
                // unchanged to RSAPrivateCrtKeyCryptix, so this order must match what that
                // constructor reads.
                toStream(prKey.getModulus(), baos);
                toStream(prKey.getPublicExponent(), baos);
                toStream(prKey.getPrivateExponent(), baos);
                toStream(prKey.getPrimeP(), baos);
                toStream(prKey.getPrimeQ(), baos);
                toStream(prKey.getPrimeExponentP(), baos);
                toStream(prKey.getPrimeExponentQ(), baos);
                toStream(prKey.getCrtCoefficient(), baos);
            } else{
                throw new RuntimeException("Parameter key should be " +
                        "instance of the " + 
                        "org.elvelia.security.ccjce.ccjava.security.interfaces.RSAPrivateCrtKey");                
            }
        } else{
            // Public keys hold only the modulus and then the public exponent, read back by the two
            // fromStream calls in restoreAsymmetricKey.
            if(key instanceof RSAPublicKey){
                RSAPublicKey pubKey = (RSAPublicKey)key;
                toStream(pubKey.getModulus(), baos);
                toStream(pubKey.getPublicExponent(), baos);
            } else{
                throw new RuntimeException("Parameter key should be " +
                        "instance of the " + 
                        "org.elvelia.security.ccjce.ccjava.security.interfaces.RSAPublicKey");                
            }            
        }
        baos.flush();
        baos.close();
        return baos.toByteArray();       
    }
}

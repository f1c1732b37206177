/*
 * Runs an end-to-end check of password-protected keys directly against the CryptixCrypto provider.
 * At class load the static block registers the provider and stores a hash of the password. It then
 * generates an RSA key pair and a 448-bit Blowfish key, wraps the Blowfish key and the private key
 * with the password bytes as a Blowfish key, and base64-encodes the results into static fields.
 * main re-hashes a typed password to authenticate, unwraps both keys, and encrypts a sample string
 * with the Blowfish key into a GZIP stream. It then signs that output with the RSA private key and
 * verifies the signature with the public key. The static helpers catch their own exceptions, print
 * them and return null instead of throwing.
 */
package org.elvelia.security.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.util.zip.GZIPOutputStream;

import org.elvelia.security.KeysHolder;
import org.elvelia.security.ccjce.ccjavax.crypto.Cipher;
import org.elvelia.security.ccjce.ccjavax.crypto.CipherInputStream;
import org.elvelia.security.ccjce.ccjavax.crypto.CipherOutputStream;
import org.elvelia.security.ccjce.ccjavax.crypto.KeyGenerator;
import org.elvelia.security.ccjce.ccjavax.crypto.spec.SecretKeySpec;
import org.elvelia.security.ccjce.cryptix.jce.provider.CryptixCrypto;
import org.elvelia.security.ccjce.cryptix.jce.provider.key.RawSecretKey;
import org.elvelia.security.ccjce.cryptix.jce.provider.rsa.RSAPrivateCrtKeyCryptix;
import org.elvelia.security.ccjce.cryptix.jce.provider.rsa.RSAPublicKeyCryptix;

import java.util.Base64;

public class ExamineSecurityCryptix {
    /**
     * Sample payload that main encrypts, compresses, signs and verifies.
     */
    static String data = "[bash devhost:/System/Library/Frameworks/JavaVM.framework/Home/lib/security]";

    static String  user_password = "userpswr";

    /**
     * The base64 fields below hold MIME-encoded text bytes produced once by the static block; main
     * must decode them with base64Decrypt before use.
     */
    static byte[] hash_user_password = null;
    static byte[] base64_user_encrypted_blowfish_key = null;
    static byte[] base64_user_encrypted_private_key = null;
    static byte[] base64_user_public_key = null;
    static byte[] base64_user_blowfish_key = null;
    static {
        // The provider must be registered before anything else in this block, because every
        // getInstance call here names CryptixCrypto and fails if no provider with that name is
        // installed.
        Security.addProvider(new CryptixCrypto());
        
        hash_user_password = getSHAHashCryptix(user_password.getBytes());
        
        KeysHolder keys = generateRSAKeysCryptix();
        byte[] user_private_key = keys.getPrivateKey();
        byte[] user_public_key = keys.getPublicKey();
        // 448 bits gives 56 key bytes; with PKCS#5 padding to Blowfish's 8-byte blocks these
        // encrypt to 64 bytes, since padding always adds 1 to 8 bytes.
        byte[] user_blowfish_key = generateBlowfishKeyCryptix();
        
        // The 8 bytes of the password serve directly as the Blowfish key for both wrapped keys, so
        // main can unwrap them with the same bytes.
        base64_user_encrypted_blowfish_key = base64Encrypt(
                blowfishEncryptCryptix(user_blowfish_key, user_password.getBytes()));
        base64_user_encrypted_private_key = base64Encrypt(
                blowfishEncryptCryptix(user_private_key, user_password.getBytes()));
        base64_user_public_key = base64Encrypt(user_public_key);
        
        // An unwrapped copy, kept so main can compare it with the key it decrypts.
        base64_user_blowfish_key = base64Encrypt(user_blowfish_key);
    }
    
    public static void main(String[] args) {

        byte[] user_password_bytes = user_password.getBytes(); 
        
        String enterPassword = "userpswr";
        // Authentication compares digests rather than the passwords themselves; a mismatch ends
        // the program before any key is decrypted.
        byte[] hash = getSHAHashCryptix(enterPassword.getBytes());
        if(isHashesEqual(hash, hash_user_password)) {
        }
        else {
            System.out.println("Authentication is failed");
            System.exit(0);
        }
        
        // Decoding must come before decrypting, because the stored fields hold base64 text of the
        // ciphertext rather than the raw ciphertext.
        byte[] user_decrypted_blowfish_key = blowfishDecryptCryptix(
                base64Decrypt(base64_user_encrypted_blowfish_key), user_password_bytes);
        byte[] user_decrypted_private_key = blowfishDecryptCryptix(
                base64Decrypt(base64_user_encrypted_private_key), user_password_bytes);
        
        
        // this is just a test of equality
        byte[] user_blowfish_key = base64Decrypt(base64_user_blowfish_key);
        if(isHashesEqual(user_blowfish_key, user_decrypted_blowfish_key)) {
            System.out.println("blowfish keys are equal");
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream zos = new GZIPOutputStream(baos);
            ByteArrayInputStream bais = new ByteArrayInputStream(data.getBytes());
            RawSecretKey sks = new RawSecretKey("Blowfish", user_decrypted_blowfish_key);
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS#5", "CryptixCrypto");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            // Bytes written here are encrypted first and the ciphertext is then compressed into
            // baos, so logDataEncrypted is GZIP data wrapping Blowfish output, not the reverse.
            CipherOutputStream cos = new CipherOutputStream(zos, cipher);
            
            byte buffer[] = new byte[4096];
            int rl;
            // The loop ends when read returns -1 at end of input; with a 4096-byte buffer the
            // short sample is copied in one pass.
            while((rl = bais.read(buffer, 0, buffer.length)) > 0) {
                cos.write(buffer, 0, rl);
            }
            // Closing before toByteArray lets the cipher emit its final padded block into the GZIP
            // stream, and the GZIP trailer is written when that stream closes; reading baos
            // earlier would give incomplete output.
            cos.close();
            byte[] logDataEncrypted = baos.toByteArray();

            System.out.println("logDataEncrypted " + logDataEncrypted.length);
            
            Signature sgn = Signature.getInstance("MD5/RSA/PKCS#1", "CryptixCrypto");
            
            ByteArrayInputStream bis = new ByteArrayInputStream(user_decrypted_private_key);
            // Rebuilds the private key from the decrypted encoded bytes, which requires the
            // unwrapping above to have reproduced them exactly.
            PrivateKey cryptprkey = new RSAPrivateCrtKeyCryptix(bis);
            
            sgn.initSign(cryptprkey);
            // The signature covers the compressed ciphertext bytes, so verification below must be
            // fed the same array.
            sgn.update(logDataEncrypted);
            byte[] logDataSignature = sgn.sign();

            Signature vsgn = Signature.getInstance("MD5/RSA/PKCS#1", "CryptixCrypto");
            
            // Verification takes the public key from its own stored base64 copy, independent of
            // the password-protected private key.
            ByteArrayInputStream bis1 = new ByteArrayInputStream(base64Decrypt(base64_user_public_key));
            PublicKey cryptpubkey = new RSAPublicKeyCryptix(bis1);
            
            vsgn.initVerify(cryptpubkey);
            vsgn.update(logDataEncrypted);
            
            System.out.println("Cryptix VERIFY <<<<" + vsgn.verify(logDataSignature) +">>>>");
            
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("Test 1 Exception " + e);
        }

    }
    
    /**
     * Returns true for the same array or for both null, and false if only one is null or the
     * lengths differ; otherwise it compares byte by byte, so {1,2} against {1,3} fails at index 1.
     */
    public static boolean isHashesEqual(byte[] h1, byte[] h2) {
        if(h1 == h2) return true;
        if(h1 == null || h2 == null) return false;
        if(h1.length != h2.length) return false;

        for(int i=0; i<h1.length; i++) if(h1[i] != h2[i]) return false;

        return true;
    }
        
    /**
     * Returns a KeysHolder with the encoded private and public keys of a fresh 1024-bit RSA pair,
     * or null if generation fails.
     */
    public static KeysHolder generateRSAKeysCryptix() {

        KeysHolder holder = null;

        try {            
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "CryptixCrypto");
            kpg.initialize(1024);
            KeyPair keys = kpg.generateKeyPair();

            PrivateKey prkey = keys.getPrivate();

            holder = new KeysHolder(prkey.getEncoded(), keys.getPublic().getEncoded());
        } catch (Exception e) {
            System.out.println("generateRSAKeysCryptix Exception " + e);
            e.printStackTrace();
        }

        return(holder);
    }
    
    /**
     * Digests the whole input in one update; returns null, after printing the error, when the
     * algorithm or provider is unavailable.
     */
    public static byte[] getSHAHashCryptix(byte[] data) {
        byte[] retValue = null;
        try {
            MessageDigest mdSHA = MessageDigest.getInstance("SHA", "CryptixCrypto");
            mdSHA.update(data);
            retValue = mdSHA.digest();
        } catch (Exception e) {
            System.out.println("getSHAHash Exception " + e);
        }
        
        return(retValue);
    }
    
    public static byte[] generateBlowfishKeyCryptix() {
        byte[] retValue = null;
        try {
            KeyGenerator kg = KeyGenerator.getInstance("Blowfish", "CryptixCrypto");
            // A new SecureRandom is used on each call, so two calls yield different keys.
            kg.init(448, new SecureRandom());
            retValue = kg.generateKey().getEncoded();
        } catch (Exception e) {
            System.out.println("generateBlowfishKeyCryptix Exception " + e);
            e.printStackTrace();
        }
        
        return(retValue);
    }
    
    /**
     * Encrypts in ECB mode with PKCS#5 padding; the output is the input length rounded up to a
     * multiple of 8, plus a whole block when it is already aligned, so 20 bytes become 24 and 56
     * become 64. Returns null on any failure.
     */
    public static byte[] blowfishEncryptCryptix(byte[] data, byte[] key) {

        byte[] retValue = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS#5", "CryptixCrypto");

            // The caller's byte array becomes the key as given; callers here pass the password
            // bytes.
            SecretKeySpec sks = new SecretKeySpec(key, "Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, sks);

            CipherOutputStream cos = new CipherOutputStream(baos, cipher);
            cos.write(data, 0, data.length);
            cos.close();

            retValue = baos.toByteArray();
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("blowfishEncryptCryptix Exception " + e);
        }
        
        return(retValue);
    }
    
    /**
     * Reverses blowfishEncryptCryptix with the same key bytes and strips the padding, so 64 input
     * bytes from a 56-byte key come back as 56. Returns null on failure.
     */
    public static byte[] blowfishDecryptCryptix(byte[] data, byte[] key) {
        
        byte[] retValue = null;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            
            SecretKeySpec sks = new SecretKeySpec(key, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS#5", "CryptixCrypto");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            
            CipherInputStream cis = new CipherInputStream(bais, cipher);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
            byte buffer[] = new byte[4096];
            int rl;
            while((rl = cis.read(buffer, 0, buffer.length)) > 0) baos.write(buffer, 0, rl);
        
            baos.close();
            
            retValue = baos.toByteArray();
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("blowfishDecryptCryptix Exception " + e);
        }
        
        return(retValue);
    }
    
    /**
     * Output uses the MIME encoder's line-broken format; base64Decrypt reads it back with
     * the MIME decoder. Returns null on failure.
     */
    public static byte[] base64Encrypt(byte[] data) {
        
        byte[] retValue = null;
        try {
            // A 64-byte input becomes 88 characters, which the MIME encoder splits into 76
            // characters, a CRLF, then 12.
            Base64.Encoder encoder = Base64.getMimeEncoder();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(encoder.encode(data));
            baos.flush();
            baos.close();
            retValue = baos.toByteArray();
        } catch(Exception e) {
            retValue = null;
            System.out.println("base64Encrypt Exception " + e);
        }
        
        return(retValue);
    }
    
    public static byte[] base64Decrypt(byte[] base64) {
        
        byte[] retValue = null;
        try {
            Base64.Decoder decoder = Base64.getMimeDecoder();
            // The MIME decoder skips the line separators the encoder inserted; malformed input
            // raises IllegalArgumentException, which is caught below so the method returns null.
            retValue = decoder.decode(base64);
        } catch(Exception e) {
            retValue = null;
            System.out.println("base64Decrypt Exception " + e);
        }

        return(retValue);
    }
}

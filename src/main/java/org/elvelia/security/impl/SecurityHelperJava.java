/*
 * Provides cryptographic services through the standard Java security and javax.crypto APIs:
 * Blowfish key generation and stream encryption, RSA key-pair generation, message digests, and RSA
 * signatures over byte arrays or streams. Every public method checks its algorithm names first,
 * ignoring case. It then creates the engine from a fixed provider name. RSA keys are turned into
 * bytes by storeAsymmetricKey and rebuilt by restoreAsymmetricKey, so the signing and verification
 * methods take the same byte form that generateKeys returns. Declared NoSuchAlgorithmException
 * failures propagate unchanged, and other failures are wrapped in RuntimeException with the
 * cause's text appended.
 */
package org.elvelia.security.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.elvelia.security.KeysHolder;
import org.elvelia.security.SecurityHelper;

/**
 * Inherits fromStream and toStream from SecurityHelper; the key serialization below depends on the
 * two of them writing and reading one BigInteger per call.
 */
public class SecurityHelperJava extends SecurityHelper
{
    /**
     * Accepts only "blowfish" in any letter case; a null or other name fails before any engine is
     * created.
     */
    public byte[] generateKey(String algorithm) throws NoSuchAlgorithmException 
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");

        if(!algorithm.toLowerCase().equals("blowfish"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");

        try {
            KeyGenerator kg = KeyGenerator.getInstance("Blowfish");
            // 128 bits gives an encoded key of 16 bytes, which is the form
            // createSecureOutputStream and createSecureInputStream expect as their key argument.
            kg.init(128);
            return kg.generateKey().getEncoded();
            
        }
        catch (NoSuchAlgorithmException e) {
            // Rethrown separately so the checked exception keeps its type instead of being folded
            // into the RuntimeException below.
            throw e;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to get hash: " + e);
        }    
    }
    
    /**
     * Returns the private key bytes first and the public key bytes second, each in the layout
     * written by storeAsymmetricKey.
     */
    public KeysHolder generateKeys(String algorithm) throws NoSuchAlgorithmException 
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");

        if(!algorithm.toLowerCase().equals("rsa") && !algorithm.toLowerCase().equals("dsa"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");
            
        try {
            KeyPairGenerator kpg = 
                KeyPairGenerator.getInstance(algorithm.toLowerCase().equals("rsa") ? "RSA" : "DSA");
            // Both key types are created at 2048 bits.
            kpg.initialize(2048);
            KeyPair keys = kpg.generateKeyPair();
            // The caller's algorithm string is passed through, so storeAsymmetricKey applies its
            // own name check and type checks to the generated keys.
            return new KeysHolder(storeAsymmetricKey(keys.getPrivate(), true, algorithm),
                                  storeAsymmetricKey(keys.getPublic(), false, algorithm));
            
        }
        catch (NoSuchAlgorithmException e) {
            throw e;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to get hash: " + e);
        }    
    }
    
    /**
     * "sha" maps to the provider's "SHA" digest and "md5" to "MD5"; no other names are accepted.
     */
    public byte[] getHash(byte[] data, String algorithm) throws NoSuchAlgorithmException 
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");

        if(!algorithm.toLowerCase().equals("sha") && !algorithm.toLowerCase().equals("md5"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");
            
        try {
            MessageDigest md = 
                MessageDigest.getInstance(algorithm.toLowerCase().equals("sha") ? "SHA" : "MD5");
            // The whole array goes into one update, so the result equals hashing the same bytes
            // through the stream overload.
            md.update(data);
            return md.digest();
        }
        catch (NoSuchAlgorithmException e) {
            throw e;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to get hash: " + e);
        }    
    }


    /**
     * Reads the stream until it reports no more bytes but does not close it; the caller keeps
     * ownership.
     */
    public byte[] getHash(InputStream is, String algorithm) throws NoSuchAlgorithmException 
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");

        if(!algorithm.toLowerCase().equals("sha") && !algorithm.toLowerCase().equals("md5"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");
           
        try {
            String alg;
            if(algorithm.toLowerCase().equals("sha")) 
                alg = "SHA";
            else
                alg = "MD5";
                
            MessageDigest md = MessageDigest.getInstance(alg);
            byte buffer[] = new byte[4096];
            int rb;            
            // The loop ends on -1 (end of stream) and also on a zero-length read; the bytes read
            // so far are still hashed.
            while((rb = is.read(buffer, 0, buffer.length)) > 0) {
                md.update(buffer, 0, rb);
            }
            
            return md.digest();
        }
        catch (NoSuchAlgorithmException e) {
            throw e;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to get hash: " + e);
        }    
    }
    
    /**
     * Wraps os so bytes written to the result are encrypted with the given raw Blowfish key.
     */
    public OutputStream createSecureOutputStream(OutputStream os, byte []key, String algorithm) throws NoSuchAlgorithmException
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");

        if(!algorithm.toLowerCase().equals("blowfish"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");
           
        try {

            // The key bytes are used as they are; the cipher's init call fails on a length
            // Blowfish rejects, and that failure is wrapped in a RuntimeException.
            SecretKeySpec sks = new SecretKeySpec(key, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            // A CipherOutputStream writes its final block only when closed, so the caller must
            // close the returned stream; closing it also closes os.
            return new CipherOutputStream(os, cipher);
        }
        catch (NoSuchAlgorithmException e) {
            throw e;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to create SecureOutputStream: " + e);
        }            
    }

    
    /**
     * Mirror of createSecureOutputStream: the same key and the same "Blowfish" transformation
     * decrypt what that stream wrote.
     */
    public InputStream createSecureInputStream(InputStream is, byte []key, String algorithm) throws NoSuchAlgorithmException
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");

        if(!algorithm.toLowerCase().equals("blowfish"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");
           
        try {

            SecretKeySpec sks = new SecretKeySpec(key, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // The cipher is built from the same transformation name as in
            // createSecureOutputStream, so both ends use the provider's default mode and padding
            // and must run against compatible providers.
            cipher.init(Cipher.DECRYPT_MODE, sks);
            return new CipherInputStream(is, cipher);
        }
        catch (NoSuchAlgorithmException e) {
            throw e;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to create SecureInputStream: " + e);
        }            
    }
    
    /**
     * Signs data with an RSA private key in the byte form written by storeAsymmetricKey with
     * isPrivate true.
     */
    public byte[] createSignature(byte[] data, byte[] key, String digestType,
                                  String encryptionType) throws NoSuchAlgorithmException 
    {
        if(encryptionType == null)
            throw new NoSuchAlgorithmException("encryptionType == null");
            
        if(digestType == null)
            throw new NoSuchAlgorithmException("algdigestType == null");

        // Both names are checked before any work: only "rsa" encryption with "md5" digest passes,
        // which together select MD5withRSA.
        if(!encryptionType.toLowerCase().equals("rsa"))
            throw new NoSuchAlgorithmException("Encryption type " + encryptionType + " isn't supported");
           
        if(!digestType.toLowerCase().equals("md5"))
            throw new NoSuchAlgorithmException("Digest type " + digestType + " isn't supported");
        
        byte[] retValue = null;
            
        try {
            Signature sgn = Signature.getInstance("MD5withRSA");
            // A malformed key array fails inside restoreAsymmetricKey and reaches the caller
            // wrapped in a RuntimeException, because there is no separate catch for
            // NoSuchAlgorithmException here.
            Key restoredKey = restoreAsymmetricKey(key, true, "rsa");
            if(restoredKey instanceof PrivateKey) {
                PrivateKey privateKey = (PrivateKey)restoredKey;
                sgn.initSign(privateKey);
                sgn.update(data);
                retValue = sgn.sign();
            }
            // Holds null when the restored key is not a PrivateKey, so callers may need to check
            // for null.
            return retValue;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to sign data: " + e);
        }            
    }

    /**
     * Stream form of createSignature; the data is fed to the signer in chunks of up to 4096 bytes
     * and the stream is not closed here.
     */
    public byte[] createSignature(InputStream is, byte[] key, String digestType, 
                                  String encryptionType) throws NoSuchAlgorithmException 
    {
        if(encryptionType == null)
            throw new NoSuchAlgorithmException("encryptionType == null");
            
        if(digestType == null)
            throw new NoSuchAlgorithmException("algdigestType == null");

        if(!encryptionType.toLowerCase().equals("rsa"))
            throw new NoSuchAlgorithmException("Encryption type " + encryptionType + " isn't supported");
           
        if(!digestType.toLowerCase().equals("md5"))
            throw new NoSuchAlgorithmException("Digest type " + digestType + " isn't supported");
        
            
        try {
            byte[] retValue = null;            
            Signature sgn = Signature.getInstance("MD5withRSA");
            Key restoredKey = restoreAsymmetricKey(key, true, "rsa");
            
            if(restoredKey instanceof PrivateKey) {
                PrivateKey privateKey = (PrivateKey)restoredKey;
                sgn.initSign(privateKey);
                byte buffer[] = new byte[4096];
                int rb;            
                // As with getHash, reading stops at -1 or at a zero-length read.
                while((rb = is.read(buffer, 0, buffer.length)) > 0) {
                    sgn.update(buffer, 0, rb);
                }
                retValue = sgn.sign();
            }
            return retValue;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to sign data: " + e);
        }            
    }

    
    /**
     * Verifies with the public key byte form written by storeAsymmetricKey with isPrivate false.
     */
    public boolean verifySignature(byte[] data, byte[] signature, byte[] key, 
                                   String digestType, String encryptionType) throws NoSuchAlgorithmException
    {
        if(encryptionType == null)
            throw new NoSuchAlgorithmException("encryptionType == null");
            
        if(digestType == null)
            throw new NoSuchAlgorithmException("algdigestType == null");

        if(!encryptionType.toLowerCase().equals("rsa"))
            throw new NoSuchAlgorithmException("Encryption type " + encryptionType + " isn't supported");
           
        if(!digestType.toLowerCase().equals("md5"))
            throw new NoSuchAlgorithmException("Digest type " + digestType + " isn't supported");

        boolean retValue = false;
            
        try {
            Signature vsgn = Signature.getInstance("MD5withRSA");
            // isPrivate false makes restoreAsymmetricKey read only the modulus and the public
            // exponent.
            Key restoredKey = restoreAsymmetricKey(key, false, "rsa");
            if(restoredKey instanceof PublicKey) {
                vsgn.initVerify((PublicKey)restoredKey);
                vsgn.update(data);
                // A signature that does not match gives false, while a malformed signature array
                // can make verify throw, which is wrapped in a RuntimeException.
                retValue = vsgn.verify(signature);
            }
            return retValue;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to verify data: " + e);
        }            
    }

    /**
     * Stream form of verifySignature; the input is consumed in 4096-byte chunks and left open.
     */
    public boolean verifySignature(InputStream is, byte[] signature, byte[] key,
                                   String digestType, String encryptionType) throws NoSuchAlgorithmException 
    {
        if(encryptionType == null)
            throw new NoSuchAlgorithmException("encryptionType == null");
            
        if(digestType == null)
            throw new NoSuchAlgorithmException("algdigestType == null");

        if(!encryptionType.toLowerCase().equals("rsa"))
            throw new NoSuchAlgorithmException("Encryption type " + encryptionType + " isn't supported");
           
        if(!digestType.toLowerCase().equals("md5"))
            throw new NoSuchAlgorithmException("Digest type " + digestType + " isn't supported");
        
            
        try {
            boolean retValue = false;            
            Signature vsgn = Signature.getInstance("MD5withRSA");
            Key restoredKey = restoreAsymmetricKey(key, false, "rsa");
            
            if(restoredKey instanceof PublicKey) {
                vsgn.initVerify((PublicKey)restoredKey);
                byte buffer[] = new byte[4096];
                int rb;            
                while((rb = is.read(buffer, 0, buffer.length)) > 0) {
                    vsgn.update(buffer, 0, rb);
                }
                // The result is computed only after the whole stream has been fed to the verifier.
                retValue = vsgn.verify(signature);
            }
            return retValue;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to verify data: " + e);
        }            
    }

    /**
     * Rebuilds an RSA key from the concatenated BigIntegers written by storeAsymmetricKey; the
     * caller must pass the same isPrivate flag that was used when the bytes were written.
     */
    protected Key restoreAsymmetricKey(byte[] data, 
                         boolean isPrivate, String algorithm) 
                             throws NoSuchAlgorithmException, IOException
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");
            
        if(!algorithm.toLowerCase().equals("rsa"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");

            
        // A single stream is shared by all the fromStream calls below, so each call continues
        // where the previous one stopped.
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(data);
                    
        // Runs outside the try block, so a missing RSA factory reaches the caller as the declared
        // NoSuchAlgorithmException.
        java.security.KeyFactory kf = KeyFactory.getInstance("RSA");
        
        try {
            Key key;
            // The read order must match the write order in storeAsymmetricKey exactly: modulus,
            // public exponent, private exponent, P, Q, the two prime exponents, then the CRT
            // coefficient.
            if(isPrivate) {
                BigInteger modulus = fromStream(bais);
                BigInteger pubExp = fromStream(bais);
                BigInteger prExp = fromStream(bais);
                BigInteger prP = fromStream(bais);
                BigInteger prQ = fromStream(bais);
                BigInteger prExpP = fromStream(bais);
                BigInteger prExpQ = fromStream(bais);
                BigInteger crt = fromStream(bais);
            
                java.security.spec.KeySpec spec =
                    new java.security.spec.RSAPrivateCrtKeySpec(modulus, pubExp, prExp, prP, prQ, 
                                                  prExpP, prExpQ, crt);
                       
                key = kf.generatePrivate(spec);
            } else {
                // A public key holds only two values, modulus then exponent, matching the else
                // branch of storeAsymmetricKey.
                BigInteger modulus = fromStream(bais);
                BigInteger exp = fromStream(bais);
                
                java.security.spec.KeySpec spec =
                    new java.security.spec.RSAPublicKeySpec(modulus, exp);
                       
                key = kf.generatePublic(spec);
            }
                
            return key;
        } catch(Exception e) {
            throw new RuntimeException("it wasn't possible to restore the key from the given data: " + e);
        }
        
    }
    
    /**
     * Serializes an RSA key as a series of BigIntegers written with toStream; restoreAsymmetricKey
     * reads them back in the same order.
     */
    protected byte[] storeAsymmetricKey(Key key, 
                         boolean isPrivate, String algorithm) 
                             throws NoSuchAlgorithmException, IOException
    {
        if(algorithm == null)
            throw new NoSuchAlgorithmException("algorithm == null");
            
        if(!algorithm.toLowerCase().equals("rsa"))
            throw new NoSuchAlgorithmException("Algorithm " + algorithm + " isn't supported");

            
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        
        if(isPrivate) {
            // A private key must expose its CRT parameters, because all eight values are written
            // so the key can be rebuilt as an RSAPrivateCrtKeySpec.
            if(!(key instanceof RSAPrivateCrtKey))
                throw new RuntimeException("Parameter key should be instance of the java.security.interfaces.RSAPrivateCrtKey");

            RSAPrivateCrtKey rsaPrivate = (RSAPrivateCrtKey)key;
                
            // Changing this order or this count requires the same change in restoreAsymmetricKey,
            // or older stored keys will be read into the wrong fields.
            toStream(rsaPrivate.getModulus(), baos);
            toStream(rsaPrivate.getPublicExponent(), baos); 
            toStream(rsaPrivate.getPrivateExponent(), baos);
            toStream(rsaPrivate.getPrimeP(), baos);
            toStream(rsaPrivate.getPrimeQ(), baos);
            toStream(rsaPrivate.getPrimeExponentP(), baos);
            toStream(rsaPrivate.getPrimeExponentQ(), baos);
            toStream(rsaPrivate.getCrtCoefficient(), baos);
        } else {
            if(!(key instanceof RSAPublicKey))
                throw new RuntimeException("Parameter key should be instance of the java.security.interfaces.RSAPublicKey");

            RSAPublicKey rsaPublic = (RSAPublicKey)key;
            
            // Only the modulus and the public exponent are written for a public key.
            toStream(rsaPublic.getModulus(), baos);
            toStream(rsaPublic.getPublicExponent(), baos); 
        }
        
        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
        // returns everything written.
        baos.flush();
        baos.close();
        
        return baos.toByteArray();
    }
}

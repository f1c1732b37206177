/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjavax.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric cipher of the provider, e.g. "Blowfish/ECB/PKCS#5", run by the JDK's cipher of the
 * same transformation ("Blowfish/ECB/PKCS5Padding").
 */
public class Cipher {

    public static final int ENCRYPT_MODE = javax.crypto.Cipher.ENCRYPT_MODE;
    public static final int DECRYPT_MODE = javax.crypto.Cipher.DECRYPT_MODE;

    private final javax.crypto.Cipher cipher;
    private final String algorithm;

    private Cipher(javax.crypto.Cipher cipher, String algorithm) {
        this.cipher = cipher;
        this.algorithm = algorithm;
    }

    public static Cipher getInstance(String transformation, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        checkProvider(provider);
        String[] parts = transformation.split("/");
        String algorithm = parts[0];
        StringBuilder jdk = new StringBuilder(algorithm);
        if (parts.length > 1) {
            jdk.append('/').append(parts[1]);
        }
        if (parts.length > 2) {
            jdk.append('/').append(parts[2].replace("PKCS#5", "PKCS5Padding").replace("PKCS#7", "PKCS5Padding"));
        }
        // The provider name is only checked for being installed and the JDK's cipher always does
        // the work, whereas the public Cipher.getInstance with a provider name uses that
        // provider's implementation.
        return new Cipher(javax.crypto.Cipher.getInstance(jdk.toString()), algorithm);
    }

    public void init(int mode, Key key) throws InvalidKeyException {
        cipher.init(mode, new SecretKeySpec(key.getEncoded(), algorithm));
    }

    javax.crypto.Cipher jdkCipher() {
        return cipher;
    }

    static void checkProvider(String provider) throws NoSuchProviderException {
        if (Security.getProvider(provider) == null) {
            throw new NoSuchProviderException("provider " + provider + " is not installed");
        }
    }
}

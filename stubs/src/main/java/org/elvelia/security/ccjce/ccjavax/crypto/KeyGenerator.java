/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjavax.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import org.elvelia.security.ccjce.cryptix.jce.provider.key.RawSecretKey;

/**
 * Makes secret keys of the provider's symmetric algorithms.
 */
public class KeyGenerator {

    private final javax.crypto.KeyGenerator generator;
    private final String algorithm;

    private KeyGenerator(javax.crypto.KeyGenerator generator, String algorithm) {
        this.generator = generator;
        this.algorithm = algorithm;
    }

    public static KeyGenerator getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        Cipher.checkProvider(provider);
        // The provider is only checked as installed and the JDK's generator is used, whereas the
        // public getInstance uses the named provider's.
        return new KeyGenerator(javax.crypto.KeyGenerator.getInstance(algorithm), algorithm);
    }

    public void init(int keySize, SecureRandom random) {
        generator.init(keySize, random);
    }

    public RawSecretKey generateKey() {
        return new RawSecretKey(algorithm, generator.generateKey().getEncoded());
    }
}

/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.rsa;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import org.elvelia.security.ccjce.ccjava.security.KeyPairGeneratorSpi;

/**
 * The provider's KeyPairGenerator RSA: the JDK makes the pair, handed out as this provider's keys.
 */
public class RSAKeyPairGenerator extends KeyPairGeneratorSpi {

    private final KeyPairGenerator generator;

    public RSAKeyPairGenerator() throws NoSuchAlgorithmException {
        generator = KeyPairGenerator.getInstance("RSA");
    }

    @Override
    public void initialize(int keySize, SecureRandom random) {
        generator.initialize(keySize, random);
    }

    @Override
    public KeyPair generateKeyPair() {
        KeyPair pair = generator.generateKeyPair();
        RSAPrivateCrtKey pk = (RSAPrivateCrtKey) pair.getPrivate();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        return new KeyPair(new RSAPublicKeyCryptix(pub.getModulus(), pub.getPublicExponent()),
                new RSAPrivateCrtKeyCryptix(pk.getModulus(), pk.getPublicExponent(), pk.getPrivateExponent(),
                        pk.getPrimeP(), pk.getPrimeQ(), pk.getPrimeExponentP(), pk.getPrimeExponentQ(),
                        pk.getCrtCoefficient()));
    }
}

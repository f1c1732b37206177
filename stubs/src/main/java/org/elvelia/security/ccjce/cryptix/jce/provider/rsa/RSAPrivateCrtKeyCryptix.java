/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.rsa;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.elvelia.security.ccjce.ccjava.security.interfaces.RSAPrivateCrtKey;

/**
 * An RSA private key with its CRT values. Its encoded form is the layout of
 * SecurityHelper.toStream for modulus, public exponent, private exponent, p, q, the exponents of
 * p and q and the CRT coefficient, in that order.
 */
public class RSAPrivateCrtKeyCryptix implements RSAPrivateCrtKey {

    private final BigInteger[] values;

    public RSAPrivateCrtKeyCryptix(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
            BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ,
            BigInteger crtCoefficient) {
        values = new BigInteger[] { modulus, publicExponent, privateExponent, primeP, primeQ,
                primeExponentP, primeExponentQ, crtCoefficient };
    }

    public RSAPrivateCrtKeyCryptix(InputStream in) throws IOException {
        values = new BigInteger[8];
        for (int i = 0; i < values.length; i++) {
            values[i] = RSAPublicKeyImpl.read(in);
        }
    }

    public BigInteger getModulus() {
        return values[0];
    }

    public BigInteger getPublicExponent() {
        return values[1];
    }

    public BigInteger getPrivateExponent() {
        return values[2];
    }

    public BigInteger getPrimeP() {
        return values[3];
    }

    public BigInteger getPrimeQ() {
        return values[4];
    }

    public BigInteger getPrimeExponentP() {
        return values[5];
    }

    public BigInteger getPrimeExponentQ() {
        return values[6];
    }

    public BigInteger getCrtCoefficient() {
        return values[7];
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return RSAPublicKeyImpl.encode(values);
    }
}

/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider;

import java.security.Provider;

/**
 * The provider "CryptixCrypto": MessageDigest SHA and MD5, KeyPairGenerator RSA and Signature
 * MD5/RSA/PKCS#1. Its symmetric ciphers are reached through ccjavax.crypto.
 */
public class CryptixCrypto extends Provider {

    public CryptixCrypto() {
        super("CryptixCrypto", "1.0", "stand-in over the JDK's providers");
        String base = CryptixCrypto.class.getPackage().getName();
        // Four services only; the real provider also registers ciphers and many other algorithms.
        put("MessageDigest.SHA", base + ".md.SHA1");
        put("MessageDigest.MD5", base + ".md.MD5");
        put("KeyPairGenerator.RSA", base + ".rsa.RSAKeyPairGenerator");
        put("Signature.MD5/RSA/PKCS#1", base + ".rsa.MD5RSASignature");
    }
}

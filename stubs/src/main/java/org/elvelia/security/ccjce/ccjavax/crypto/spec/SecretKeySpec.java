/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjavax.crypto.spec;

/**
 * A secret key given as its raw bytes.
 */
public class SecretKeySpec implements javax.crypto.SecretKey {

    private final byte[] key;
    private final String algorithm;

    public SecretKeySpec(byte[] key, String algorithm) {
        this.key = key.clone();
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return key.clone();
    }
}

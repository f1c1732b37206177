/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.md;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.elvelia.security.ccjce.ccjava.security.MessageDigestSpi;

/**
 * A digest of the provider, computed by the JDK's digest of the given name.
 */
public abstract class JdkDigest extends MessageDigestSpi {

    private final MessageDigest digest;

    protected JdkDigest(String jdkAlgorithm) throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance(jdkAlgorithm);
    }

    @Override
    protected void engineUpdate(byte input) {
        digest.update(input);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        digest.update(input, offset, len);
    }

    @Override
    protected byte[] engineDigest() {
        return digest.digest();
    }

    @Override
    protected void engineReset() {
        digest.reset();
    }
}

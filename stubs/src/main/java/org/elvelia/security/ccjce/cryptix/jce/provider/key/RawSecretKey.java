/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.key;

import org.elvelia.security.ccjce.ccjavax.crypto.spec.SecretKeySpec;

/**
 * A secret key of the given algorithm made of raw key bytes.
 */
public class RawSecretKey extends SecretKeySpec {

    public RawSecretKey(String algorithm, byte[] key) {
        super(key, algorithm);
    }
}

/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.md;

import java.security.NoSuchAlgorithmException;

/**
 * The provider's SHA1 digest, computed by the JDK's SHA-1.
 */
public class SHA1 extends JdkDigest {

    public SHA1() throws NoSuchAlgorithmException {
        super("SHA-1");
    }
}

/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.md;

import java.security.NoSuchAlgorithmException;

/**
 * The provider's MD5 digest, computed by the JDK's MD5.
 */
public class MD5 extends JdkDigest {

    public MD5() throws NoSuchAlgorithmException {
        super("MD5");
    }
}

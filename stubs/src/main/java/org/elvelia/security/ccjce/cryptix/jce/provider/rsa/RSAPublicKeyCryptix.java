/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.rsa;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * An RSA public key read back from its encoded form (see RSAPublicKeyImpl).
 */
public class RSAPublicKeyCryptix extends RSAPublicKeyImpl {

    public RSAPublicKeyCryptix(BigInteger modulus, BigInteger exponent) {
        super(modulus, exponent);
    }

    public RSAPublicKeyCryptix(InputStream in) throws IOException {
        this(read(in), read(in));
    }
}

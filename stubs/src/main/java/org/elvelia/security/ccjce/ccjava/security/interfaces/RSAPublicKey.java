/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjava.security.interfaces;

/**
 * An RSA public key: modulus and public exponent.
 */
public interface RSAPublicKey extends java.security.interfaces.RSAPublicKey {
}

/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjava.security.interfaces;

/**
 * An RSA private key with its Chinese remainder theorem values.
 */
public interface RSAPrivateCrtKey extends java.security.interfaces.RSAPrivateCrtKey {
}

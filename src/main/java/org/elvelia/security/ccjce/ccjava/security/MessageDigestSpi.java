/*
 * Abstract java.security.MessageDigest base whose constructor passes an empty algorithm name.
 */
package org.elvelia.security.ccjce.ccjava.security;

public abstract class MessageDigestSpi 
                      extends java.security.MessageDigest {
    public MessageDigestSpi() { super(""); }
}

/*
 * Abstract java.security.KeyPairGenerator base whose constructor passes an empty algorithm name.
 */
package org.elvelia.security.ccjce.ccjava.security;

public abstract class KeyPairGeneratorSpi 
                   extends java.security.KeyPairGenerator {
    public KeyPairGeneratorSpi() { super("");                   }
}

/*
 * Abstract java.security.Signature base whose constructor passes an empty algorithm name.
 */
package org.elvelia.security.ccjce.ccjava.security;

public abstract class SignatureSpi 
                      extends java.security.Signature {

    public SignatureSpi() { 
	super("");
    }
}

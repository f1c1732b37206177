/*
 * Subclass of this package's GeneralSecurityException, so handlers for that type also catch it.
 */
package org.elvelia.security.ccjce.ccjava.security;

public class InvalidAlgorithmParameterException extends GeneralSecurityException {
    
    public InvalidAlgorithmParameterException() {}
    
    public InvalidAlgorithmParameterException(String s) {
	super(s);
    }
}

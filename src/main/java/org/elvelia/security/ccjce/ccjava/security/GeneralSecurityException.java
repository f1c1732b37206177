/*
 * Checked exception base for this package's security errors, with optional message.
 */
package org.elvelia.security.ccjce.ccjava.security;

public class GeneralSecurityException extends Exception {
    
    public GeneralSecurityException() {}
    
    public GeneralSecurityException(String s) {
	super(s);
    }
}

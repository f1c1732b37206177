/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjava.security.spec;

import org.elvelia.security.ccjce.ccjava.security.GeneralSecurityException;

/**
 * Parameters that do not fit the algorithm.
 */
public class InvalidParameterSpecException extends GeneralSecurityException {

    public InvalidParameterSpecException() {
    }

    public InvalidParameterSpecException(String s) {
        super(s);
    }
}

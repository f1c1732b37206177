/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjavax.crypto;

import java.io.InputStream;

/**
 * Encrypts or decrypts what is read through the cipher.
 */
public class CipherInputStream extends javax.crypto.CipherInputStream {

    public CipherInputStream(InputStream is, Cipher cipher) {
        super(is, cipher.jdkCipher());
    }
}

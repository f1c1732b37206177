/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.ccjavax.crypto;

import java.io.OutputStream;

/**
 * Encrypts or decrypts what is written through the cipher; close writes the final block.
 */
public class CipherOutputStream extends javax.crypto.CipherOutputStream {

    public CipherOutputStream(OutputStream os, Cipher cipher) {
        super(os, cipher.jdkCipher());
    }
}

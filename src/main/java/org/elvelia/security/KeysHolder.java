/*
 * Keeps both arrays in final fields and returns the very same arrays, not copies. A caller that
 * changes a returned array therefore changes the holder's key.
 */
package org.elvelia.security;

/**
 * An asymmetric key pair in its stored form: the private key first, the public second.
 */
public class KeysHolder {

    private final byte[] privateKey;
    private final byte[] publicKey;

    public KeysHolder(byte[] privateKey, byte[] publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }
}

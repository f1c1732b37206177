/*
 * Stand-in for the part of the repackaged Cryptix JCE (org.elvelia.security.ccjce) that this
 * repository lacks: only the members that org.elvelia.security calls, handing the real work to
 * the JDK's own providers.
 */
package org.elvelia.security.ccjce.cryptix.jce.provider.rsa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import org.elvelia.security.ccjce.ccjava.security.interfaces.RSAPublicKey;

/**
 * An RSA public key. Its encoded form is the layout of SecurityHelper.toStream: for the modulus,
 * then the exponent, a two-byte big-endian bit length followed by the unsigned magnitude.
 */
public class RSAPublicKeyImpl implements RSAPublicKey {

    private final BigInteger modulus;
    private final BigInteger exponent;

    public RSAPublicKeyImpl(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicExponent() {
        return exponent;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return encode(modulus, exponent);
    }

    static byte[] encode(BigInteger... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (BigInteger value : values) {
                write(value, out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static void write(BigInteger value, OutputStream out) throws IOException {
        int bitLength = value.bitLength();
        out.write(bitLength >>> 8);
        out.write(bitLength & 0xff);
        byte[] bytes = value.toByteArray();
        int skip = 0;
        while (bytes[skip] == 0 && skip < bytes.length - 1) {
            skip++;
        }
        out.write(bytes, skip, bytes.length - skip);
    }

    static BigInteger read(InputStream in) throws IOException {
        int high = in.read();
        int low = in.read();
        if (high < 0 || low < 0) {
            throw new IOException("truncated key");
        }
        byte[] magnitude = new byte[(((high << 8) | low) + 7) / 8];
        int offset = 0;
        while (offset < magnitude.length) {
            int read = in.read(magnitude, offset, magnitude.length - offset);
            if (read < 0) {
                throw new IOException("truncated key");
            }
            offset += read;
        }
        return new BigInteger(1, magnitude);
    }
}

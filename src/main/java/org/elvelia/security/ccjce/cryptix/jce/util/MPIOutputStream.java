/*
 * Writes BigInteger values to the wrapped stream in two length-prefixed forms: the unsigned
 * magnitude after a two-byte bit length, or the full two's-complement bytes after a two-byte byte
 * count.
 */
package org.elvelia.security.ccjce.cryptix.jce.util;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

public final class MPIOutputStream {

    private final OutputStream os;

    public MPIOutputStream(OutputStream os) {
        this.os = os;
    }

    public void close() throws IOException {
        os.close();
    }

    public void flush() throws IOException {
        os.flush();
    }

    public void write(BigInteger bi) throws IOException {
        // two-byte bit length, then the magnitude without the sign byte
        byte[] tmp = bi.toByteArray();
        int bitLength = bi.bitLength();
        // toByteArray may start with a sign byte, which skip drops: 128 gives [0x00,0x80] with
        // bitLength 8, so skip is 1 and 00 08 80 is written, while zero writes only 00 00.
        int skip = tmp.length - (bitLength + 7) / 8;
        os.write(bitLength >>> 8);
        os.write(bitLength & 0xff);
        os.write(tmp, skip, tmp.length - skip);
    }

    public void writeCC(BigInteger bi) throws IOException {
        // two-byte length-prefixed two's-complement encoding
        byte[] tmp = bi.toByteArray();
        os.write(tmp.length >>> 8);
        os.write(tmp.length & 0xff);
        os.write(tmp, 0, tmp.length);
    }
}

/*
 * Buffers a stream and passes each byte through ByteUnscrambler.unscramble before returning it, on
 * both the single-byte and the array paths.
 */
package com.talrovan.writer.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class UnscrambledInputStream extends BufferedInputStream {
    public UnscrambledInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        if (value < 0) {
            return value;
        }
        byte[] bs = new byte[1];
        bs[0] = (byte) value;
        ByteUnscrambler.unscramble(bs);
        // Masking keeps the result in 0..255, so an unscrambled 0xFF is not mistaken for end of
        // stream (-1).
        return bs[0] & 0xFF;
    }

    @Override
    public int read(byte[] bs) throws IOException {
        // The three-argument read unscrambles what it reads, once.
        return read(bs, 0, bs.length);
    }

    @Override
    public int read(byte[] bs, int offset, int length) throws IOException {
        int ret = super.read(bs, offset, length);
        // Only the bytes this call read are unscrambled.
        if (ret > 0) {
            // Only a copy holding the new bytes is unscrambled, so the rest of the caller's array
            // stays untouched.
            byte[] read = Arrays.copyOfRange(bs, offset, offset + ret);
            ByteUnscrambler.unscramble(read);
            System.arraycopy(read, 0, bs, offset, ret);
        }
        return ret;
    }
}

package com.talrovan.writer.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Bytes from the gzip stream pass through ByteUnscrambler.unscramble before they are returned.
 */
public class TransformInputStream extends GzipMultiMemberInputStream {
    public TransformInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    public int read() throws IOException {
        // The gzip stream reads its single byte through the three-argument read below, which
        // unscrambles it; the result is 0..255, or -1 at end of stream.
        return super.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // The count from the underlying read, including -1 at end of stream, is returned
        // unchanged.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        int readLen = super.read(buffer, offset, len);
        // Only the bytes this call read are unscrambled.
        if (readLen > 0) {
            byte[] read = Arrays.copyOfRange(buffer, offset, offset + readLen);
            com.talrovan.writer.util.ByteUnscrambler.unscramble(read);
            System.arraycopy(read, 0, buffer, offset, readLen);
        }
        return readLen;
    }
}

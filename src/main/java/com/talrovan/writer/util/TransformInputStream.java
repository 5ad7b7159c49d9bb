package com.talrovan.writer.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bytes from the gzip stream pass through ByteUnscrambler.unscramble before they are returned.
 */
public class TransformInputStream extends GzipMultiMemberInputStream {
    public TransformInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        buffer[0] = (byte) super.read();
        com.talrovan.writer.util.ByteUnscrambler.unscramble(buffer);
        return buffer[0];
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // The count from the underlying read, including -1 at end of stream, is returned
        // unchanged.
        int len = super.read(buffer);
        if (buffer.length > 0) {
            com.talrovan.writer.util.ByteUnscrambler.unscramble(buffer);
        }
        return len;
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        int readLen = super.read(buffer, offset, len);
        if (buffer.length > 0) {
            com.talrovan.writer.util.ByteUnscrambler.unscramble(buffer);
        }
        return readLen;
    }
}

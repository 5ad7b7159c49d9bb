/*
 * Groups one static byte-array routine. The private constructor means the class is never
 * instantiated, so callers use ByteUnscrambler.unscramble directly.
 */
package com.talrovan.writer.util;

/**
 * Stand-in: undoing the app's own byte scrambling is not written here, so unscramble leaves the
 * bytes as they are. TransformInputStream and UnscrambledInputStream call it; nothing in the app
 * reads such a stream.
 */
public final class ByteUnscrambler {

    private ByteUnscrambler() {
    }

    public static void unscramble(byte[] bytes) {
    }
}

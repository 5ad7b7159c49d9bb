/*
 * Robolectric unit tests fix the behaviour of the app's utility helpers: deflate-plus-Base64
 * compression and its handling of non-deflate or truncated input, reading concatenated gzip
 * members as one stream, the mobile-number check and the fast-double-click guard. The double-click
 * test depends on a clean start and on real elapsed time.
 */
package com.talrovan.writer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrovan.writer.util.CompressUtils;
import com.talrovan.writer.util.DeviceUtil;
import com.talrovan.writer.util.GzipMultiMemberInputStream;
import com.talrovan.writer.util.TransformInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void compressedBase64RoundTripsAndBadInputComesBack() throws InterruptedException {
        StringBuilder text = new StringBuilder();
        // Forty repeated lines give an input long enough that its Base64 form is expected to be
        // broken into lines, as the newline assertion below requires.
        for (int i = 0; i < 40; i++) {
            text.append("第").append(i).append("章，风从窗缝里钻进来。\n");
        }
        String packed = CompressUtils.compressBase64(text.toString());
        assertTrue(packed.contains("\n"));
        assertEquals(text.toString(), CompressUtils.decompressBase64(packed));

        byte[] notDeflated = "plain".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(notDeflated, CompressUtils.decompress(notDeflated));
        // The first 40 deflated bytes form a stream that ends early; decompress must hand these
        // bytes back unchanged instead of failing.
        byte[] cutShort = Arrays.copyOf(CompressUtils.compress(text.toString().getBytes(StandardCharsets.UTF_8)), 40);
        byte[][] inflated = new byte[1][];
        // A daemon thread with a 10-second join turns a decompressor that never finishes on
        // truncated input into a null result and a failed assertion, not a hung test run.
        Thread inflating = new Thread(() -> inflated[0] = CompressUtils.decompress(cutShort));
        inflating.setDaemon(true);
        inflating.start();
        inflating.join(10000);
        assertArrayEquals(cutShort, inflated[0]);
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void gzipMembersReadAsOneStream() throws IOException {
        ByteArrayOutputStream members = new ByteArrayOutputStream();
        members.write(gzip("第一段"));
        members.write(gzip("second"));
        members.write(gzip("第三"));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = new GzipMultiMemberInputStream(new ByteArrayInputStream(members.toByteArray()))) {
            // A four-byte buffer makes reads end inside multi-byte UTF-8 characters and across
            // member boundaries, so bytes are collected before decoding.
            byte[] buffer = new byte[4];
            for (int n; (n = in.read(buffer, 0, buffer.length)) != -1; ) {
                read.write(buffer, 0, n);
            }
        }
        assertEquals("第一段second第三", new String(read.toByteArray(), StandardCharsets.UTF_8));

        // é is the two UTF-8 bytes 0xC3 0xA9, which must come out of the gzip member before end of
        // stream.
        try (InputStream in = new TransformInputStream(new ByteArrayInputStream(gzip("é")))) {
            assertEquals(0xC3, in.read());
            assertEquals(0xA9, in.read());
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void phoneNumbersAreElevenDigitsFromOne() {
        assertTrue(DeviceUtil.isMobileNumber("13800000001"));
        assertFalse(DeviceUtil.isMobileNumber("1380000000"));
        assertFalse(DeviceUtil.isMobileNumber("138000000012"));
        assertFalse(DeviceUtil.isMobileNumber("23800000001"));
        assertFalse(DeviceUtil.isMobileNumber("1380000000a"));
    }

    @Test
    public void aSecondClickWithinASecondIsTooFast() throws Exception {
        // The click guard remembers the previous call, so state is reset first; the first call is
        // then slow and an immediate second one fast.
        TestSupport.startClean();
        assertFalse(DeviceUtil.isFastDoubleClick());
        assertTrue(DeviceUtil.isFastDoubleClick());
        Thread.sleep(1000);
        assertFalse(DeviceUtil.isFastDoubleClick());
    }
}

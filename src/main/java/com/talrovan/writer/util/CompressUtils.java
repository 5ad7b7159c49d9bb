/*
 * Turns byte arrays and strings into zlib-deflated data and back, either in memory or through
 * streams. compress and decompress drive a Deflater or Inflater in 1024-byte chunks and return
 * their input unchanged if anything fails. The Base64 helpers pass a string's
 * platform-default-charset bytes through those two methods, using Android's Base64.
 */
package com.talrovan.writer.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class CompressUtils {

    /**
     * 压缩给定的字节数
     *
     * @param bytData
     * @return
     */
    public static byte[] compress(byte[] bytData) {
        byte[] output = new byte[0];
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(bytData);
        // Marks the input complete; without it deflate stops producing once the input is used up,
        // and finished() never turns true.
        compresser.finish();
        ByteArrayOutputStream bao = new ByteArrayOutputStream(bytData.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bao.write(buf, 0, i);
            }
            output = bao.toByteArray();
        } catch (Exception e) {
            // On failure the caller gets the uncompressed input back, not a partial result.
            output = bytData;
            e.printStackTrace();
        } finally {
            try {
                bao.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Frees the native zlib memory; the Deflater can't be used after this.
        compresser.end();
        return output;
    }

    public static void compressTo(byte[] output, OutputStream dstOutStream) {
        Deflater deflater = new Deflater();
        DeflaterOutputStream dos = new DeflaterOutputStream(dstOutStream, deflater);
        try {
            dos.write(output, 0, output.length);
            // finish writes the remaining deflated data and the trailer to dstOutStream; that
            // stream is left open for the caller.
            dos.finish();
            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            deflater.end();
        }
    }

    /**
     * 解压缩给定的字节数
     *
     * @param bytData
     * @return
     */
    public static byte[] decompress(byte[] bytData) {
        byte[] output = new byte[0];
        Inflater decompressor = new Inflater();
        decompressor.reset();
        decompressor.setInput(bytData);
        ByteArrayOutputStream o = new ByteArrayOutputStream(bytData.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompressor.finished()) {
                int i = decompressor.inflate(buf);
                // Truncated input, or input that wants a dictionary, would never finish.
                if (i == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        } catch (Exception e) {
            // Any failure, including the incomplete-data check above, returns the input array
            // itself, so the caller sees the still-compressed bytes.
            output = bytData;
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompressor.end();
        return output;
    }

    public static byte[] inflateStream(InputStream inStream) {
        Inflater inflater = new Inflater();
        InflaterInputStream iis = new InflaterInputStream(inStream, inflater);
        ByteArrayOutputStream originalContent = new ByteArrayOutputStream(1024);
        try {
            byte buf[] = new byte[1024];
            // The loop body is empty: the update clause appends each read's bytes, and the loop
            // runs until read returns 0 or -1.
            for (int len = 1024; (len = iis.read(buf, 0, len)) > 0; originalContent.write(buf, 0, len))
                ;
        } catch (IOException ioe) {
            // After an IOException the bytes inflated so far are still returned.
            ioe.printStackTrace();
        } finally {
            inflater.end();
        }
        return originalContent.toByteArray();
    }

    /**
     * 解压Base64编码压缩过的bytData字节数组
     * <p>
     * 1.先做Base64 解码 2再做zip解压缩
     *
     * @param encodingBytDataBase64
     * @return
     */
    public static String decompressBase64(String encodingBytDataBase64) {
        // Decodes Base64, then inflates; if inflating fails, the decoded compressed bytes are
        // turned into the string as they are.
        byte[] bytes = Base64.decode(encodingBytDataBase64.getBytes(), Base64.DEFAULT);
        bytes = decompress(bytes);
        return new String(bytes);
    }

    public static String compressBase64(String srcStr){
        // Does the reverse of decompressBase64; Base64.DEFAULT inserts line breaks into the
        // encoded text.
        byte[] zipBytes = compress(srcStr.getBytes());
        return Base64.encodeToString(zipBytes, Base64.DEFAULT);
    }


}

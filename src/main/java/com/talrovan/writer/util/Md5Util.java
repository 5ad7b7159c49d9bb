/*
 * Hashes a key with MD5 after appending the SALT constant and returns the digest as lowercase hex,
 * or null on failure; main prints sample hashes.
 */
package com.talrovan.writer.util;

import android.util.Log;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * Appended to every key before hashing, so hashes only match ones made with the same SALT.
     */
    private static String SALT = "YOUR_SALT_HERE";

    /**
     * 对key进行简单的md5加密
     */
    public static String md5(String key) {
        // md5加密key
        String md5Key = null;
        // 目的是混淆验证key,故需要增加混淆码;
        String secureKey = key + SALT;
        try{
            // UTF-8 fixes the bytes hashed regardless of the platform's default charset.
            byte[] bytes = secureKey.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] mdbytes = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mdbytes.length; i++) {
                // Masking turns the signed byte into 0..255; values below 16 get a leading zero,
                // so 10 becomes "0a" and the 16-byte digest gives 32 characters.
                int c = mdbytes[i] & 0x000000FF;
                if (c < 16)
                    sb.append("0");

                sb.append(Integer.toHexString(c));
            }
            md5Key = sb.toString();
        } catch (Exception ex) {
            // Any exception is logged and md5Key stays null, so callers must handle a null hash.
            Log.e("",ex.toString());
        }
        return md5Key;
    }

    public static void main(String[] args) {
        System.out.println(md5("key"));
        System.out.println(md5("东方玄幻"));
        System.out.println(md5("唐家三少"));
        System.out.println(md5("唐家三少"));
    }
}

/*
 * Computes MD5 digests of byte arrays, strings and files, returning them as 32-character lowercase
 * hex strings. Both paths turn digest bytes into text through the shared digits table. A digest or
 * read that fails yields null rather than an exception.
 */
package com.brivatia.sunlogin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5 {
    public static final char[] digits = "0123456789abcdef".toCharArray();

    private static String byte2HexString(byte[] bytes) {
        char chars[] = new char[bytes.length * 2];
        int k = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Each byte becomes two hex digits, high nibble first; for byte 0xA5 (-91), b >>> 4
            // sign-extends to 0x0FFFFFFA, and masking with 0xf keeps 0xA, giving "a5".
            chars[k++] = digits[b >>> 4 & 0xf];
            chars[k++] = digits[b & 0xf];
        }
        return new String(chars);
    }

    public static String getMD5(byte[] source) {
        String s = null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();
            // An MD5 digest is always 16 bytes, so this buffer holds exactly 32 characters.
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                str[k++] = digits[byte0 >>> 4 & 0xf];
                str[k++] = digits[byte0 & 0xf];
            }
            s = new String(str);

        } catch (Exception e) {
        }
        return s;
    }

    public static String md5sum(String filename) {
        return md5sum(new File(filename));
    }

    public static String md5sum(File file) {// 获取一个文件的md5值(可处理大文件)
        MessageDigest mdInst = null;
        FileInputStream fis = null;
        try {
            mdInst = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                // Only the bytes actually read are fed in, since the last chunk may be shorter
                // than the buffer.
                mdInst.update(buffer, 0, length);
            }
            return byte2HexString(mdInst.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // fis stays null when opening the file failed, so only an opened stream is closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String string2Md5(String input) {

        // getBytes() encodes with the platform default charset, which decides the hashed bytes for
        // non-ASCII text; a null input throws here instead of returning null.
        return getMD5(input.getBytes());
    }
}

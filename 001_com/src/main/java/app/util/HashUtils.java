/*
 * Turns bytes, text and file contents into lowercase hexadecimal strings, mostly MD5 digests.
 * md5Text and md5FilePath are thin entry points over md5Hex and md5File. md5File streams the file
 * through a digest and formats it with toHex, while md5Hex formats its 16-byte digest inline. The
 * MD5 methods return null on failure instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class HashUtils {
    final public static char HEX_DIGITS[] = "0123456789abcdef".toCharArray();


    public static String toHex(byte[] data) {
        char[] value = new char[data.length * 2];
        int i = 0;
        for (int j = 0; j < data.length; j++) {
            int d = data[j];
            // The mask is needed because the byte is sign-extended to int: for byte -1, d is -1,
            // and (d >>> 4) & 0xf gives 15, so the pair is "ff".
            value[i++] = HEX_DIGITS[(d >>> 4) & 0xf];
            value[i++] = HEX_DIGITS[d & 0x0f];
        }
        return new String(value);

    }


    public static String md5Hex(byte[] data) {
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            data = digest.digest();
            // An MD5 digest is always 16 bytes, so the output is a fixed 32 characters, two per
            // byte.
            char[] value = new char[32];
            for (int i = 0; i < 16; i++) {
                int j = data[i];
                value[i << 1] = HEX_DIGITS[(j >>> 4) & 0xf];
                value[(i << 1) + 1] = HEX_DIGITS[j & 0xf];
            }

            result = new String(value);
        } catch (Exception e) {
        }

        return result;
    }

    public static String md5File(File file) {
        int len = 0;
        FileInputStream in = null;
        byte data[] = new byte[1024];

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);
            // Reads in 1024-byte chunks and feeds only the len bytes actually read, so a short
            // final chunk adds no stale buffer data to the digest.
            while ((len = in.read(data)) != -1) {
                digest.update(data, 0, len);
            }

            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String md5FilePath(String path) {
        return md5File(new File(path));
    }


    public static String md5Text(String content) {
        String ret = content;
        // Null or empty input is returned as is rather than hashed, so null gives null and an
        // empty string gives an empty string.
        if(!TextUtils.isEmpty(content)){
            byte[] data = content.getBytes();
            ret = md5Hex(data);
        }
        return ret;
    }
}

/*
 * Converts between bytes, hex text and strings in several charsets, and builds colored text spans.
 * Decoding turns hex into bytes with hexToBytes and then into a string through convertCharset.
 * Encoding turns a string into bytes in a given charset and then into upper-case hex through
 * bytesToHex. The string helpers return an empty string when a charset step throws.
 */
package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.Random;

public class HexCodec {

    /**
     * 字节数组转16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (byte b : bytes) {
            // %02X pads each byte to two upper-case digits and prints negative bytes as unsigned;
            // for example, 10 gives 0A and -1 gives FF.
            result.append(String.format("%02X", b));
        }
        return result.toString();
    }

    /**
     * 生成随机字母串
     */
    public static String randomLetters(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Produces only lower-case letters a to z. A length of zero or less yields an empty
            // string.
            sb.append((char) ('a' + random.nextInt(26)));
        }
        return sb.toString();
    }

    /**
     * GBK转UTF8
     */
    public static String gbkToUtf8(String hexData) {
        return convertCharset(hexData, "GBK", "UTF-8");
    }

    /**
     * 16进制字符串转字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Each two characters form one byte, so a trailing odd character is ignored. A non-hex
        // pair throws NumberFormatException. Example: "4100" gives the bytes 0x41 and 0x00.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Parsing as an int and then narrowing lets "FF", which is 255, become the byte -1.
            bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * 字符集转换
     */
    public static String convertCharset(String hexData, String fromCharset, String toCharset) {
        // This runs outside the try, so bad hex throws instead of producing an empty string.
        byte[] data = hexToBytes(hexData);
        try {
            // Equal charsets need only one decode; for example, utf8HexToUtf8("41") returns "A".
            if (fromCharset.equals(toCharset)) {
                return new String(data, fromCharset);
            }
            // Otherwise the text is decoded in the source charset, re-encoded with the platform
            // default charset, and then decoded in the target charset.
            String temp = new String(data, fromCharset);
            return new String(temp.getBytes(), toCharset);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * UTF16LE转UTF8
     */
    public static String utf16leHexToUtf8(String hexData) {
        return convertCharset(hexData, "UTF-16LE", "UTF-8");
    }

    /**
     * UTF8转UTF8仅转标准格式
     */
    public static String utf8HexToUtf8(String hexData) {
        return convertCharset(hexData, "UTF-8", "UTF-8");
    }

    /**
     * Unicode转UTF8
     */
    public static String unicodeHexToUtf8(String hexData) {
        return convertCharset(hexData, "Unicode", "UTF-8");
    }

    /**
     * 高亮指定文字
     */
    public static Spannable highlightText(CharSequence text, int start, int end, int colorResId, Context ctx) {
        Spannable span = new SpannableStringBuilder(text);
        // SPAN_INCLUSIVE_EXCLUSIVE gives the color to text later inserted at start but not to text
        // inserted at end. start and end index into the copied text.
        span.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(colorResId)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }


    /**
     * 字符串转 GBK 16进制
     */
    public static String toGbkHex(String utf8Text) {
        return stringToHex(utf8Text, "GBK");
    }

    /**
     * 字符串转16进制
     */
    public static String stringToHex(String text, String charset) {
        try {
            // A null text or an unsupported charset is caught and gives an empty string. For
            // example, "A" in UTF-8 gives "41".
            return bytesToHex(text.getBytes(charset));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 字符串转 UTF16LE 16进制
     */
    public static String toUtf16leHex(String utf8Text) {
        return stringToHex(utf8Text, "UTF-16LE");
    }

    /**
     * 字符串转 UTF8 16进制
     */
    public static String toUtf8Hex(String utf8Text) {
        return stringToHex(utf8Text, "UTF-8");
    }

    /**
     * 字符串转 Unicode 16进制
     */
    public static String toUnicodeHex(String utf8Text) {
        return stringToHex(utf8Text, "Unicode");
    }
}

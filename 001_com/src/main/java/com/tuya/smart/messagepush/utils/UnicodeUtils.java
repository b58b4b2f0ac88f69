package com.tuya.smart.messagepush.utils;

public class UnicodeUtils {
    /**
     * 字符转UTF-16LE字节数据
     */
    public static byte[] getBytes(String s) {
        // Two bytes per char, low byte first. Example: "A" (0x0041) gives 41 00.
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[s.length() * 2];
        for (int i = 0, j = 0; i < chars.length; i++) {
            char ch = chars[i];
            int ch_l = ch & 0xFFFF;
            bytes[j++] = (byte) (ch_l & 0xFF);
            bytes[j++] = (byte) ((ch_l >> 8) & 0xFF);
        }
        return bytes;
    }

    /**
     * 字符转unicode
     */
    public static String toUnicode(String s) {
        String[] as = new String[s.length()];
        StringBuffer sf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            as[i] = String.format("%04x", s.charAt(i) & 0xffff);
            sf.append("\\u");
            sf.append(as[i]);
        }
        return sf.toString();
    }
}

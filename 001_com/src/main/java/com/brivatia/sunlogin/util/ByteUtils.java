/*
 * Converts between integers and byte arrays, and searches a byte array for a sub-sequence. The int
 * and short conversions use low-byte-first order, while the long conversions use high-byte-first
 * order, so each value must be read back with its own matching method. The conversions do not
 * check array lengths, so arrays that are too short throw ArrayIndexOutOfBoundsException.
 */
package com.brivatia.sunlogin.util;

public class ByteUtils {
    public static int bytesToInt(byte[] bt, int offset) {
        int l;
        // Each byte is masked to 0..255 before shifting so sign extension cannot leak into higher
        // bytes; bytes 04,03,02,01 at offset give 0x01020304.
        l = bt[offset + 0] & 0xff;
        l |= ((bt[offset + 1] << 8) & 0xff00);
        l |= ((bt[offset + 2] << 16) & 0xff0000);
        l |= ((bt[offset + 3] << 24) & 0xff000000);
        return l;
    }

    public static void intToBytes(int a, byte[] bytes, int offset) {
        // Inverse of bytesToInt: 0x01020304 is written as 04,03,02,01, starting at offset.
        bytes[offset + 3] = (byte) ((a >> 24) & 0xFF);
        bytes[offset + 2] = (byte) ((a >> 16) & 0xFF);
        bytes[offset + 1] = (byte) ((a >> 8) & 0xFF);
        bytes[offset + 0] = (byte) (a & 0xFF);
    }

    public static byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < bytes.length; i++) {
            // Low byte first: (short) 0x0102 gives {0x02, 0x01}, which bytesToShort reads back.
            bytes[i] = new Integer(s & 0xff).byteValue();
            s = (short) (s >> 8);
        }
        return bytes;
    }

    public static short bytesToShort(byte[] b) {
        return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
    }

    public static byte[] longToBytes(long x) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < bytes.length; i++) {
            // The shift runs 56, 48, down to 0, so bytes[0] holds the highest byte:
            // 0x0102030405060708L gives {01, 02, ..., 08}.
            int offset = 64 - (i + 1) * 8;
            bytes[i] = (byte) ((x >> offset) & 0xff);
        }
        return bytes;
    }

    public static long bytesToLong(byte[] bytes) {
        long values = 0;
        for (int i = 0; i < 8; i++) {
            values <<= 8;
            values |= (bytes[i] & 0xff);
        }
        return values;
    }

    public static int getByteIndexOf(byte[] b, byte[] sub, int start) {
        return getByteIndexOf(b, sub, start, b.length);
    }

    /**
     * 在start到end范围内寻找
     **/
    public static int getByteIndexOf(byte[] b, byte[] sub, int start, int end) {
        if (b == null || sub == null || b.length == 0 || sub.length == 0)
            return -1;
        if (end > b.length)
            end = b.length;
        for (int i = start; i < end; i++) {
            // A candidate must fit entirely before end, so matches that would run past end are
            // ignored; start itself is not bounds-checked.
            if (b[i] == sub[0] && (i + sub.length) <= end) {
                int j = 1;
                while (j < sub.length) {
                    if (b[i + j] != sub[j]) {
                        break;
                    } else {
                        ++j;
                    }
                }
                if (j == sub.length)
                    return i;
            }
        }
        return -1;
    }

    public static int getByteCountOf(byte[] b, byte[] sub) {
        if (b == null || sub == null || b.length == 0 || sub.length == 0)
            return 0;
        int i = 0, p = 0;

        // The search restarts one byte after each hit, so overlapping matches count: {1,1,1} with
        // sub {1,1} gives 2.
        while ((i = getByteIndexOf(b, sub, i)) != -1) {
            i++;
            p++;
        }
        return p;
    }

    public static byte[] intToBytes(int a) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) ((a >> 24) & 0xFF);
        bytes[2] = (byte) ((a >> 16) & 0xFF);
        bytes[1] = (byte) ((a >> 8) & 0xFF);
        bytes[0] = (byte) (a & 0xFF);
        return bytes;
    }


}

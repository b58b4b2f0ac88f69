package app.util;

/**
 * Int and short helpers use little-endian order (byte 0 is lowest); long helpers use big-endian
 * order (byte 0 is highest).
 */
public class ByteUtils {

    /**
     * @param b byte array;
     * @param offset byte array offset;
     * @return int
     */
    public static int readInt(byte[] b, int offset) {
        // Needs offset+3 < b.length. Example: bytes 01 02 03 04 give 0x04030201.
        int i = b[offset] & 0xff | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16
                | (b[offset + 3] & 0xff) << 24;
        return i;
    }

    public static long readLong(byte[] b) {
        // Reads exactly b[0..7]. Example: 00 00 00 00 00 00 01 00 gives 256.
        long l = b[0] & 0xFF;
        for (int i = 1; i < 8; i++) {
            l <<= 8;
            l |= b[i] & 0xFF;
        }
        return l;
    }

    public static short readShort(byte[] b) {
        // Example: 34 12 gives 0x1234.
        short s = (short) (b[0] & 0xff);
        s |= (short) (b[1] & 0xff) << 8;
        return s;
    }

    /**
     * @param src an byte array to search;
     * @param dst the byte array to search for in the src byte array;
     * @return total matches;
     */
    public static int countMatches(byte[] src, byte[] dst) {
        int count = 0;
        if (src == null || dst == null || src.length == 0 || dst.length == 0) {
            return count;
        }

        int offset = 0;
        while (true) {
            int index = indexOf(src, dst, offset);
            if (index == -1) {
                break;
            } else {
                // The search resumes one byte after each hit, so overlapping matches are counted.
                offset = index + 1;
                count++;
            }
        }
        return count;
    }

    /**
     * @param src a byte array to search;
     * @param dst the byte array to search for in the src byte array;
     * @param offset start offset;
     * @return first appear index, if not found, return -1;
     */
    public static int indexOf(byte[] src, byte[] dst, int offset) {
        return indexOfInRange(src, dst, offset, src.length);
    }

    /**
     * @param src a byte array to search;
     * @param dst the byte array to search for in the src byte array;
     * @param offset start offset;
     * @param limit src limit;
     * @return first appear index, if not found, return -1;
     */
    public static int indexOfInRange(byte[] src, byte[] dst, int offset, int limit) {
        if (src == null || dst == null || src.length == 0 || dst.length == 0) {
            return -1;
        } else if (limit > src.length) {
            // limit is clamped to src.length; null or empty arrays give -1.
            limit = src.length;
        }

        int index = -1;
        while (offset < limit) {
            if (src[offset] == dst[0] && ((offset + dst.length) <= limit)) {
                int i = 1;
                for (; i < dst.length; i++) {
                    if (src[offset + i] != dst[i]) {
                        break;
                    }
                }
                if (i == dst.length) {
                    index = offset;
                    break;
                }
            }
            offset++;
        }
        return index;
    }

    public static void writeInt(int value, byte[] data, int offset) {
        // Writes data[offset..offset+3] in the same order readInt uses, so readInt(data, offset)
        // returns value.
        data[3 + offset] = (byte) ((value >> 24) & 0xFF);
        data[2 + offset] = (byte) ((value >> 16) & 0xFF);
        data[1 + offset] = (byte) ((value >> 8) & 0xFF);
        data[offset] = (byte) (value & 0xFF);
    }

    /**
     * @param value integer to convert
     * @return byte array representing int
     */
    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        // Example: 0x01020304 gives 04 03 02 01.
        data[3] = (byte) ((value >> 24) & 0xFF);
        data[2] = (byte) ((value >> 16) & 0xFF);
        data[1] = (byte) ((value >> 8) & 0xFF);
        data[0] = (byte) (value & 0xFF);
        return data;
    }

    public static byte[] longToBytes(long value) {
        byte[] bs = new byte[8];
        int shift = 0;
        for (int i = 0; i < 8; i++) {
            // The shift goes 56, 48, …, 0, so readLong reverses this.
            shift = 64 - (i + 1) * 8;
            bs[i] = (byte) ((value >> shift) & 0xFF);
        }
        return bs;
    }

    public static byte[] shortToBytes(short value) {
        byte[] bs = new byte[2];
        // Low byte first, the inverse of readShort. Example: 0x1234 gives 34 12.
        int temp = value;
        for (int i = 0; i < bs.length; i++) {
            bs[i] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return bs;
    }
}

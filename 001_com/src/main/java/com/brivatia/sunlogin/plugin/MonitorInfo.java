package com.brivatia.sunlogin.plugin;

/**
 * The 152-byte monitor description handed to the native client service (little-endian): index,
 * name (up to 128 bytes from offset 4), rectangle left/top/right/bottom (offset 132) and the
 * rotation or bits-per-pixel value (offset 148). Same layout as parse.PacketParser's.
 */
public class MonitorInfo {
    public static final int MONITOR_INFO_SIZE = 152;
    private static final int OFFSET_NAME = 4;
    private static final int NAME_MAX = 128;
    private static final int OFFSET_RECT = 132;
    private static final int OFFSET_BPP = 148;

    private final byte[] data = new byte[MONITOR_INFO_SIZE];

    public MonitorInfo(int index, String name, int left, int top, int right, int bottom, int bpp) {
        intToBytes(index, data, 0);
        if (name != null) {
            byte[] bytes = name.getBytes();
            System.arraycopy(bytes, 0, data, OFFSET_NAME, Math.min(bytes.length, NAME_MAX));
        }
        intToBytes(left, data, OFFSET_RECT);
        intToBytes(top, data, OFFSET_RECT + 4);
        intToBytes(right, data, OFFSET_RECT + 8);
        intToBytes(bottom, data, OFFSET_RECT + 12);
        intToBytes(bpp, data, OFFSET_BPP);
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return data.length;
    }

    static void intToBytes(int value, byte[] buffer, int offset) {
        buffer[offset + 3] = (byte) ((value >> 24) & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 8) & 0xFF);
        buffer[offset] = (byte) (value & 0xFF);
    }
}

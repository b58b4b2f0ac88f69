package com.tuya.smart.android.common.utils;

import java.util.zip.CRC32;

/** Stand-in for the smart-home SDK's checksum helper, which can't be had here: the CRC-32 of the bytes. */
public class CRC32Utils {
    public static int crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}

package com.tuya.smart.android.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Stand-in for the smart-home SDK's file helper, which can't be had here: a part of a file as text. */
public class FileUtil {
    /** The text of length bytes from the offset (fewer at the file's end); null when the file can't be read. */
    public static StringBuffer readFile(File file, long offset, int length) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] bytes = new byte[(int) Math.max(0, Math.min(length, in.length() - offset))];
            in.readFully(bytes);
            return new StringBuffer(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Pairs a byte array with a separate size count; the constructor stores the count as given without
 * comparing it to data.length.
 */
package com.brivatia.sunlogin.bean.desktop;

import java.util.Arrays;

public class DecodeFrame {
    private int dataSize;
    private byte[] data;

    public DecodeFrame(int dataSize, byte[] data) {
        this.dataSize = dataSize;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataSize() {
        return dataSize;
    }

    @Override
    public String toString() {
        // Prints every byte through Arrays.toString, so the text grows with the array; a null
        // array prints as null.
        return "DecodeFrame{" +
                "dataSize=" + dataSize +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}

package com.brivatia.sunlogin.plugin;

import android.graphics.Point;

/**
 * The 20-byte header put before each H.264 frame handed to the native client service
 * (little-endian): stream id (0x7fff), width, height, bits per pixel, frame id (2 bytes), frame
 * type (0 P, 1 IDR, 2 B, 3 SPS/PPS info) and one reserved byte. Same layout as the projection
 * packets of parse.PacketParser.
 */
public class H264Header {
    public static final int H264_HEADER_SIZE = 20;
    public static final int NATIVE_STREAM_ID = 0x7fff;
    public static final byte FRAME_TYPE_P = (byte) 0x00;
    public static final byte FRAME_TYPE_IDR = (byte) 0x01;
    public static final byte FRAME_TYPE_B = (byte) 0x02;
    public static final byte FRAME_TYPE_INFO = (byte) 0x03;

    private final byte[] data = new byte[H264_HEADER_SIZE];
    private final int streamId = NATIVE_STREAM_ID;
    private int width;
    private int height;
    private int bpp;
    private short frameId;
    private byte frameType;

    public H264Header(Point size) {
        this(size.x, size.y, 16, FRAME_TYPE_P);
    }

    public H264Header(int width, int height, int bpp, byte frameType) {
        setData(width, height, bpp, frameType);
    }

    /** Rewrites the header for the next frame. */
    public void setData(int width, int height, int bpp, byte frameType) {
        this.width = width;
        this.height = height;
        this.bpp = bpp;
        this.frameType = frameType;
        fillData();
    }

    private void fillData() {
        MonitorInfo.intToBytes(streamId, data, 0);
        MonitorInfo.intToBytes(width, data, 4);
        MonitorInfo.intToBytes(height, data, 8);
        MonitorInfo.intToBytes(bpp, data, 12);
        data[16] = (byte) (frameId & 0xff);
        data[17] = (byte) ((frameId >> 8) & 0xff);
        data[18] = frameType;
        data[19] = (byte) 0;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return data.length;
    }
}

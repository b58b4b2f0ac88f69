package com.brivatia.sunlogin.encode.listener;

/**
 * Receives the remote desktop's video: YUV frames to draw, or the codec set-up and the encoded
 * frames for the hardware decoder, and the changes of size and of the render path.
 */
public interface YUVRenderListener extends IDecodeFrameSizeListener {
    void onRenderYUV(int width, int height, byte[] y, byte[] u, byte[] v, boolean changed);

    void initMediaCodec(int width, int height, byte[] sps, byte[] pps, String mime);

    void decodeFrame(int size, byte[] frame);

    void outputFormatChange(int width, int height);

    void useNativeRenderFilter(boolean enable);
}

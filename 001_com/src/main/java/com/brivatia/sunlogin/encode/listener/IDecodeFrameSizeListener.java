package com.brivatia.sunlogin.encode.listener;

/**
 * Told the size of the frames the hardware decoder puts out.
 */
public interface IDecodeFrameSizeListener {
    void decodeFrameSize(int width, int height);
}

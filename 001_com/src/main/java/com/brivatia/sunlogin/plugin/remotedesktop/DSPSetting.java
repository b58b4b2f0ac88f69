package com.brivatia.sunlogin.plugin.remotedesktop;

/**
 * One display mode of the remote screen; the native side fills nWidth and nHeight.
 */
public class DSPSetting {
    public int nWidth;
    public int nHeight;

    public int getWidth() {
        return nWidth;
    }

    public int getHeight() {
        return nHeight;
    }
}

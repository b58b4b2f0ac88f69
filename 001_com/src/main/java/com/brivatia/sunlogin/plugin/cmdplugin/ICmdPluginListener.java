package com.brivatia.sunlogin.plugin.cmdplugin;

/**
 * Events of the remote console the native CMD plugin reports: console size, screen buffer,
 * cursor, closing, and the plugin connecting or disconnecting.
 */
public interface ICmdPluginListener {
    boolean onChangeSize(int sizex, int sizey, int cursorx, int cursory, int attribute, int left, int top, int right, int bottom, int maxx, int maxy);

    boolean onChangeScreenBuffer(byte[] bufferData, long patchNumber);

    boolean onChangeCursor(int sizex, int sizey, int cursorx, int cursory, int attribute, int left, int top, int right, int bottom, int maxx, int maxy);

    boolean onConsoleClose();

    void onPluginConnected();

    void onPluginDisconnected();
}

package com.brivatia.sunlogin.listener;

import com.brivatia.sunlogin.plugin.cmdplugin.ICmdPluginListener;

public abstract class CmdListenerAdapter implements ICmdPluginListener {
    @Override
    public boolean onChangeSize(int sizex, int sizey, int cursorx, int cursory, int attribute, int left, int top, int right, int bottom, int maxx, int maxy) {
        return false;
    }

    @Override
    public boolean onChangeScreenBuffer(byte[] bufferData, long patchNumber) {
        return false;
    }

    @Override
    public boolean onChangeCursor(int sizex, int sizey, int cursorx, int cursory, int attribute, int left, int top, int right, int bottom, int maxx, int maxy) {
        return false;
    }

    @Override
    public boolean onConsoleClose() {
        return false;
    }

    @Override
    public void onPluginConnected() {

    }

    @Override
    public void onPluginDisconnected() {

    }

}

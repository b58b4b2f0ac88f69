package com.brivatia.sunlogin.listener;

import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;

public abstract class RemoteDesktopListenerAdapter implements IRemoteDesktopListener {
    @Override
    public void onFirstFrame() {

    }

    @Override
    public void onSwitchHostEvent(int hostId, int eventID) {

    }

    @Override
    public void onNewFrame(int img_format) {

    }

    @Override
    public int onDisplayChanged(int nWidth, int mHeight, int nBits) {
        return 0;
    }

    @Override
    public void onEnumScreen(int screen_numbers) {

    }

    @Override
    public int onSwitchScreenEvent(int screen_index) {
        return 0;
    }

    @Override
    public void onKickUser(int level) {

    }

    @Override
    public void OnScreenResolutionListReceived() {

    }

}

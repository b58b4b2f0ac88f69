package com.brivatia.sunlogin.listener;

import com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener;

/**
 * @Description: 相机监听的适配器
 */
public abstract class CameraListenerAdapter implements IRemoteCameraListener {

    @Override
    public boolean OnReceiveCameraList() {
        return false;
    }

    @Override
    public boolean OnOperation(int eventID, int param) {
        return false;
    }

    @Override
    public void OnImageSize(int width, int height) {
    }

    @Override
    public boolean OnRender(int moduleID) {
        return false;
    }
}

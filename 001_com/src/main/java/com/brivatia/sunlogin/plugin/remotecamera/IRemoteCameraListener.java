package com.brivatia.sunlogin.plugin.remotecamera;

/**
 * Events of the native remote camera plugin: the camera list arrived, an operation's result, the
 * image size, a frame to render.
 */
public interface IRemoteCameraListener {
    boolean OnReceiveCameraList();

    boolean OnOperation(int eventID, int param);

    void OnImageSize(int width, int height);

    boolean OnRender(int moduleID);
}

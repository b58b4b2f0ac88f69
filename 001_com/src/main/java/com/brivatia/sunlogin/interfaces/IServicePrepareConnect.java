package com.brivatia.sunlogin.interfaces;

import app.listener.CaptureControl;

/**
 * Paired capture controls; stopCapture undoes what startCapture begins. It is the capture control
 * RemoteClientJNI and the screen capture take.
 */
public interface IServicePrepareConnect extends CaptureControl {
    void startCapture();

    void stopCapture();
}

package com.brivatia.sunlogin.interfaces;

/**
 * Paired capture controls; stopCapture undoes what startCapture begins.
 */
public interface IServicePrepareConnect {
    void startCapture();

    void stopCapture();
}

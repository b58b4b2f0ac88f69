package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.camera.panelimpl.base.panelbase.BaseMQTTModel;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaSmartCameraP2P<T0> {
    void destroyCameraBusiness();
    void destroyP2P();
    boolean isConnecting();
    void queryEventRecordTimeSliceByDay(int arg0, int arg1, int arg2, int arg3, Object arg4);
    void queryRecordTimeSliceByDay(int arg0, int arg1, int arg2, int arg3, Object arg4);
    void registorOnP2PCameraListener(BaseMQTTModel arg0);
    void removeOnP2PCameraListener();
    void setCameraTag(Object arg0);
}

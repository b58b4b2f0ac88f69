package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.camera.panelimpl.base.panelbase.BaseMQTTModel;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaSmartCameraP2P<T0> {
    default void destroyCameraBusiness() {
    }
    default void destroyP2P() {
    }
    default boolean isConnecting() {
        return false;
    }
    default void queryEventRecordTimeSliceByDay(int arg0, int arg1, int arg2, int arg3, Object arg4) {
    }
    default void queryRecordTimeSliceByDay(int arg0, int arg1, int arg2, int arg3, Object arg4) {
    }
    default void registorOnP2PCameraListener(BaseMQTTModel arg0) {
    }
    default void removeOnP2PCameraListener() {
    }
    default void setCameraTag(Object arg0) {
    }
}

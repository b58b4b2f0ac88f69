package com.tuya.smart.camera.middleware.p2p;

import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;

/**
 * Stand-in for the camera SDK's P2P session with a camera, which can't be had here (no camera
 * connects): the queries of the recordings on the camera's storage card, a day's page at a time.
 */
public interface ITuyaSmartCameraP2P<T> {
    /** The recorded time slices of a day (JSON: count, totalCnt, items), one page. */
    void queryRecordTimeSliceByDay(int year, int month, int day, int page, OperationDelegateCallBack callBack);

    /** The event (motion, sound) recordings of a day, one page. */
    void queryEventRecordTimeSliceByDay(int year, int month, int day, int page, OperationDelegateCallBack callBack);
}

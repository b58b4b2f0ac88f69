package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import java.nio.ByteBuffer;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface IRegistorIOTCListener {
    void onSessionStatusChanged(Object arg0, int arg1, int arg2);
    void receiveFrameYUVData(int arg0, ByteBuffer arg1, ByteBuffer arg2, ByteBuffer arg3, TuyaVideoFrameInfo arg4, Object arg5);
    void receivePCMData(int arg0, ByteBuffer arg1, TuyaAudioFrameInfo arg2, Object arg3);
}

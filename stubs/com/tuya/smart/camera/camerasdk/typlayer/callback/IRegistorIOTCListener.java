package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import java.nio.ByteBuffer;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface IRegistorIOTCListener {
    void onSessionStatusChanged(Object value, int value2, int value3);
    void receiveFrameYUVData(int value, ByteBuffer byteBuffer, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, TuyaVideoFrameInfo tuyaVideoFrameInfo, Object value2);
    void receivePCMData(int value, ByteBuffer byteBuffer, TuyaAudioFrameInfo tuyaAudioFrameInfo, Object value2);
}

package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import java.nio.ByteBuffer;

/**
 * Stand-in for the camera SDK's session listener (the vendor's code can't be had here): session states and decoded
 * YUV and PCM frames of a camera.
 */
public interface IRegistorIOTCListener {
    void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);
    void receiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo frameInfo, Object camera);
    void receivePCMData(int sessionId, ByteBuffer pcm, TuyaAudioFrameInfo frameInfo, Object camera);
}

package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import java.nio.ByteBuffer;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface OnP2PCameraListener {
    int getSdkProvider();
    void onDeviceDpUpdate(String arg0);
    void onReceiveAudioBufferData(int arg0, int arg1, int arg2, long arg3, long arg4, long arg5);
    void onReceiveFrameYUVData(int arg0, ByteBuffer arg1, ByteBuffer arg2, ByteBuffer arg3, TuyaVideoFrameInfo arg4, Object arg5);
    void onReceiveFrameYUVData(int arg0, ByteBuffer arg1, ByteBuffer arg2, ByteBuffer arg3, int arg4, int arg5, int arg6, int arg7, long arg8, long arg9, long arg10, Object arg11);
    void onReceiveSpeakerEchoData(ByteBuffer arg0, int arg1);
    void onSessionStatusChanged(Object arg0, int arg1, int arg2);
    void receiveFrameDataForMediaCodec(int arg0, byte[] arg1, int arg2, int arg3, byte[] arg4, boolean arg5, int arg6);
}

package com.tuya.smart.camera.camerasdk.typlayer.callback;

import java.nio.ByteBuffer;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class AbsP2pCameraListener {
    public AbsP2pCameraListener() {
    }
    public void cancelConvertIFrameToImageForVideoMessage() {
    }
    public void generateMonitor(IRegistorIOTCListener arg0) {
    }
    public void onReceiveFrameYUVData(int arg0, ByteBuffer arg1, ByteBuffer arg2, ByteBuffer arg3, int arg4, int arg5, int arg6, int arg7, long arg8, long arg9, long arg10, Object arg11) {
    }
    public void playVideo(String arg0, int arg1, String arg2) {
    }
    public void startConvertIFrameToImageForVideoMessage(String arg0, String arg1) {
    }
    public Object getCloudVideo() {
        return null;
    }
    public Object getMHandler() {
        return null;
    }
    public Object onReceiveFrameYUVData() {
        return null;
    }
}

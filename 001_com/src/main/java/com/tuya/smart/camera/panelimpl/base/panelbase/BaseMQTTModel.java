package com.tuya.smart.camera.panelimpl.base.panelbase;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import java.nio.ByteBuffer;

/** Part of its module that the tree lacks: the members its callers use. */
public class BaseMQTTModel {
    public Object mDeviceBean;
    public Object sdkProvider;
    public BaseMQTTModel() {
    }
    public BaseMQTTModel(String arg0) {
    }
    public int getSdkProvider() {
        return 0;
    }
    public void onDestroy() {
    }
    public void onDeviceDpUpdate(String arg0) {
    }
    public void onPause() {
    }
    public void onReceiveAudioBufferData(int arg0, int arg1, int arg2, long arg3, long arg4, long arg5) {
    }
    public void onReceiveFrameYUVData(int arg0, ByteBuffer arg1, ByteBuffer arg2, ByteBuffer arg3, TuyaVideoFrameInfo arg4, Object arg5) {
    }
    public void onReceiveFrameYUVData(int arg0, ByteBuffer arg1, ByteBuffer arg2, ByteBuffer arg3, int arg4, int arg5, int arg6, int arg7, long arg8, long arg9, long arg10, Object arg11) {
    }
    public void onReceiveSpeakerEchoData(ByteBuffer arg0, int arg1) {
    }
    public void onResume() {
    }
    public void onSessionStatusChanged(Object arg0, int arg1, int arg2) {
    }
    public void receiveFrameDataForMediaCodec(int arg0, byte[] arg1, int arg2, int arg3, byte[] arg4, boolean arg5, int arg6) {
    }
    public String getDevId() {
        return null;
    }
    public void sendLiveData(String arg0, Object arg1) {
    }
}

package com.tuya.smart.ipc.yuv.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.ipc.yuv.monitor.api.MonitorConfig;
import java.nio.ByteBuffer;

/** Part of its module that the tree lacks: the members its callers use. */
public class YUVMonitorTextureView extends TextureView {
    public YUVMonitorTextureView(Context arg0) {
        super(arg0);
    }
    public YUVMonitorTextureView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void onSessionStatusChanged(Object arg0, int arg1, int arg2) {
    }
    public void receiveFrameYUVData(int arg0, ByteBuffer arg1, ByteBuffer arg2, ByteBuffer arg3, TuyaVideoFrameInfo arg4, Object arg5) {
    }
    public void receivePCMData(int arg0, ByteBuffer arg1, TuyaAudioFrameInfo arg2, Object arg3) {
    }
    public void setConfig(MonitorConfig arg0) {
    }
    public void setMScale(float arg0) {
    }
    public void updateFrameYUVData(ByteBuffer arg0, ByteBuffer arg1, ByteBuffer arg2, Object arg3, Object arg4) {
    }
}

package com.tuya.smart.ipc.yuv.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.ipc.yuv.monitor.api.MonitorConfig;

import java.nio.ByteBuffer;

/**
 * Stand-in for the camera SDK's YUV monitor view (its native renderer), which can't be had here: no
 * camera connects (see the camera SDK's stand-in), so no frame arrives; the view keeps its config and
 * scale and draws nothing.
 */
public class YUVMonitorTextureView extends TextureView {
    private MonitorConfig config = new MonitorConfig();
    private float scale = 1f;

    public YUVMonitorTextureView(Context context) {
        super(context);
    }

    public YUVMonitorTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
    }

    public void receiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo frameInfo, Object camera) {
    }

    public void receivePCMData(int sessionId, ByteBuffer pcm, TuyaAudioFrameInfo frameInfo, Object camera) {
    }

    public void setConfig(MonitorConfig config) {
        this.config = config;
    }

    public void setMScale(float scale) {
        this.scale = scale;
    }

    public void updateFrameYUVData(ByteBuffer y, ByteBuffer u, ByteBuffer v, Object width, Object height) {
    }
}

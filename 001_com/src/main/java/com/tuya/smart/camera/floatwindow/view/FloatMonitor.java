/*
 * Plays a camera's decoded video in a texture view by handing each incoming YUV frame to the
 * parent view's update method. Session status changes and PCM audio frames arrive through the same
 * listener but are ignored, so the view shows picture only.
 */
package com.tuya.smart.camera.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.ipc.yuv.monitor.YUVMonitorTextureView;

import java.nio.ByteBuffer;

public class FloatMonitor extends YUVMonitorTextureView implements IRegistorIOTCListener {


    public FloatMonitor(Context context) {
        this(context, null);
    }

    public FloatMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {

    }

    @Override
    public void receiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo frameInfo, Object camera) {
        // Width and height are read from each frame's info rather than stored, so every call uses
        // the size of the frame it carries.
        updateFrameYUVData(y, u, v, frameInfo.getWidth(),frameInfo.getHeight());
    }

    @Override
    public void receivePCMData(int sessionId, ByteBuffer pcm, TuyaAudioFrameInfo frameInfo, Object camera) {
    }
}

/*
 * Shows live camera video on a texture view. Each YUV frame that arrives through the IOTC listener
 * callback goes to the parent view's updateFrameYUVData, sized from the frame info's width and
 * height. An optional frame listener is then told that a frame arrived. The audio and
 * session-status callbacks do nothing.
 */
package com.tuya.smart.ipc.yuv.monitor;

import android.content.Context;
import android.util.AttributeSet;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;

import java.nio.ByteBuffer;

public class MutliMonitor extends YUVMonitorTextureView implements IRegistorIOTCListener {
    public MutliMonitor(Context context) {
        super(context);
    }

    public MutliMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void receiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo frameInfo, Object camera) {
        updateFrameYUVData(y, u, v, frameInfo.getWidth(), frameInfo.getHeight());
        // The listener runs after the frame has been handed to the view, and only when one has
        // been set.
        if (onFrameListener!=null){
            onFrameListener.onFrame();
        }
    }

    @Override
    public void receivePCMData(int sessionId, ByteBuffer pcm, TuyaAudioFrameInfo frameInfo, Object camera) {

    }

    /**
     * This stays null until setOnFrameListener is called, and setting it back to null stops the
     * notifications.
     */
    private OnFrameListener onFrameListener;

    public void setOnFrameListener(OnFrameListener onFrameListener) {
        this.onFrameListener = onFrameListener;
    }

    public interface OnFrameListener{
        void onFrame();
    }

    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {

    }
}

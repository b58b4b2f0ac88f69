/*
 * Hosts a GLES 2.0 surface that draws remote desktop frames through a ScreenRecordRenderer and
 * redraws only on request. Each public method forwards to the renderer: YUV frames, overlay clip
 * and rectangle, input and video sizes, recording, screenshots, and size or frame callbacks. Frame
 * and clip updates also request a redraw, and the renderer can ask for one itself through the
 * listener set in the constructor.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import app.blackborder.BlackBorderListener;

import player.callback.FrameSizeListener;

import video.capture.ScreenRecordRenderer;

/**
 * 功能描述: 自定义GLSurfaceView
 */
public class RemoteDesktopSurfaceView extends GLSurfaceView {
    private static final String TAG = "RemoteDesktopSurfaceView";
    private final ScreenRecordRenderer mRender;

    public RemoteDesktopSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The GL version must be set before setRenderer, and setRenderMode only works after it, so
        // this order is required.
        setEGLContextClientVersion(2);
        mRender = new ScreenRecordRenderer(context);
        setRenderer(mRender);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Lets the renderer start draws itself, which WHEN_DIRTY mode needs because frames are not
        // drawn continuously.
        mRender.setOnRenderListener(this::requestRender);
    }

    /**
     * Three planes of one YUV frame; crop is passed through unchanged.
     */
    public void setYUVData(int width, int height, byte[] buffer1, byte[] buffer2, byte[] buffer3, boolean crop) {
        if (mRender != null) {
            mRender.setYuvFrame(width, height, buffer1, buffer2, buffer3, crop);
            requestRender();
        }
    }

    public void getOriginalBitmap(BlackBorderListener listener) {
        if (mRender != null) {
            mRender.setFrameCallback(listener);
        }
    }

    public void setUseNativeRender(boolean useNativeRender) {
        if (mRender != null) {
            mRender.setFlipY(useNativeRender);
        }
    }

    public void destroySurfaceView(){
        if(mRender != null) {
            mRender.releaseFilters();
        }
    }
    public void startRecode() {
        // Skips the call while a recording is running, so repeated calls start only one.
        if (mRender != null && !isRecode()) {
            mRender.startRecording();
        }
    }

    public void stopRecode(boolean isSync) {
        if (mRender != null) {
            mRender.stopRecording(isSync);
        }
    }
    
    public void screenShot() {
        if (mRender != null) {
            mRender.takeScreenshot();
        }
    }

    public void screenShot(String screenPath) {
        if (mRender != null) {
            mRender.requestScreenshot(screenPath);
        }
    }

    public ScreenRecordRenderer getSunloginRender() {
        return mRender;
    }

    public boolean isRecode() {
        return mRender != null && mRender.isRecording();
    }
    
    public void setOnViewPortSizeListener(FrameSizeListener listener) {
        if (mRender != null) {
            mRender.setSizeListener(listener);
        }
    }

    /**
     * Changes the overlay clip and redraws at once, since WHEN_DIRTY mode would not redraw on its
     * own.
     */
    public void updateGLSurfaceView(Rect rect) {
        if (mRender != null) {
            mRender.setOverlayClip(rect);
            requestRender();
        }
    }

    public void requestInvalidate() {
        requestRender();
    }

    public void updateVideoInfo(int videoWidth, int videoHeight, int rotation, int alignmentScreenSize) {
        mRender.resize(videoWidth, videoHeight, rotation, alignmentScreenSize);
    }

    public void updateAlignmentSize(int width, int height) {
        if (mRender != null) {
            mRender.setInputSize(width, height);
        }
    }

    public void setOffset(int wm_margin, int left, int top, int right) {
        if (mRender != null) {
            mRender.setOverlayRect(wm_margin, left, top, right);
        }
    }

    public void setClearColor() {
        if (mRender != null) {
            mRender.enableFilters();
        }
    }
}

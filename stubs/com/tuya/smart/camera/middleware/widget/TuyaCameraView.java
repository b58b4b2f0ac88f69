package com.tuya.smart.camera.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnRenderZoomListener;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class TuyaCameraView extends FrameLayout {
    public TuyaCameraView(Context arg0) {
        super(arg0);
    }
    public TuyaCameraView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void createVideoView(Object arg0) {
    }
    public Object createdView() {
        return null;
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void setAutoRotation(boolean arg0) {
    }
    public void setEapilRenderType(int arg0) {
    }
    public void setEapilViewMode(int arg0) {
    }
    public void setEapilViewTemple(String arg0, int arg1) {
    }
    public void setExactScaleFactor(float arg0) {
    }
    public void setMaxScaleFactor(float arg0) {
    }
    public void setRotateAngle(int arg0) {
    }
    public void setViewCallback(AbsVideoViewCallback arg0) {
    }
    public void setZoomListener(OnRenderZoomListener arg0) {
    }
}

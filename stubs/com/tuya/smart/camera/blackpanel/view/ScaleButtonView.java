package com.tuya.smart.camera.blackpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class ScaleButtonView extends FrameLayout {
    public ScaleButtonView(Context arg0) {
        super(arg0);
    }
    public ScaleButtonView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void setClickCallback(ScaleButtonView.ClickCallback arg0) {
    }
    public void setMaxScaleFactor(float arg0) {
    }
    public void updateCurrentScaleFactor(float arg0) {
    }

    public interface ClickCallback {
        void onScale(float arg0);
    }
}

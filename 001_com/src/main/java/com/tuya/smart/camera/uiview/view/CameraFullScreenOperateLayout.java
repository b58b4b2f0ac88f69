package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraFullScreenOperateLayout extends FrameLayout {
    private int visibility;
    public CameraFullScreenOperateLayout(Context arg0) {
        super(arg0);
    }
    public CameraFullScreenOperateLayout(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void allControllerEnableByPlayState(boolean arg0) {
    }
    public Object getChildView(Object arg0) {
        return null;
    }
    public int getVisibility() {
        return visibility;
    }
    public void otherControllerEnableByRecordState(boolean arg0) {
    }
    public void recordState(boolean arg0) {
    }
    public void setVisibility(int arg0) {
        this.visibility = arg0;
    }
}

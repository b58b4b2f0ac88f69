package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraFullScreenOperateLayout extends FrameLayout {
    public CameraFullScreenOperateLayout(Context arg0) {
        super(arg0);
    }
    public CameraFullScreenOperateLayout(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void allControllerEnableByPlayState(boolean arg0) {
    }
    public View getChildView(Object arg0) {
        return null;
    }
    public void otherControllerEnableByRecordState(boolean arg0) {
    }
    public void recordState(boolean arg0) {
    }
}

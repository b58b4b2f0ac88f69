package com.tuya.smart.ipc.camera.multipanel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera;

/** Part of its module that the tree lacks: the members its callers use. */
public class MultiCameraVideoView extends FrameLayout {
    public MultiCameraVideoView(Context arg0) {
        super(arg0);
    }
    public MultiCameraVideoView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void enableSleep() {
    }
    public void initData(MutilCamera arg0) {
    }
    public void onPause() {
    }
    public void prepareFetchData() {
    }
    public void setLoadingView(int arg0) {
    }
    public void sleepStatus() {
    }
}

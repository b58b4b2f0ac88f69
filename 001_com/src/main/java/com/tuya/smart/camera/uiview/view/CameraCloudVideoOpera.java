package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraCloudVideoOpera extends FrameLayout {
    public CameraCloudVideoOpera(Context arg0) {
        super(arg0);
    }
    public CameraCloudVideoOpera(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public View getChildView(int arg0) {
        return null;
    }
    public void showDownloadView() {
    }
}

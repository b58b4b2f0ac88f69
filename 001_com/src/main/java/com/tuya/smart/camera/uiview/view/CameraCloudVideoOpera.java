package com.tuya.smart.camera.uiview.view;

import android.view.View;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraCloudVideoOpera {
    public CameraCloudVideoOpera() {
    }
    public View getChildView(Object arg0) {
        return null;
    }
    public void setVisibility(int arg0) {
    }
    public void showDownloadView() {
    }
}

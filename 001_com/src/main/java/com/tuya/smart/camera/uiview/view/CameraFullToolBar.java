package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class CameraFullToolBar extends FrameLayout {
    public CameraFullToolBar(Context arg0) {
        super(arg0);
    }
    public CameraFullToolBar(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public View getChildView(Object arg0) {
        return null;
    }
}

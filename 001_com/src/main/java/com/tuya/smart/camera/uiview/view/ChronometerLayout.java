package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class ChronometerLayout extends FrameLayout {
    public ChronometerLayout(Context arg0) {
        super(arg0);
    }
    public ChronometerLayout(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void startRecordRefresh(Object arg0) {
    }
    public void stopRecordRefresh() {
    }
}

package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class RippleGroupView extends FrameLayout {
    public RippleGroupView(Context arg0) {
        super(arg0);
    }
    public RippleGroupView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void clearWaveAnimation() {
    }
    public void dismissMonidicator() {
    }
    public void setSize(int arg0) {
    }
    public void showMonidicator() {
    }
    public void showWaveAnimation() {
    }
}

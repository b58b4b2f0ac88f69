package com.tuya.smart.camera.uiview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class LoadingImageView extends FrameLayout {
    public LoadingImageView(Context arg0) {
        super(arg0);
    }
    public LoadingImageView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public View getChildView(Object arg0) {
        return null;
    }
    public void setErrorState(String arg0, String arg1) {
    }
    public void setState(int arg0, String arg1) {
    }
}

package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Part of its module that the tree lacks: the members its callers use. */
public class FlickerImageView extends ImageView {
    public FlickerImageView(Context arg0) {
        super(arg0);
    }
    public FlickerImageView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public void alphaAnimation() {
    }
    public void loadImage(String arg0) {
    }
    public void setFlickerAnimation(float arg0, float arg1, int arg2, int arg3, long arg4, boolean arg5) {
    }
}

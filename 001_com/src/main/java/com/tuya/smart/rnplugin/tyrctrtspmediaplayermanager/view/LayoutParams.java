package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.view;

import android.content.Context;
import android.util.AttributeSet;

/** Part of its module that the tree lacks: the members its callers use. */
public class LayoutParams extends LayoutParams {
    public LayoutParams(Context arg0) {
        super(arg0);
    }
    public LayoutParams(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
}

package com.tuya.smart.reactnative.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYReactRootView extends FrameLayout {
    public TYReactRootView(Context arg0) {
        super(arg0);
    }
    public TYReactRootView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
}

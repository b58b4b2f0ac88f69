package com.tuya.smart.reactnative.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYReactRootView extends FrameLayout {
    public TYReactRootView(Context context) {
        super(context);
    }
    public TYReactRootView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

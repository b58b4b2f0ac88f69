package com.tuya.smart.reactnative.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the React Native host's root view of a panel (the vendor's code can't be had here): a frame layout
 * (no React Native runs here).
 */
public class TYReactRootView extends FrameLayout {
    public TYReactRootView(Context context) {
        super(context);
    }
    public TYReactRootView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

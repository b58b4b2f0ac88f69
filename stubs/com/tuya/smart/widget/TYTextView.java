package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYTextView extends TextView {
    public TYTextView(Context context) {
        super(context);
    }
    public TYTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the widget library's text view (the vendor's code can't be had here): a platform text view. */
public class TYTextView extends TextView {
    public TYTextView(Context context) {
        super(context);
    }
    public TYTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

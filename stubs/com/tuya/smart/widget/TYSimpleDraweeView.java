package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.facebook.drawee.view.SimpleDraweeView;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYSimpleDraweeView extends SimpleDraweeView {
    public TYSimpleDraweeView(Context context) {
        super(context);
    }
    public TYSimpleDraweeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

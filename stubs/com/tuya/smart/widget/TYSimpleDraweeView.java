package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.facebook.drawee.view.SimpleDraweeView;

/** Stand-in for the widget library's image view (the vendor's code can't be had here): a Fresco image view. */
public class TYSimpleDraweeView extends SimpleDraweeView {
    public TYSimpleDraweeView(Context context) {
        super(context);
    }
    public TYSimpleDraweeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

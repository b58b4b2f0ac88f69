package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;

import com.tuya.smart.uispecs.component.switchview.drawable.CheckBoxDrawable;

/**
 * Stand-in for the UI spec library's check box, which can't be had here: a platform check box that
 * styles itself through applyStyle when made (subclasses put their own box there).
 */
public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(context, attrs, defStyleAttr, 0);
    }

    /** Styles the box from the attributes; the platform's box is the default. */
    protected void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setButtonDrawable(CheckBoxDrawable drawable) {
        super.setButtonDrawable(drawable);
    }
}

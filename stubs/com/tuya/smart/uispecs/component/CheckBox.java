package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import com.tuya.smart.uispecs.component.switchview.drawable.CheckBoxDrawable;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class CheckBox {
    public CheckBox() {
    }
    public CheckBox(Context arg0) {
    }
    public CheckBox(Context arg0, AttributeSet arg1) {
    }
    public CheckBox(Context arg0, AttributeSet arg1, int arg2) {
    }
    protected void applyStyle(Context arg0, AttributeSet arg1, int arg2, int arg3) {
    }
    public boolean isInEditMode() {
        return false;
    }
    public void setButtonDrawable(CheckBoxDrawable arg0) {
    }
}

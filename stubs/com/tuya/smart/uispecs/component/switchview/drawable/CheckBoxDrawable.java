package com.tuya.smart.uispecs.component.switchview.drawable;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class CheckBoxDrawable {
    public CheckBoxDrawable() {
    }
    public void setAnimEnable(boolean arg0) {
    }
    public void setInEditMode(Object arg0) {
    }

    public static class Builder {
        public Builder() {
        }
        public Builder(Context arg0, AttributeSet arg1, int arg2, int arg3) {
        }
        public CheckBoxDrawable build() {
            return null;
        }
        public void strokeUnCheckColor(int arg0) {
        }
    }
}

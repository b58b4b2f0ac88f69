package com.tuya.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class FamilyDialog extends Dialog {
    public FamilyDialog(Context arg0) {
        super(arg0);
    }
    public FamilyDialog(Context arg0, int arg1) {
        super(arg0, arg1);
    }

    public static class Builder {
        public Builder() {
        }
        public static Object create() {
            return null;
        }
    }
}

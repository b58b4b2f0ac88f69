package com.tuya.smart.camera.base.utils;

import android.app.Dialog;
import android.content.Context;

/** Part of its module that the tree lacks: the members its callers use. */
public class DialogUtils {
    public DialogUtils() {
    }
    public static Dialog simple2SyteNoDialog(Context arg0, String arg1, Object arg2) {
        return null;
    }
}

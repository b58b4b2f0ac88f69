package com.tuya.smart.utils;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class DialogUtil {
    public DialogUtil() {
    }
    public static AlertDialog customDialog(Context arg0, String arg1, String arg2, String arg3, String arg4, String arg5, Object arg6) {
        return null;
    }
}

package com.tuya.smart.uispecs.component;

import android.app.Dialog;
import android.content.Context;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ProgressUtils {
    public ProgressUtils() {
    }
    public static void hideLoadingViewFullPage() {
    }
    public static boolean setFullLoadingViewDismissListener(Object arg0) {
        return false;
    }
    public static Dialog showLoadingDialog(Context arg0) {
        return null;
    }
    public static void showLoadingViewFullPage(Object arg0) {
    }
}

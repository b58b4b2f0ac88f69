package com.brivatia.sunlogin.util;

import android.view.View;

import com.brivatia.sunlogin.utils.UIUtils;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardUtils {

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showSoftInput(View view) {
        UIUtils.showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        UIUtils.hideSoftInput(view);
    }
}

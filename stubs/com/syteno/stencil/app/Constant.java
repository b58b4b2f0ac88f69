package com.syteno.stencil.app;

import android.app.Activity;

import com.syteno.stencil.base.activity.BaseActivity;

/** Stand-in for the smart-home stencil base library's app helper (renamed package), which can't be had here: closing the smart-home pages. */
public class Constant {
    /** Finishes the open smart-home pages (those on the stencil's BaseActivity) but the one of that class name. */
    public static void finishOtherActivity(String keptLocalClassName) {
        for (Activity page : BaseActivity.openPages()) {
            if (!page.getLocalClassName().equals(keptLocalClassName)) {
                page.finish();
            }
        }
    }
}

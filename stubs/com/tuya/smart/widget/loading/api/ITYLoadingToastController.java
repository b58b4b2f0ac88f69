package com.tuya.smart.widget.loading.api;

import android.app.Activity;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITYLoadingToastController {
    default void dismiss() {
    }
    default ITYLoadingToastController setTips(String arg0) {
        return null;
    }
    default void show(Activity arg0) {
    }
}

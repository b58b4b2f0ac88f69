package com.tuya.smart.widget.loading.api;

import android.app.Activity;

/** Stand-in for the widget library's loading toast API, which can't be had here: a tip shown over a page until dismissed. */
public interface ITYLoadingToastController {
    ITYLoadingToastController setTips(String tips);

    void show(Activity activity);

    void dismiss();
}

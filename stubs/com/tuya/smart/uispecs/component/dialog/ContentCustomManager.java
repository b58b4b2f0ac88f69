package com.tuya.smart.uispecs.component.dialog;

import android.app.Activity;
import android.view.View;

/** Stand-in for the UI spec library's dialog content part, which can't be had here: a view of the caller's as the dialog's body. */
public class ContentCustomManager {
    final Activity activity;
    final View content;

    public ContentCustomManager(Activity activity, View content) {
        this.activity = activity;
        this.content = content;
    }
}

package com.tuya.smart.uispecs.component.dialog;

import android.app.Activity;
import android.view.View;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentCustomManager {
    public ContentCustomManager() {
    }
    public ContentCustomManager(Activity arg0, View arg1) {
    }
}

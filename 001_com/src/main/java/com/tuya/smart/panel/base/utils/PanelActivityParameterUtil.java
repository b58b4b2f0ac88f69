package com.tuya.smart.panel.base.utils;

import android.app.Activity;

/** The parameters the panel caller gives a panel page (PanelCallerUtils puts the device's id under "devId"). */
public class PanelActivityParameterUtil {
    /** The id of the device whose panel the activity shows; null without an activity or an id. */
    public static String getPanelDeviceID(Activity activity) {
        return activity == null || activity.getIntent() == null ? null : activity.getIntent().getStringExtra("devId");
    }
}

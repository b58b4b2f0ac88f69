package com.tuya.smart.camera.panelimpl.base.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera panels' preferences: each camera's settings live in a preferences file of their own,
 * the one of the camera a panel model has attached (and detaches when it is done).
 */
public class SPHelper {
    private static final SPHelper INSTANCE = new SPHelper();

    private Application application;
    private String devId;
    private SharedPreferences preferences;

    public static SPHelper getSpHelper() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    /** Makes the camera's preferences the current ones. */
    public synchronized void attach(String devId) {
        this.devId = devId;
        preferences = application == null || devId == null ? null
                : application.getSharedPreferences("camera_panel_" + devId, Context.MODE_PRIVATE);
    }

    /** Lets go of the camera's preferences if they are the current ones. */
    public synchronized void detach(String devId) {
        if (devId != null && devId.equals(this.devId)) {
            this.devId = null;
            preferences = null;
        }
    }

    /** The attached camera's preferences, or null when none is attached. */
    public synchronized SharedPreferences getPreferences() {
        return preferences;
    }
}

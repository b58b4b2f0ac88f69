package com.tuya.smart.camera.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The camera panels that are open, so that a camera that goes away closes all of them. */
public class ActivityUtils {
    private static final List<Activity> CAMERA_ACTIVITIES = new ArrayList<>();

    public static synchronized void attachActivity(Activity activity) {
        if (!CAMERA_ACTIVITIES.contains(activity)) {
            CAMERA_ACTIVITIES.add(activity);
        }
    }

    public static synchronized void detachActivity(Activity activity) {
        CAMERA_ACTIVITIES.remove(activity);
    }

    /** Finishes every open camera panel. */
    public static synchronized void finishCamera() {
        for (Activity activity : new ArrayList<>(CAMERA_ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

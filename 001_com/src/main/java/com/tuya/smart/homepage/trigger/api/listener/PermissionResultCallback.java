package com.tuya.smart.homepage.trigger.api.listener;

import androidx.fragment.app.FragmentActivity;

/**
 * A permission-result listener bound to an activity,
 * registered with AbsHomepageTriggerService.registerRequestPermissionsResultCallback.
 */
public abstract class PermissionResultCallback {
    private final FragmentActivity activity;

    public PermissionResultCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public abstract void onRequestPermissionsResult(FragmentActivity activity, int requestCode, String[] permissions, int[] grantResults);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}

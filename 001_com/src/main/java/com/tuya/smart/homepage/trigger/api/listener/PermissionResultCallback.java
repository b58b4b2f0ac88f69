package com.tuya.smart.homepage.trigger.api.listener;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

/** Part of its module that the tree lacks: the members its callers use. */
public class PermissionResultCallback {
    public PermissionResultCallback() {
    }
    public PermissionResultCallback(Object arg0, Object arg1) {
    }
    public void onDestroy(LifecycleOwner arg0) {
    }
    public void onRequestPermissionsResult(int arg0, String[] arg1, int[] arg2) {
    }
    public void onRequestPermissionsResult(FragmentActivity arg0, int arg1, String[] arg2, int[] arg3) {
    }
    public void run(Bundle arg0) {
    }
    public Object dispatchDataChange(Object arg0) {
        return null;
    }
    public Object log(Object arg0, Object arg1) {
        return null;
    }
}

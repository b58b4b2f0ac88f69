package com.tuya.smart.camera.utils.chaos;

import android.app.Application;

/** Part of its module that the tree lacks: the members its callers use. */
public class SDKSharePreferencesUtil {
    public SDKSharePreferencesUtil() {
    }
    public SDKSharePreferencesUtil(Application arg0, String arg1) {
    }
    public String getStringValue(String arg0, Object arg1) {
        return null;
    }
    public void putStringValue(String arg0, String arg1) {
    }
}

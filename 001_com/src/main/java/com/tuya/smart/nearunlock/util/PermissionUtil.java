package com.tuya.smart.nearunlock.util;

import android.app.Activity;
import com.tuya.smart.home.sdk.bean.HomeBean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PermissionUtil {
    public PermissionUtil() {
    }
    public static boolean checkBackgroundLocationPermission(Activity arg0) {
        return false;
    }
    public static boolean checkGeofenceSupportNgSwitch() {
        return false;
    }
    public static boolean checkIsAdministrator(HomeBean arg0) {
        return false;
    }
    public static boolean isGoogleMapsInstalled() {
        return false;
    }
}

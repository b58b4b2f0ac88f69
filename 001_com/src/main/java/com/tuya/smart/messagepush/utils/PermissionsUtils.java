/*
 * Checks whether this app's own manifest requests a permission, by scanning requestedPermissions
 * from the package manager. The result reflects declaration only, not whether the permission was
 * granted at runtime. Any exception, including one from a missing permission list, is printed and
 * treated as false.
 */
package com.tuya.smart.messagepush.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;

public class PermissionsUtils {

    private static final String CALL_PHONE = "android.permission.CALL_PHONE";
    private static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";

    /**
     * The same scan, fixed to RECEIVE_SMS; it returns at the first match.
     */
    public static boolean isPermissionSMS() {
        try {
            PackageInfo packageInfo = MicroContext.getApplication().getPackageManager()
                    .getPackageInfo(MicroContext.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissionNames = packageInfo.requestedPermissions;
            for (String name : permissionNames) {
                if (TextUtils.equals(name, RECEIVE_SMS)) {
                    L.d("MessagePush", "======>Permission RECEIVE_SMS");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The same scan, fixed to CALL_PHONE.
     */
    public static boolean isPermissionPhone() {
        try {
            PackageInfo packageInfo = MicroContext.getApplication().getPackageManager()
                    .getPackageInfo(MicroContext.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissionNames = packageInfo.requestedPermissions;
            for (String name : permissionNames) {
                if (TextUtils.equals(name, CALL_PHONE)) {
                    L.d("MessagePush", "======>Permission CALL_PHONE");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * General form: an exact, case-sensitive match of permissionKey against each requested name,
     * returning true at the first hit and false otherwise.
     */
    public static boolean isPermissionExist(String permissionKey) {
        try {
            PackageInfo packageInfo = MicroContext.getApplication().getPackageManager()
                    .getPackageInfo(MicroContext.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissionNames = packageInfo.requestedPermissions;
            for (String name : permissionNames) {
                if (TextUtils.equals(name, permissionKey)) {
                    L.d("MessagePush", "isPermissionHave: " + permissionKey);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

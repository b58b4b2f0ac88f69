/*
 * Checks and requests the location and Bluetooth runtime permissions that BLE device features
 * need, with behaviour split by Android version. Before M nothing is requested. Up to R, location
 * means fine location and no Bluetooth runtime permission applies. Above R, coarse and fine
 * location plus three Bluetooth permissions are involved. checkLocationPermission issues the
 * request, and onRequestPermissionsResult reads the grant array in that same order.
 */
package com.tuya.smart.homepage.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.utils.BLEUtil;
import com.syteno.stencil.utils.PermissionUtil;
import com.syteno.stencil.utils.PreferencesGlobalUtil;

public class LocationPermissionUtils {

    /**
     * Android 12 Bluetooth permission names, which are granted at runtime only from API 31 on.
     */
    private final static String BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN";
    private final static String BLUETOOTH_ADVERTISE = "android.permission.BLUETOOTH_ADVERTISE";
    private final static String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    /**
     * Preference key shared by isLocationPermissionAllowed and isBluePermissionAllowed; when set,
     * both report that no request is needed.
     */
    private static final String CHOOSE_PROHIBIT_BLE_LOCATE_KEY = "HAS_CHOOSE_PROHIBIT_BLE_LOCATE";

    public static boolean hasPermission(Activity mActivity, String permission) {
        return PermissionUtil.hasPermission(mActivity,permission);
    }

    public static boolean checkSinglePermissionWithoutRequest(Activity mActivity, String permission) {
        // Before Android 6 permissions are granted at install time, so true is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return hasPermission(mActivity, permission);
    }

    public static boolean checkLocationPermission(Activity mActivity, final int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Up to Android 11 only fine location is checked and requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            if (!hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Both branches make the same request. The answer arrives later with requestCode
                // through the activity callback, so false here means the grant is pending.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mActivity.requestPermissions(
                            new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                            requestCode);
                } else {
                    mActivity.requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            requestCode);
                }
                return false;
            } else {
                return true;
            }
        } else {
            //以下是 sdk > Build.VERSION_CODES.R
            if (!hasPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || !hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Above Android 11 coarse and fine are requested together in that order, and
                // onRequestPermissionsResult relies on that order when it reads two results.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    mActivity.requestPermissions(
                            new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                            requestCode);
                } else {
                    mActivity.requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                            requestCode);
                }
                return false;
            } else {
                return true;
            }

        }


    }

    /**
     * 兼容 android 12 ，12以下保持原逻辑
     */
    public static boolean onRequestPermissionsResult(String[] permissions, int[] grantResults){
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length == 0) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }else {
            // Reads slots 0 and 1, coarse then fine as requested above; either grant is enough, so
            // approximate location alone passes.
            return grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean hasBlePermission(Activity mActivity) {
        // Bluetooth runtime permissions do not apply up to Android 11, so they count as held.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return true;
        }
        return hasPermission(mActivity,BLUETOOTH_SCAN) && hasPermission(mActivity,BLUETOOTH_ADVERTISE)
                && hasPermission(mActivity,BLUETOOTH_CONNECT);
    }

    public static void requestBluePermission(Activity mActivity, int requestCode){
        // Requests only on Android 12 and later; the inner S check covers the same range as the
        // outer one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            L.d("TAG", "requestBluePermission ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mActivity.requestPermissions(
                        new String[] { BLUETOOTH_SCAN,BLUETOOTH_ADVERTISE,BLUETOOTH_CONNECT},
                        requestCode);
            }
        }
    }

    /**
     * 是否需要再次申请位置权限,true=需要权限，并且之前没有选择过禁止使用位置信息
     */
    public static boolean isLocationPermissionAllowed(Activity activity){
        // True only when location permission is missing and the stored refusal flag is not set.
        return !hasLocationPermission(activity)&&!PreferencesGlobalUtil.getBoolean(CHOOSE_PROHIBIT_BLE_LOCATE_KEY);
    }

    /**
     * 是否需要申请android 12 蓝牙权限，true=需要权限，并且之前没有选择过禁止使用位置信息
     */
    public static boolean isBluePermissionAllowed(Activity activity){
        return !hasBlePermission(activity)&&!PreferencesGlobalUtil.getBoolean(CHOOSE_PROHIBIT_BLE_LOCATE_KEY);
    }

    /**
     * 是否开启了蓝牙，蓝牙设备使用的前提检查
     */
    public static boolean isBLEOpen(Activity activity){
        // App config is checked first, so BLEUtil is not consulted when neither BLE resource flag
        // is set.
        return ConfigUtil.hasSupportBLE(activity) && BLEUtil.checkBLEEnabled(activity);
    }

    /**
     * 检查当前的版本是否已获取了指定的位置权限
     */
    public static boolean hasLocationPermission(Activity activity) {
        // Above Android 11 fine location is required, while earlier versions accept coarse, even
        // though checkLocationPermission asks for fine there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}

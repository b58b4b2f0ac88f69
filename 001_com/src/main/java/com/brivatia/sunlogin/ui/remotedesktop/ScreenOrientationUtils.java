/*
 * Static helpers that read the system auto-rotate setting and set an activity's requested
 * orientation. The choice depends on the current orientation or a caller flag, plus the display
 * rotation.
 */
package com.brivatia.sunlogin.ui.remotedesktop;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;

import com.brivatia.sunlogin.utils.DisplayUtils;

public class ScreenOrientationUtils {
    /**
     * 判断是否开启屏幕启动自动横竖屏
     *
     * @param context context
     * @return true 开启 false 关闭
     */
    public static boolean isAccelerometerRotation(Activity context) {
        // If the setting is missing, the value stays 0, so auto-rotate reads as off after the
        // stack trace is printed.
        int value = 0;
        try {
            value = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return (value == 1);
    }

    // 锁定为当前的屏幕方向
    public static void setOrientationLockScreen(Activity mActivity) {
        // In landscape, a rotation of 90 locks LANDSCAPE and any other value locks
        // REVERSE_LANDSCAPE. In portrait, only 0 gives PORTRAIT.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            mActivity.setRequestedOrientation(DisplayUtils.getDisplayRotation(mActivity) == 90 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            // 竖屏
            mActivity.setRequestedOrientation(DisplayUtils.getDisplayRotation(mActivity) == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    /**
     * 切换横竖屏
     *
     * @param isAutoRotate
     * @param mActivity
     */
    public static void setRotateScreen(boolean isAutoRotate, Activity mActivity) {
        // Example: true with rotation 90 requests PORTRAIT, and with 270 REVERSE_PORTRAIT; false
        // with 0 requests LANDSCAPE.
        if (isAutoRotate) {
            // 竖屏
            mActivity.setRequestedOrientation(DisplayUtils.getDisplayRotation(mActivity) == 90 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            // 横屏
            mActivity.setRequestedOrientation(DisplayUtils.getDisplayRotation(mActivity) == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    public static void setOrientationByUser(Activity context) {
        try {
            int value = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // value 为1的时候自动旋转屏幕，为0的时候禁止自动旋转屏幕
            if (value == 1) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads the system auto-rotate setting and requests activity orientations based on the current
 * configuration and the rotation that ScreenUtils reports. Each method reads the state afresh and
 * keeps nothing between calls.
 */
package remotedesktop;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;

import app.ads2.ScreenUtils;

/**
 * 屏幕旋转辅助工具类
 * 封装自动旋转检测、旋转切换、横竖屏方向设置
 */
public class ScreenRotationHelper {

    /**
     * 判断系统是否开启自动旋转
     *
     * @return true 表示开启
     */
    public static boolean isAutoRotateEnabled(Activity activity) {
        // A missing setting leaves 0, so it counts as auto-rotate off.
        int autoRotate = 0;
        try {
            autoRotate = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoRotate == 1;
    }

    /**
     * 如果系统开启了自动旋转，方向改为跟随用户旋转
     */
    public static void setLandscapeIfAutoRotate(Activity activity) {
        // When auto-rotate is off or the setting is missing, the requested orientation is left
        // unchanged.
        try {
            int autoRotate = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotate == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 旋转屏幕
     */
    public static void rotateScreen(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // The current orientation is kept and only its variant is chosen. In landscape, a rotation
        // of exactly 90 gives normal landscape and any other value gives reverse landscape; in
        // portrait, exactly 0 gives normal portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ScreenUtils.getActivityRotation(activity) == 90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
            if (ScreenUtils.getActivityRotation(activity) == 0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }
    }

    /**
     * 设置横竖屏
     */
    public static void setOrientationForState(boolean isLand, Activity activity) {
        // The request switches away from isLand: true asks for portrait and false for landscape.
        // The normal variant is used only at a rotation of 90 or 0 respectively.
        if (isLand) {
            if (ScreenUtils.getActivityRotation(activity) == 90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        } else {
            if (ScreenUtils.getActivityRotation(activity) == 0) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }
}

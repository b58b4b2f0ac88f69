/*
 * Static helpers for a panel screen: the debug flag, network type, status bar height, dp-to-pixel
 * conversion, two kinds of display metrics, an optional camera React package and a safe-area pair.
 * Each helper stands alone except getSafeAreaSize, which builds on getViewDisplayMetrics and
 * getStatusBarHeight. The lookup and metrics helpers return 0 or null instead of throwing when
 * data is missing or a call fails.
 */
package com.tuya.smart.panel.react_native.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.react.ReactPackage;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.rctpackage.caller.api.CameraRCTPackageCallerService;
import com.tuya.smart.panel.base.utils.PanelUtils;
import com.syteno.stencil.app.GlobalConfig;

public class PanelProfileUtil {

    /**
     * 判断日志开关
     * @return
     */
    public static boolean isGlobalDebug() {
        return GlobalConfig.DEBUG;
    }

    /**
     * network type
     * @param context
     * @param clientId
     * @return NetworkType
     */
    public static String getNetworkType(Activity context, String clientId) {
        return PanelUtils.getNetworkType();
    }

    /**
     * get status bar height
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent, so
        // the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * dp to px
     * @param context
     * @param dp
     * @return
     */
    public static int dp2px(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 2.75
        // and 10dp give 27.5 + 0.5 = 28.
        return (int) (density * dp + 0.5f);
    }

    /**
     * get view display metrics
     * @param activity
     * @return
     */
    public static DisplayMetrics getViewDisplayMetrics(Context activity) {
        try {
            DisplayMetrics outMetrics = null;
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                // Works on a fresh copy so getMetrics writes into a private object and leaves the
                // shared resource metrics unchanged.
                outMetrics = new DisplayMetrics();
                outMetrics.setTo(displayMetrics);
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // getMetrics reports the app's display area, which can leave out system bars.
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
            }
            return outMetrics;
        } catch (Exception e) {
            // Any failure, such as a missing window service, yields null, as does missing resource
            // metrics.
            return null;
        }
    }

    /**
     * get real display metrics
     * @param activity
     * @return
     */
    public static DisplayMetrics getRealDisplayMetrics(Context activity) {
        try {
            DisplayMetrics outMetrics = null;
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                outMetrics = new DisplayMetrics();
                outMetrics.setTo(displayMetrics);
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // getRealMetrics reports the full physical display, including system decorations.
                windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            }
            return outMetrics;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * get camera package
     * @return
     */
    public static ReactPackage getCameraPackage() {
        // Returns null when no camera package service is registered, so callers must handle a null
        // package.
        CameraRCTPackageCallerService service = (CameraRCTPackageCallerService) MicroServiceManager.getInstance().findServiceByInterface(CameraRCTPackageCallerService.class.getName());
        if (service != null) {
            return service.createCameraRCTPackage();
        }
        return null;
    }

    public static int[] getSafeAreaSize(Context context) {
        int window_height = 0;
        int window_width = 0;
        DisplayMetrics dm = getViewDisplayMetrics(context);
        if (dm == null) {
            return null;
        }
        window_height = dm.heightPixels;
        window_width = dm.widthPixels;
        // Takes the status bar height off twice, once for the top and once again from the same
        // value.
        window_height = window_height - (getStatusBarHeight(context) * 2);
        // Example: 2000x1000 view metrics and a 50px status bar give 2000 - 100 = 1900, then 2000
        // * 1900 / 1000 = 3800. A width of 0 would throw ArithmeticException.
        int beginIndex = (dm.heightPixels * window_height) / window_width;
        // Returns {beginIndex, adjusted height}; null when the view metrics could not be read.
        return new int[] {beginIndex, window_height};
    }
}

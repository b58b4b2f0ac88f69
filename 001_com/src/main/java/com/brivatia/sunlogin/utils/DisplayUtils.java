/*
 * Static helpers that read screen facts from the window manager and system resources: rotation in
 * degrees, window and full-panel pixel sizes, and status and navigation bar heights.
 * getDisplaySize also gives the screen size used for projection, shrunk by a whole-number factor
 * chosen from the shorter side and from which of 8, 6 or 4 divide both sides. Other helpers build
 * a MediaProjection from a granted capture result, toggle the activity fullscreen flag, pick a
 * remote display mode from the list the native desktop layer fills, and choose a frame rate from
 * the processor count. No state is kept between calls.
 */
package com.brivatia.sunlogin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.DspUtil;

import java.lang.reflect.Method;

/**
 * Android 5.0及以上版本分辨率<br/>
 */
public class DisplayUtils {

    /**
     * 创建MediaProjection实例
     *
     * @param resultCode screen projection result
     * @param data       screen projection intent
     * @return MediaProjection
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static MediaProjection getMediaProjection(MediaProjectionManager projectionManager, int resultCode, Intent data) {
        // Null unless a manager is given and capture was granted with RESULT_OK; a denied or
        // cancelled request returns null, so callers must check before use.
        MediaProjection projection = null;
        if (projectionManager != null && resultCode == Activity.RESULT_OK) {
            projection = projectionManager.getMediaProjection(resultCode, data);
        }
        return projection;
    }

    /**
     * 获取屏幕的旋转角度
     *
     * @param context activity上下文
     * @return rotation degree(0,90,180, 270)
     */
    public static int getDisplayRotation(Context context) {
        // Stays 0 for a null context, and for a rotation value outside the four Surface constants.
        int degree = 0;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }
        return degree;
    }

    /**
     * 获取设备的分辨率(区分横屏竖屏)，较大的分辨率按比例缩小
     *
     * @param context        activity上下文
     * @param lowtraffic boolean
     * @return size 宽、高
     */
    public static Point getDisplaySize(Context context, boolean lowtraffic) {
        if (context == null) {
            // With no context to ask, a fixed portrait size is returned and the scaling below is
            // skipped.
            return new Point(360, 640);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Fallback size kept when the reflective call below fails; its shorter side of 360 is
        // under 540, so no scaling applies to it.
        int widthPixels = 360;
        int heightPixels = 480;
        try {
            @SuppressWarnings("rawtypes")
            Class display_class = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = display_class.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
            method.invoke(display, new Object[]{metrics});
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each branch divides both sides by the same factor, and only when both are multiples of
        // the tested number, so the aspect ratio stays exact and the result stays whole.
        boolean divByEight = widthPixels % 8 == 0 && heightPixels % 8 == 0;
        boolean divBySix = widthPixels % 6 == 0 && heightPixels % 6 == 0;
        boolean divByFour = widthPixels % 4 == 0 && heightPixels % 4 == 0;
        // The shorter side picks the tier. For example, 2160 by 3840 is over 1440 and divisible by
        // 8, giving 540 by 960; 1080 by 2340 passes the 6 test, giving 360 by 780; 1440 by 3200
        // fails 6 but passes 4, giving 720 by 1600; 720 by 1280 gives 360 by 640. A size that
        // fails every test of its tier is returned unscaled.
        int minSize = Math.min(widthPixels, heightPixels);
        if (minSize > 1440) {
            if (divByEight) {
                widthPixels /= 4;
                heightPixels /= 4;
            } else if (divBySix) {
                widthPixels /= 3;
                heightPixels /= 3;
            } else if (divByFour) {
                widthPixels /= 2;
                heightPixels /= 2;
            }
        } else if (minSize > 720) {
            if (divBySix) {
                widthPixels /= 3;
                heightPixels /= 3;
            } else if (divByFour) {
                widthPixels /= 2;
                heightPixels /= 2;
            }
        } else if (minSize > 540) {
            if (divByFour) {
                widthPixels /= 2;
                heightPixels /= 2;
            }
        }
        return new Point(widthPixels, heightPixels);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 43 dp at density
     * 1.5 is 64.5, which becomes 65.
     */
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width of the app's window area in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Height of the app's window area, which can leave out system bars, unlike
        // getDisplayScreenHeight.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the whole display, system bars included.
     */
    public static int getRealScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDisplayScreenHeight(Context context) {
        // Full panel height from getRealMetrics, system bars included.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; getIdentifier gives 0 when the name is
        // absent, and the height is then reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        // Same lookup for the platform's navigation bar dimension; it gives the configured size
        // whether or not a bar is on screen.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The navigation bar's height when the activity shows one, else 0.
     */
    public static int getNavigationBarHeightIsExist(Activity activity) {
        Point size = new Point();
        Point realSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        display.getRealSize(realSize);
        // A real size larger than the usable size on either axis means bars take screen space, and
        // the platform dimension is then returned as the bar height.
        return realSize.y > size.y || realSize.x > size.x ? getNavigationBarHeight(activity) : 0;
    }

    public static void setFullScreenStatus(Activity activity) {
        // The status bar stays hidden for this window until quitFullScreenStatus clears the same
        // flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void quitFullScreenStatus(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The remote display mode that suits this screen best, from the modes the host reports.
     */
    public static DSPSetting dspSetting(Context context, RemoteDesktopJni desktopJni) {
        // The native call fills this fixed array of 50 entries, and entries it leaves unset stay
        // null; DspUtil.bestRemoteResolution then chooses among them for this device's screen.
        DSPSetting[] dspArray = new DSPSetting[50];
        desktopJni.EnumDisplaySetting(dspArray);
        return DspUtil.bestRemoteResolution(dspArray, context);
    }

    /**
     * Frame rate for the automatic mode: 30 with 8 or more cores, 25 with 4 or more, else 15.
     */
    public static int getAdaptiveFpsByCpu(Context context) {
        // For example, 6 cores give 25 and 2 cores give 15.
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8) {
            return 30;
        } else if (cores >= 4) {
            return 25;
        }
        return 15;
    }
}

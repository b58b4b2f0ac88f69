package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.util.ViewUtils;

/**
 * 屏幕工具类
 *
 */
public class ScreenUtils {

    /**
     * 获取屏幕宽度
     *
     *
     * @param context 上下文
     * @return 屏幕宽度（像素），无法获取时返回 1280
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // With no WindowManager service, fall back to a fixed 1280 px width.
        if (null == windowManager) {
            return 1280;
        }
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度
     *
     *
     * @param context 上下文
     * @return 屏幕高度（像素），无法获取时返回 720
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Same fallback rule as getScreenWidth, with a fixed 720 px height.
        if (null == windowManager) {
            return 720;
        }
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * dp 转 px
     *
     *
     * @param context  上下文
     * @param dipValue dp 值
     * @return 对应像素值
     */
    public static int dpToPx(Context context, float dipValue) {
        float density = context.getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 3 dp at density 1.5
        // is 4.5, giving 5 rather than 4.
        return (int) (dipValue * density + 0.5f);
    }


    public static int dpToPx(float dipValue, Context context) {
        return dpToPx(context, dipValue);
    }

    public static int dp2px(Context context, float dipValue) {
        return dpToPx(context, dipValue);
    }

    public static int dp2px(float dipValue, Context context) {
        return dpToPx(context, dipValue);
    }

    public static int pxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return pxToDp(context, pxValue);
    }

    public static int spToPx(Context context, float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * The height of a system dimension resource, 0 where the system has none.
     */
    private static int getSystemDimension(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return context.getResources().getDisplayMetrics();
        }
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * The full width of the display, system bars included.
     */
    public static int getRealScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * The height of the display area apps are given (system bars left out).
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The top of the window's visible frame, i.e. the space the status bar takes.
     */
    public static int getVisibleFrameTop(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * The height of the navigation bar as it shows now: the part of the real display below the
     * window's visible frame, 0 when the bar is hidden.
     */
    public static int getVisibleNavigationBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int realHeight = getRealMetrics(activity).heightPixels;
        int navigationBarHeight = getNavigationBarHeight(activity);
        int hidden = realHeight - rect.bottom;
        return hidden > 0 && hidden <= navigationBarHeight ? hidden : 0;
    }

    public static int getTitleBarHeight(Activity activity) {
        return ViewUtils.getTitleBarHeight(activity);
    }

    public static int getMinKeyboardHeight(Activity activity) {
        return ViewUtils.getMinKeyboardHeight(activity);
    }

    private static int toDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The rotation of the activity's display in degrees: 0, 90, 180 or 270.
     */
    public static int getActivityRotation(Activity activity) {
        return toDegrees(activity.getWindowManager().getDefaultDisplay().getRotation());
    }

    /**
     * The rotation of the default display in degrees: 0, 90, 180 or 270.
     */
    public static int getContextRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        return toDegrees(windowManager.getDefaultDisplay().getRotation());
    }

    /**
     * The size of the picture this phone sends: the real display size in its natural (portrait)
     * orientation, or as it shows now when followRotation is true.
     */
    public static Point getStreamResolution(Context context, boolean followRotation) {
        DisplayMetrics metrics = getRealMetrics(context);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (!followRotation && width > height) {
            return new Point(height, width);
        }
        return new Point(width, height);
    }

    /**
     * The frame rate for the automatic setting: the display's refresh rate, capped at 30.
     */
    public static int getRecommendedFps(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 15;
        }
        Display display = windowManager.getDefaultDisplay();
        int refreshRate = (int) display.getRefreshRate();
        return refreshRate <= 0 ? 15 : Math.min(30, refreshRate);
    }

    /**
     * Hides the status and navigation bars until the user swipes them back in.
     */
    public static void setImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows the system bars again.
     */
    public static void resetSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static int getTextWidth(String text, Paint paint) {
        return (int) paint.measureText(text);
    }

    public static int getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    private static Paint textPaint(Context context, int textSizeSp) {
        Paint paint = new Paint();
        paint.setTextSize(spToPx(context, textSizeSp));
        return paint;
    }

    /**
     * The width of a masked phone number (e.g. 188****8888) drawn at the given size in sp.
     */
    public static float getNumberTextWidth(Context context, int numberSizeSp) {
        return textPaint(context, numberSizeSp).measureText("188****8888");
    }

    /**
     * How far a text of titleSizeSp must move down so that it is centred on a phone number drawn
     * at numberSizeSp.
     */
    public static float getTextTopOffset(Context context, int numberSizeSp, String title, int titleSizeSp) {
        Paint.FontMetrics number = textPaint(context, numberSizeSp).getFontMetrics();
        Paint.FontMetrics text = textPaint(context, titleSizeSp).getFontMetrics();
        float numberHeight = number.descent - number.ascent;
        float textHeight = text.descent - text.ascent;
        return Math.max(0f, (numberHeight - textHeight) / 2f);
    }

    /**
     * Asks the host for its display modes and picks the one that best fits this phone: the mode
     * whose aspect ratio is nearest the phone's (in landscape), the larger one on a tie, and none
     * larger than the phone's screen where a smaller one fits as well.
     */
    public static DSPSetting enumBestDisplaySetting(Context context, RemoteDesktopJni desktop) {
        DSPSetting[] modes = new DSPSetting[50];
        desktop.EnumDisplaySetting(modes);
        DisplayMetrics metrics = getRealMetrics(context);
        int screenW = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenH = Math.min(metrics.widthPixels, metrics.heightPixels);
        float screenRatio = screenH == 0 ? 0f : (float) screenW / screenH;
        DSPSetting best = null;
        float bestDiff = Float.MAX_VALUE;
        for (DSPSetting mode : modes) {
            if (mode == null || mode.getWidth() <= 0 || mode.getHeight() <= 0) {
                continue;
            }
            boolean fits = mode.getWidth() <= screenW && mode.getHeight() <= screenH;
            float diff = Math.abs((float) mode.getWidth() / mode.getHeight() - screenRatio) + (fits ? 0f : 1f);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && mode.getWidth() * mode.getHeight() > best.getWidth() * best.getHeight())) {
                best = mode;
                bestDiff = diff;
            }
        }
        return best;
    }
}

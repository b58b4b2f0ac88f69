package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.util.StatusBarUtil;

/**
 * Status bar handling of the pages: height, translucency and icon colour for light, dark and the
 * game skin.
 */
public class DisplayUtils {

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * Lays the page out under a status bar of black at alpha (0 to 255); offsetView, when given,
     * moves down by the bar's height.
     */
    public static void setStatusBarColor(Activity activity, int alpha, View offsetView) {
        if (activity != null) {
            StatusBarUtil.setTranslucentForImageView(activity, alpha, offsetView);
        }
    }

    /**
     * Light icons, for a page with a dark background.
     */
    public static void setStatusBarDark(Activity activity) {
        if (activity != null) {
            StatusBarUtil.setDarkMode(activity);
        }
    }

    /**
     * Dark icons, for a page with a light background.
     */
    public static void setStatusBarLight(Activity activity) {
        if (activity != null) {
            StatusBarUtil.setLightMode(activity);
        }
    }

    /**
     * The status bar of the dark pages (terminal, client login).
     */
    public static void applyStatusBarStyle(Activity activity) {
        setStatusBarDark(activity);
    }

    /**
     * The game skin is dark.
     */
    public static void applyGameSkinUi(Activity activity) {
        setStatusBarDark(activity);
    }

    public static void applyDefaultSkinUi(Activity activity) {
        setStatusBarLight(activity);
    }
}

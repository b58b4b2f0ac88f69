package app.screen;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the display awake while a remote page is in front.
 */
public class ScreenOnHelper {

    public static void setKeepScreenOn(boolean keepOn, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}

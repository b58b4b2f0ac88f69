/*
 * Maps a stored frame-rate key to a number of frames per second.
 */
package app.util;

import app.ads2.ScreenUtils;
import android.content.Context;

public class FpsSettings {
    public static final String KEY_FPS_10 = "FPS_10";
    public static final String KEY_FPS_15 = "FPS_15";
    public static final String KEY_FPS_20 = "FPS_20";
    public static final String KEY_FPS_25 = "FPS_25";
    public static final String KEY_FPS_30 = "FPS_30";
    public static final String KEY_AUTO_FPS = "AUTO_FPS";
    /**
     * FPS_15 and any unrecognised key give 15, and AUTO_FPS asks ScreenUtils for a value. A null
     * key throws NullPointerException from the string switch.
     */
    public static int resolveFps(String fpsV, Context ctx) {
        switch (fpsV) {
            case KEY_FPS_10: return 10;
            case KEY_FPS_20: return 20;
            case KEY_FPS_25: return 25;
            case KEY_FPS_30: return 30;
            case KEY_AUTO_FPS: return ScreenUtils.getRecommendedFps(ctx);
            case KEY_FPS_15:
            default: return 15;
        }
    }




}

/*
 * Converts a stored frame-rate key into a frames-per-second limit. The fixed keys give 10, 15, 20,
 * 25 or 30, AUTO takes a CPU-based value from DisplayUtils for the given context, and any other
 * key falls back to 15.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import com.brivatia.sunlogin.utils.DisplayUtils;

public class FPSUtils {

    public static final String FPS_10 = "FPS_10";
    public static final String FPS_15 = "FPS_15";
    public static final String FPS_20 = "FPS_20";
    public static final String FPS_25 = "FPS_25";
    public static final String FPS_30 = "FPS_30";
    public static final String AUTO = "AUTO_FPS";


    /**
     * 获取当前的FPS 配置的值
     * @param fpsType
     * @return
     */
    public static int getFps(String fpsType, Context context) {
        int fpsLimit = 0;
        // A switch on a String needs fpsType to be non-null; null throws NullPointerException.
        switch (fpsType) {
            case FPS_10:
                fpsLimit = 10;
                break;

            case FPS_20:
                fpsLimit = 20;
                break;

            case FPS_25:
                fpsLimit = 25;
                break;

            case FPS_30:
                fpsLimit = 30;
                break;

            case AUTO:
                fpsLimit = DisplayUtils.getAdaptiveFpsByCpu(context);
                break;

            // Because FPS_15 shares the default, an unknown key such as "FPS_60" also yields 15.
            case FPS_15:
            default:
                fpsLimit = 15;
                break;
        }
        return fpsLimit;
    }
}

/*
 * Wraps the system Vibrator service; both vibrate methods do nothing on a device that reports no
 * vibrator.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * isRepeat is the repeat index into pattern: -1 plays it once, and 0 or more loops from that
     * element until cancelVibrate.
     */
    public static void vibrate(Context context, long[] pattern, int isRepeat) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            vib.vibrate(pattern, isRepeat);
        }
    }

    /**
     * Stops vibration without the hasVibrator check.
     */
    public static void cancelVibrate(Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.cancel();
    }
}

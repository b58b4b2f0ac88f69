/*
 * Holds process-wide static listener slots and forwards events to them. initAdListeners points the
 * ad-click slot at notifyClick, so after it runs notifyAdClick reaches whatever ClickListener
 * setOnLayoutListener stored last. Each notify method does nothing while its slot is null.
 */
package app.util;

import android.content.Context;

public class AdCallbacks {
    public static final String TAG = "y4";
    public static boolean enabled;
    public static ClickListener clickListener;
    public static AdClickListener adClickListener;
    public static ShowListener showListener;

    public AdCallbacks() {
    }

    public static void clearShowListener() {
        if (showListener != null) {
            showListener = null;
        }

    }

    public static void initAdListeners(Context context) {
        preload(context);
        setOnFoldoutListener(AdCallbacks::notifyClick);
    }

    public static void notifyAdClick() {
        if (adClickListener != null) {
            adClickListener.onAdClick();
        }

    }

    public static void notifyClick() {
        if (clickListener != null) {
            clickListener.onClick();
        }

    }

    public static void preload(Context context) {
    }

    public static void release(Context context) {
    }

    /**
     * Private, so initAdListeners is the only way to fill adClickListener; each call replaces the
     * previous listener.
     */
    private static void setOnFoldoutListener(AdClickListener listener) {
        adClickListener = listener;
    }

    public static void setOnLayoutListener(ClickListener listener) {
        clickListener = listener;
    }


    public interface ClickListener {
        void onClick();
    }

    public interface AdClickListener {
        void onAdClick();
    }

    public interface ShowListener {
        void show();
    }
}

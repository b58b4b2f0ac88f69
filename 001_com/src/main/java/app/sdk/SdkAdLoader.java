package app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.listener2.NativeAdListener;
import app.listener2.SplashAdEventListener;

/**
 * Loads the advertising SDK's native and splash advertisements. No advertising network is linked
 * into this build, so every load ends in the listener's error callback ("no fill"), after the SDK
 * has been initialised; before that, loads fail as not initialised.
 */
public class SdkAdLoader {
    /** No advertisement is available for the slot. */
    public static final int ERROR_NO_FILL = 204;
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static NativeAdListener nativeListener;
    private static SplashAdEventListener splashListener;

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setNativeListener(NativeAdListener listener) {
        nativeListener = listener;
    }

    public static void setSplashListener(SplashAdEventListener listener) {
        splashListener = listener;
    }

    public static void loadNative(String unitId, ViewGroup container) {
        final NativeAdListener listener = nativeListener;
        final int code = initialized ? ERROR_NO_FILL : ERROR_NOT_INITIALIZED;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onNativeError(code, "no native advertisement for " + unitId);
            }
        });
    }

    public static void loadSplash(Activity activity, String unitId) {
        final SplashAdEventListener listener = splashListener;
        final int code = initialized ? ERROR_NO_FILL : ERROR_NOT_INITIALIZED;
        MAIN.post(() -> {
            if (listener != null) {
                listener.onSplashFailed(code, "no splash advertisement for " + unitId);
            }
        });
    }

    /**
     * Shows the loaded splash advertisement; there is never one loaded here.
     */
    public static void showSplash(Activity activity) {
    }
}

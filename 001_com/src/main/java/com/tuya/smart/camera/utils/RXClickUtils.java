package com.tuya.smart.camera.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Part of its module that the tree lacks: click handling that drops repeated taps — a view's
 * clicks go to the callback at most once per 500 ms.
 */
public final class RXClickUtils {
    private static final long WINDOW_MS = 500;

    private RXClickUtils() {
    }

    public static void clickView(View view, IRxCallback callback) {
        if (view == null || callback == null) {
            return;
        }
        final long[] last = {0};
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (now - last[0] >= WINDOW_MS) {
                last[0] = now;
                callback.rxOnClick(v);
            }
        });
    }

    public interface IRxCallback {
        void rxOnClick(View v);
    }
}

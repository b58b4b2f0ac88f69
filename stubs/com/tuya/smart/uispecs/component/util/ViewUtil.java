package com.tuya.smart.uispecs.component.util;

import android.os.SystemClock;
import android.view.View;

/** Stand-in for the UI spec library's view helper, which can't be had here: a click listener that ignores repeated taps. */
public class ViewUtil {
    /** Taps closer together than this are one tap. */
    private static final long REPEAT_WINDOW_MS = 500;

    /** Sets the listener on the view; a tap within REPEAT_WINDOW_MS of the last one it passed on is ignored. */
    public static void preventRepeatedClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick = -REPEAT_WINDOW_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (now - lastClick >= REPEAT_WINDOW_MS) {
                    lastClick = now;
                    listener.onClick(v);
                }
            }
        });
    }
}

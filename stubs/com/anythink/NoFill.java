// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): posts callbacks on the main thread.
package com.anythink;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}

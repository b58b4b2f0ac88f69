// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): posts no-fill errors on the main thread.
package com.windmill.sdk;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    public static WindMillError error() {
        return new WindMillError(WindMillError.ERROR_AD_NO_FILL, "no ad");
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}

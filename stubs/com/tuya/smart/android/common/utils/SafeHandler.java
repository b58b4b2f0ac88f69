package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the smart-home SDK's handler, which can't be had here: a Handler on the main looper unless told another. */
public class SafeHandler extends Handler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}

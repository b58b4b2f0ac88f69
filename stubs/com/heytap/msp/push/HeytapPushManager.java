// Stand-in for the OPPO/HeyTap push SDK (com.heytap, not served here): the push entry. No HeyTap push service is present: registering reports an error (the phone does
// not support it), no register id is given and no push arrives.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /** The error code reported when the phone has no HeyTap push service. */
    public static final int ERROR_NOT_SUPPORTED = -2;

    private static ICallBackResultService sCallback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        sCallback = callback;
        if (callback != null) {
            final String pkg = context.getPackageName();
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onError(ERROR_NOT_SUPPORTED, "push is not supported on this device", pkg, null));
        }
    }

    public static void getPushStatus() {
    }

    public static void getNotificationStatus() {
    }

    static ICallBackResultService callback() {
        return sCallback;
    }
}

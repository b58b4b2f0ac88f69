// Stand-in for the vivo push SDK (com.vivo.push, not served here): the push client. No vivo push service is present: every switch and alias call reports the
// "not supported" state (101) and no push arrives.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {

    /** The state reported when the phone has no vivo push service. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void initialize(PushConfig config) {
    }

    public void turnOnPush(IPushActionListener listener) {
        report(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        report(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        report(listener);
    }

    public String getRegId() {
        return null;
    }

    private void report(IPushActionListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onStateChanged(STATE_NOT_SUPPORTED));
        }
    }
}

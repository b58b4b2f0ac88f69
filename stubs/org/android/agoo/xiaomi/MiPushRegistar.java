// Stand-in for Umeng's xiaomi push channel (org.android.agoo.xiaomi.MiPushRegistar, not served here): registers the phone maker's
// push channel for Umeng push. That channel's service is not present, so nothing is registered and no push
// arrives through it.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    private MiPushRegistar() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}

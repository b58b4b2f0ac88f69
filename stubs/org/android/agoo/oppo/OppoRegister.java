// Stand-in for Umeng's oppo push channel (org.android.agoo.oppo.OppoRegister, not served here): registers the phone maker's
// push channel for Umeng push. That channel's service is not present, so nothing is registered and no push
// arrives through it.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}

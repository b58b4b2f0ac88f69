// Stand-in for Umeng's honor push channel (org.android.agoo.honor.HonorRegister, not served here): registers the phone maker's
// push channel for Umeng push. That channel's service is not present, so nothing is registered and no push
// arrives through it.
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {

    private HonorRegister() {
    }

    public static void register(Context context) {
    }
}

// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo.VivoRegister, not served here): registers the phone maker's
// push channel for Umeng push. That channel's service is not present, so nothing is registered and no push
// arrives through it.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    private VivoRegister() {
    }

    public static void register(Context context) {
    }
}

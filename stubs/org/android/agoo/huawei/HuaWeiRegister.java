// Stand-in for Umeng's huawei push channel (org.android.agoo.huawei.HuaWeiRegister, not served here): registers the phone maker's
// push channel for Umeng push. That channel's service is not present, so nothing is registered and no push
// arrives through it.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}

// Stand-in for the Meishu ad SDK (com.meishu.sdk, not served here; the SDK ships with obfuscated class names, which the callers use): the SDK's ad-loading step that runs after the permission check. No ad source is here, so it
// loads nothing and no ad is shown.
package com.meishu.sdk.core.utils;

import android.content.Context;

import com.meishu.sdk.core.ad.AdSlot;
import com.meishu.sdk.platform.ms.c_2;

import java.util.List;

public class f_2 {

    private f_2() {
    }

    public static void a(List list, p0_2.a_2 callback, c_2 provider, boolean first, boolean second, boolean third,
                         Context context, AdSlot adSlot, boolean permitted) {
    }
}

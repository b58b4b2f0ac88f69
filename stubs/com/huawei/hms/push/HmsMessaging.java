// Stand-in for Huawei HMS Push (com.huawei.hms, not served here): push switches; kept, no push arrives.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private boolean autoInitEnabled;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}

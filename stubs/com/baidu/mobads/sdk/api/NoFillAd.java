// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): the common part of the ad kinds below: an ad that never loads, so it is never ready and show()
// shows nothing; bidding reports are accepted and dropped.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

abstract class NoFillAd {

    protected final Handler handler = new Handler(Looper.getMainLooper());

    public boolean isReady() {
        return false;
    }

    public String getECPMLevel() {
        return "";
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason, Map<String, Object> info) {
    }

    public void destroy() {
    }
}

// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): SDK initialisation; init() reports success (nothing remote is set up).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAdConfig {

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private final BDAdInitListener listener;

    private BDAdConfig(Builder b) {
        listener = b.listener;
    }

    public void init() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::success);
        }
    }

    public static class Builder {
        private BDAdInitListener listener;

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setWXAppid(String wxAppId) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}

// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): the SDK settings.
package com.kwad.sdk.api;

public class SdkConfig {

    final String appId;
    final String appName;
    final KsInitCallback startCallback;

    private SdkConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        startCallback = b.startCallback;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private KsInitCallback startCallback;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            this.startCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}

// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): SDK settings.
package com.windmill.sdk;

public class WMAdConfig {

    private final WMCustomController customController;

    private WMAdConfig(Builder b) {
        customController = b.customController;
    }

    public static class Builder {
        private WMCustomController customController;

        public Builder customController(WMCustomController controller) {
            customController = controller;
            return this;
        }

        public WMAdConfig build() {
            return new WMAdConfig(this);
        }
    }
}

// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the ad networks to initialise.
package com.windmill.sdk;

import java.util.ArrayList;
import java.util.List;

public class WMNetworkConfig {

    private final List<WMAdnInitConfig> configs;

    private WMNetworkConfig(List<WMAdnInitConfig> configs) {
        this.configs = configs;
    }

    public static class Builder {
        private final List<WMAdnInitConfig> configs = new ArrayList<>();

        public Builder addInitConfig(WMAdnInitConfig config) {
            configs.add(config);
            return this;
        }

        public WMNetworkConfig build() {
            return new WMNetworkConfig(configs);
        }
    }
}

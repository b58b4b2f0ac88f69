// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): settings for showing an ad.
package com.anythink.core.api;

public class ATShowConfig {

    private final String customExt;

    private ATShowConfig(Builder b) {
        customExt = b.customExt;
    }

    public static class Builder {
        private String customExt;

        public Builder showCustomExt(String customExt) {
            this.customExt = customExt;
            return this;
        }

        public ATShowConfig build() {
            return new ATShowConfig(this);
        }
    }
}

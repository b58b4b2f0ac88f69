// Stand-in for the vivo push SDK (com.vivo.push, not served here): SDK settings.
package com.vivo.push;

public class PushConfig {

    private final boolean agreePrivacyStatement;

    private PushConfig(Builder b) {
        agreePrivacyStatement = b.agree;
    }

    public static class Builder {
        private boolean agree;

        public Builder agreePrivacyStatement(boolean agree) {
            this.agree = agree;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}

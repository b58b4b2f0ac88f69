// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth, not served here): a view the app adds to the login page.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    public static final int RootViewId_ROOT_VIEW_ID_BODY = 1;
    public static final int RootViewId_ROOT_VIEW_ID_TITLE_BAR = 0;

    private AuthRegisterViewConfig() {
    }

    public static class Builder {
        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();
        private View view;
        private int rootViewId;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return config;
        }
    }
}

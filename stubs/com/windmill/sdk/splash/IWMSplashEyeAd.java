// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the small view a splash may leave behind.
package com.windmill.sdk.splash;

import android.view.View;

public interface IWMSplashEyeAd {

    View getSplashView();

    void destroy();
}

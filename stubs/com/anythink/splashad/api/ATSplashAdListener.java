// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): splash events.
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATSplashAdListener {

    void onAdLoaded(boolean isTimeout);

    void onAdLoadTimeout();

    void onNoAdError(AdError error);

    void onAdShow(ATAdInfo info);

    void onAdClick(ATAdInfo info);

    void onAdDismiss(ATAdInfo info, ATSplashAdExtraInfo extraInfo);
}

// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): a loaded native ad; none is ever loaded here (ATNative.getNativeAd() is null).
package com.anythink.nativead.api;

import android.view.View;

public interface NativeAd {

    boolean isNativeExpress();

    ATNativeMaterial getAdMaterial();

    void renderAdContainer(ATNativeAdView view, View selfRenderView);

    void prepare(ATNativeAdView view, ATNativePrepareInfo info);

    void setNativeEventListener(ATNativeEventListener listener);

    void setDislikeCallbackListener(ATNativeDislikeListener listener);

    void destory();
}

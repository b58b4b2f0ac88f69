// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): draws a native ad's own layout.
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T extends WMNativeAdData> {

    View createView(Context context, int adPatternType);

    void renderAdView(View adView, T nativeAdData);
}

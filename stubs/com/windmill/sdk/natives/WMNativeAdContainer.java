// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the container a native ad is bound into; a plain FrameLayout here.
package com.windmill.sdk.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {

    public WMNativeAdContainer(Context context) {
        super(context);
    }

    public WMNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): a banner of the older API. It stays empty: once attached it tells its listener that no ad came
// (onAdFailed).
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    private AdViewListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final AdViewListener l = listener;
        if (l != null) {
            post(() -> l.onAdFailed("no ad"));
        }
    }

    public void destroy() {
        listener = null;
    }
}

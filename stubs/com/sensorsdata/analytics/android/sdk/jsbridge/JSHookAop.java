// Stand-in for Sensors Analytics' com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop, which the served SDK (5.2.1)
// lacks. The SDK uses it to hook its JS bridge into a WebView before a page loads; the callers load the page themselves
// right after, so here it does nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

import java.util.Map;

public class JSHookAop {

    private JSHookAop() {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void loadUrl(View webView, String url, Map<String, String> additionalHttpHeaders) {
    }
}

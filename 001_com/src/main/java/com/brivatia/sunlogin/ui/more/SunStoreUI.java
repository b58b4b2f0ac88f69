/*
 * Opens a fixed store page in the shared web view, with a close button shown and the app's
 * language info appended to the URL.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.util.WebViewUtils;

public class SunStoreUI extends BaseWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndUrl(getParamUrl(), R.string.tabmore_sun_store);
        showCloseView(true);
    }

    /**
     * setSplicingSymbol chooses the separator from the URL itself, and the language info follows
     * it.
     */
    private String getParamUrl() {
        String url = "https://store.vendor.example/?tab=remote";
        String symbol = WebViewUtils.setSplicingSymbol(url);
        return url + symbol + WebViewUtils.getLangInfo();
    }

}

/*
 * Shows the store web page with a close button. The URL gets a query separator chosen by
 * WebViewUtils for that base, followed by the language query.
 */
package app.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.R;

import app.util.WebViewUtils;

import app.mvp.SimpleWebFragment;

public class SunStoreFragment extends SimpleWebFragment {

    final String getSunStoreUrl(){

        final String sunStoreUrl = "https://store.example/shop.html#/";
        return sunStoreUrl + WebViewUtils.getQuerySeparator(sunStoreUrl) + WebViewUtils.getLangQuery();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndUrl(getSunStoreUrl(), R.string.tabmore_sun_store);
        showCloseView(true);
    }
}

/*
 * A BaseWebView page that builds the member page address with the app's language info and shows it
 * under the welfare title.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.util.WebViewUtils;

/**
 * 我的福利页面
 */
public class MyWelfareUI extends BaseWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query string is whatever WebViewUtils.getLangInfo returns, appended after the
        // question mark.
        String url = "https://client.vendor.example/client/member?" + WebViewUtils.getLangInfo();
        setTitleAndUrl(url, R.string.my_welfare);
    }
}

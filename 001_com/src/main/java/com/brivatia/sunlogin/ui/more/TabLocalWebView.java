/*
 * Loads a bundled local web page whose file name arrives in the WEB_VIEW_LOCAL_NAME argument.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.base.BaseLocalWebView;

/**
 * 加载本地资源的webview
 */

public class TabLocalWebView extends BaseLocalWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        setFileIndex(bundle.getString("WEB_VIEW_LOCAL_NAME"));
    }

}

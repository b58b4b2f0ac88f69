/*
 * Shows the bundled local page named myexchange through the local web view base.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.base.BaseLocalWebView;

public class TabMoreExchangeUI extends BaseLocalWebView{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFileIndex("myexchange");
    }
}

/*
 * A BaseWebView page that sets the orders title when created. It overrides setWebView to load the
 * "orders" entry through setWebViewFileIndex, using the inherited mWebView and mView.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;

public class MineOrderUI extends BaseWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.str_more_mine_order));
    }

    @Override
    protected void setWebView() {
        setWebViewFileIndex(mWebView, mView, "orders");
    }

}

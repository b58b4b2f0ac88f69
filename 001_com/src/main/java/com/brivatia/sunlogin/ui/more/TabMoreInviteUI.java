/*
 * Local web page screen that, once created, points the base web view at the "myinvite" file index.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.base.BaseLocalWebView;

public class TabMoreInviteUI extends BaseLocalWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFileIndex("myinvite");
    }

}

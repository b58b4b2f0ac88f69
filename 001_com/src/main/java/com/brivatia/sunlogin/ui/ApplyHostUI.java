/*
 * Opens a web page at the apply URL of StoreManager's current service, under the apply-host title.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.manager.StoreManager;

public class ApplyHostUI extends BaseWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndUrl(StoreManager.getServiceUsed().getApplyUrl(), getString(R.string.apply_host_title));
    }
}

/*
 * Local web page screen for the "mymember" file index, which passes optional URL parameters from
 * its arguments and reloads once after a payment success flag is raised.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.base.BaseLocalWebView;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.manager.StoreManager;

import java.util.HashMap;

public class TabMoreMember extends BaseLocalWebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String params = bundle.getString("web_view_url_param");
            // The "web_view_url_param" string is parsed into a map that is applied only when
            // parsing returns one, before the file index is set.
            HashMap<String, String> data = SLCC.getUrlParam(params);
            if (data != null) {
                setFileIndexParams(data);
            }
        }
        setFileIndex("mymember");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StoreManager.PAY_SUCCESS) {
            reload();
        }
        // The flag is cleared on every resume, so one payment success causes at most one reload.
        StoreManager.PAY_SUCCESS = false;
    }

}

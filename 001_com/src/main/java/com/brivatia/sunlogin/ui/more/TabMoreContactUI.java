/*
 * Shows the contact page in the shared web view with the full user agent, language info in the
 * query and a close button. A KeyBoardProvider is created and initialised in onCreate. When the
 * page pauses, the soft keyboard is hidden first and the provider then restores the height. The
 * provider is destroyed together with the fragment.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.util.KeyBoardProvider;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebViewUtils;

public class TabMoreContactUI extends BaseWebView {

    private KeyBoardProvider keyBoardProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyBoardProvider = new KeyBoardProvider(getActivity());
        keyBoardProvider.init();
        setFullUserAgent(true);
        setTitleAndUrl("https://www.vendor.example/client/contact?" + WebViewUtils.getLangInfo(), R.string.contact_us);
        showCloseView(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        UIUtils.hideSoftInput(mView);
        if (null != keyBoardProvider) keyBoardProvider.restoreHeight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != keyBoardProvider) keyBoardProvider.destroy();
    }
}

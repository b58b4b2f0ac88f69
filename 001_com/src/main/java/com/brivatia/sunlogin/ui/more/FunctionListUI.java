/*
 * Web-view page whose close action passes this page, the main activity and the stored user name
 * and password to PolicyDialogManagerUtils.exit.
 */
package com.brivatia.sunlogin.ui.more;

import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;

/**
 * 功能列表webview
 */

public class FunctionListUI extends BaseWebView {

    @Override
    protected void closeWindow() {
        PolicyDialogManagerUtils.exit(this, getMainActivity(), getUserName(), getPassword());
    }

}

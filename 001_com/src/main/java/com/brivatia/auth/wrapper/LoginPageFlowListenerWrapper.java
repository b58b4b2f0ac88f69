/*
 * No-op implementation of IAuthFlowListener: every callback ignores its argument, so a subclass
 * can override just the callbacks it needs.
 */
package com.brivatia.auth.wrapper;

import com.brivatia.auth.listener.IAuthFlowListener;

/**
 * 运营商登录过程包裹
 */
public class LoginPageFlowListenerWrapper implements IAuthFlowListener {

    @Override
    public boolean showAuthPage() {
        // Returns false unconditionally; per the interface contract, true is what asks for the
        // auth page.
        return false;
    }

    @Override
    public void onGetCarrierNameSuccess(String carrierName) {

    }

    @Override
    public void onCheckEnableResult() {

    }

    @Override
    public void onStartAuthPageSuccess(String data) {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginSuccess(String data) {

    }

    @Override
    public void onLoginFail(String data) {

    }


    @Override
    public void onSwitchLogin() {

    }
}

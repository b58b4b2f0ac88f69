/*
 * Wraps AuthClient to run a one-tap login page. oAuthCheck builds the page style from
 * AuthAttributes, creates a new client, registers UI click handling and starts the enable check.
 * Each callback is forwarded to an optional IAuthCheckListener. The client stays in portClient, so
 * doLogin, hideLoading and the quit methods act on the page built most recently. Each of them does
 * nothing until oAuthCheck has run, or after quitLogin drops the reference.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;

import com.brivatia.auth.AuthClient;
import com.brivatia.auth.config.PageAttributes;
import com.brivatia.auth.listener.IPageUIClickListener;
import com.brivatia.auth.wrapper.LoginPageFlowListenerWrapper;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AuthAttributes;
import com.brivatia.sunlogin.interfaces.IAuthCheckListener;
import com.brivatia.sunlogin.interfaces.IAuthCheckProcess;

public class AuthCheckImpl implements IAuthCheckProcess {
    private static final String TAG = AuthCheckImpl.class.getSimpleName();
    private AuthClient portClient;

    @Override
    public void oAuthCheck(Activity activity, String appId, AuthAttributes authAttributes, final IAuthCheckListener authCheckListener) {

        // Most styling comes from authAttributes, but the two privacy entries, their link color
        // and the page background are fixed here.
        PageAttributes pageAttributes = new PageAttributes.Builder()
                .navConfig(authAttributes.getNavColor(),
                        authAttributes.getNavReturnImgPath(),
                        authAttributes.getNavTitleText(),
                        authAttributes.getNavTitleTextColorId(),
                        authAttributes.getNavTitleTextSizeDp())
                .appLogo(authAttributes.getAppLogo())
                .phoneNum(authAttributes.getPhoneNumColorId(), authAttributes.getPhoneNumSizeDp())
                .loginBtn(authAttributes.getLogBtnBackgroundPath(),
                        authAttributes.getLoginBtnText(),
                        authAttributes.getLoginBtnColorId(),
                        authAttributes.getLoginBtnSizeDp())
                .switchLogin(authAttributes.getSwitchText(),
                        authAttributes.getSwitchTextColor(),
                        authAttributes.getSwitchTextDp())
                .privacy(authAttributes.getAgreePrivacyTip(),
                        authAttributes.getAgreePrivacyTipColorId(),
                        authAttributes.getPrivacyToastId())
                .setIsBindMobile(authAttributes.isBindMobile())
                .customLayoutId(authAttributes.getCustomLayoutId(), authAttributes.getCustomLayoutViews())
                .privacyOne(R.string.oray_user_policy, R.color.color_link, "http://links.example/user-policy")
                .privacyTwo(R.string.oray_policy, R.color.color_link, "http://links.example/privacy-policy")
                .pageBackgroundPath("g_ui_bg1")
                .build();

        // Each call replaces any earlier client reference held in portClient.
        portClient = new AuthClient();
        portClient.initAuth(activity, appId, 0);
        portClient.newConfig(false, pageAttributes, new IPageUIClickListener() {
            @Override
            public void onPageClick(int pos) {
                // Page clicks and switch-login close the login page before notifying the listener.
                portClient.quitLoginPage();
                if (authCheckListener != null) {
                    authCheckListener.onPageClick(pos);
                }
            }

            @Override
            public void onSwitchLoginClick() {
                portClient.quitLoginPage();
                if (authCheckListener != null) {
                    authCheckListener.onSwitchLoginClick();
                }
            }

            @Override
            public void onSwitchBindClick() {
                // The bind switch and user cancel leave the page open and only notify the
                // listener.
                if (authCheckListener != null) {
                    authCheckListener.onSwitchBindClick();
                }
            }

            @Override
            public void onUserCancel() {
                if (authCheckListener != null) {
                    authCheckListener.onUserCancel();
                }
            }
        });
        portClient.checkLoginEnable(new LoginPageFlowListenerWrapper() {
            @Override
            public void onStartAuthPageSuccess(String msg) {
                // The start, enable-check and carrier callbacks call the wrapper's super method
                // first; the login success and failure callbacks only log and forward.
                super.onStartAuthPageSuccess(msg);
                if (authCheckListener != null) {
                    authCheckListener.onStartAutoCheck();
                }
            }

            @Override
            public void onCheckEnableResult() {
                super.onCheckEnableResult();
                if (authCheckListener != null) {
                    authCheckListener.onCheckEnableResult();
                }
            }

            @Override
            public void onGetCarrierNameSuccess(String msg) {
                super.onGetCarrierNameSuccess(msg);
                if (authCheckListener != null) {
                    authCheckListener.onGetCarrierNameSuccess(msg);
                }
            }

            @Override
            public void onLoginSuccess(String msg) {
                LogUtil.i(TAG, "onLoginSuccess>>>>" + msg);
                if (authCheckListener != null) {
                    authCheckListener.onLoginSuccess(msg);
                }
            }

            @Override
            public void onLoginFail(String msg) {
                LogUtil.i(TAG, "onLoginFail>>>" + msg);
                if (authCheckListener != null) {
                    authCheckListener.onLoginFail(msg);
                }
            }

            @Override
            public boolean showAuthPage() {
                // Returns false when no listener is set; otherwise the listener decides.
                return authCheckListener != null && authCheckListener.showAuthPage();
            }
        });
    }

    @Override
    public void doLogin() {
        if (portClient != null) {
            // Does nothing until oAuthCheck has created a client.
            portClient.doLogin(10000);
        }
    }


    @Override
    public void quitLogin() {
        if (portClient != null) {
            // Only drops the reference without calling the client. Later doLogin, hideLoading and
            // quit calls become no-ops until oAuthCheck runs again.
            portClient = null;
        }
    }

    @Override
    public void quitLoginPage() {
        if (portClient != null) {
            portClient.quitLoginPage();
        }
    }

    @Override
    public void hideLoading() {
        if (portClient != null) {
            portClient.hideLoading();
        }
    }

    @Override
    public void quitLoginHideLoading() {
        if (portClient != null) {
            // Hides the loading indicator first, then closes the login page.
            portClient.hideLoading();
            portClient.quitLoginPage();
        }
    }
}

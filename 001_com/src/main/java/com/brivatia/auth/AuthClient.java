/*
 * Wraps the one-tap phone-number login SDK for a host Activity. initAuth creates the SDK helper
 * together with a token listener and picks a BaseUIConfig layout. newConfig styles the page, and
 * checkLoginEnable and doLogin start SDK requests whose results come back through that listener.
 * The listener maps result codes onto IAuthFlowListener callbacks and decides whether to close the
 * page and hide the loading view. The helper, UI config and flow listener are shared, so initAuth
 * must run before any other call, and checkLoginEnable is where authListener gets set.
 */
package com.brivatia.auth;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.brivatia.auth.config.BaseUIConfig;
import com.brivatia.auth.config.FullPortConfig;
import com.brivatia.auth.config.PageAttributes;
import com.brivatia.auth.listener.IAuthFlowListener;
import com.brivatia.auth.listener.IPageUIClickListener;
import com.brivatia.auth.util.DisplayUtils;

/**
 * 认证SDK快速登陆功能封装
 *
 */

@SuppressWarnings("all")
public class AuthClient {
    /**
     * Null when the orientation flag is neither 0 nor 1 or when reflective creation fails;
     * newConfig then does nothing.
     */
    private BaseUIConfig mUIConfig;
    private Context context;
    private PageAttributes attributes;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    /**
     * Set only by checkLoginEnable and read by the token callbacks.
     */
    private IAuthFlowListener authListener;

    /**
     * 初始化认证基本信息
     *
     * @param context     ={@link Activity}
     * @param orientation 授权页面方向，0为竖屏，1为横屏
     */
    public void initAuth(Activity context, String sdkInfo, int orientation) {
        this.context = context;
        // Must come before the config is built, so that the config receives the newly created
        // helper.
        sdkInit(sdkInfo);
        mUIConfig = BaseUIConfig.init(orientation, context, this.mPhoneNumberAuthHelper);
    }

    /**
     * 初始化认证基本信息
     *
     * @param context   ={@link Activity}
     * @param uiAuthCls 认证UI层配置页
     */
    public void initAuth(Activity context, Class<FullPortConfig> uiAuthCls, String sdkInfo) {
        this.context = context;
        sdkInit(sdkInfo);
        try {
            // The no-arg constructor leaves the fields empty, so they are filled in by hand. Here
            // mContext is the Activity itself, unlike the two-argument constructor, which stores
            // the application context.
            mUIConfig = uiAuthCls.newInstance();
            mUIConfig.mContext = context;
            mUIConfig.mActivity = context;
            mUIConfig.mAuthHelper = mPhoneNumberAuthHelper;
        } catch (IllegalAccessException | InstantiationException e) {
            // On failure mUIConfig keeps its earlier value, which is null on a first call.
            e.printStackTrace();
        }
    }

    /**
     * 一键登录属性设置
     *
     * @param debug      是否开启SDK日志
     * @param attributes 属性details
     * @param listener   监听
     */
    public AuthClient newConfig(boolean debug, PageAttributes attributes, IPageUIClickListener listener) {
        this.attributes = attributes;
        // When this is skipped, SDK logging is left unchanged too; returning this allows chained
        // calls.
        if (mUIConfig != null && attributes != null) {
            mUIConfig.configAuthPage(attributes, listener);
            mPhoneNumberAuthHelper.getReporter().setLoggerEnable(debug);
        }
        return this;
    }

    /**
     * 检测是否支持一键登录
     *
     * @param authListener 登录流程监听
     */
    public void checkLoginEnable(IAuthFlowListener authListener) {
        this.authListener = authListener;
        // The answer comes back asynchronously through the token listener, not as a return value.
        mUIConfig.checkLoginEnable();
    }

    /**
     * 一键登录，自定义timeout
     *
     * @param timeOut 接口超时时间
     */
    public void doLogin(int timeOut) {
        oneKeyLogin(timeOut);
    }

    /**
     * 一键登录
     */
    public void doLogin() {
        oneKeyLogin(3000);
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        mUIConfig.hideLoading();
    }

    /**
     * 释放授权页面所占资源
     */
    public void quitLoginPage() {
        mUIConfig.quitLoginPage();
    }

    private void sdkInit(String sdkInfo) {
        // Token结果回调监听
        mTokenResultListener = new TokenResultListener() {
            // Loading is hidden for every code except 600000. That code instead closes the page
            // and hides loading only when the listener is absent or showAuthPage is false. Any
            // exception also hides it.
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // 授权页唤起成功
                    if ("600001".equals(tokenRet.getCode())) {
                        authListener.onStartAuthPageSuccess(tokenRet.getCode());
                    }
                    // 当前设备、环境，不支持一键登录也会以该方法返回
                    if ("600013".equals(tokenRet.getCode()) ||
                            "600024".equals(tokenRet.getCode())
                    ) {
                        authListener.onCheckEnableResult();
                    }

                    if ("600000".equals(tokenRet.getCode())) {
                        //获取运营商信息
                        String operatorType = mPhoneNumberAuthHelper.getCurrentCarrierName();
                        String operator = DisplayUtils.getCurrentCarrierName(operatorType, context);
                        if (authListener != null) {
                            authListener.onGetCarrierNameSuccess(operator);
                            authListener.onLoginSuccess(tokenRet.getToken());
                        }
                        // 获取token成功
                        if (authListener == null || !authListener.showAuthPage()) {
                            quitLoginPage();
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Hidden before parsing, so it happens even when the JSON is malformed.
                hideLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // 用户点击“返回”、用户点击“切换其它方式”或其他失败
                    if ("700000".equals(tokenRet.getCode())) {
                        if (authListener != null) authListener.onLoginCancel();
                    } else if ("700001".equals(tokenRet.getCode())) {
                        if (authListener != null) authListener.onSwitchLogin();
                    } else {
                        if (authListener != null) authListener.onLoginFail(tokenRet.getCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whatever the code or parse outcome: the page closes unless a listener
                    // keeps it open through showAuthPage.
                    if (authListener == null || !authListener.showAuthPage()) {
                        quitLoginPage();
                    }
                }
            }
        };

        // The listener is created first because the helper receives it here; the SDK info is
        // applied only after clearPreInfo.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);

        //SDK初始化
        mPhoneNumberAuthHelper.clearPreInfo();
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);
    }

    /**
     * 一键登录
     */
    private void oneKeyLogin(int timeOut) {
        getLoginToken(timeOut);
    }

    /**
     * 调用一键登录 取号
     */
    private void getLoginToken(int timeOut) {
        //获取token
        mPhoneNumberAuthHelper.getLoginToken(context, timeOut);
    }
}

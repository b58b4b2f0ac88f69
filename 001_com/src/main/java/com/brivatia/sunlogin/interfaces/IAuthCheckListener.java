/*
 * Listener for a phone-number authentication flow: results, cancel, start of auto-checking, switch
 * clicks, carrier name and page clicks. showAuthPage is the only method that returns a value, so
 * the caller asks the listener whether the page is shown.
 */
package com.brivatia.sunlogin.interfaces;

public interface IAuthCheckListener {
    //认证成功
    void onLoginSuccess(String phoneNum);
    //认证失败
    void onLoginFail(String errorCode);
    //用户取消认证
    void onUserCancel();
    //启动自动认证策略
    void onStartAutoCheck();
    //切换登录方式
    void onSwitchLoginClick();
    //切换绑定号码
    void onSwitchBindClick();
    //页面是否显示
    boolean showAuthPage();

    void onCheckEnableResult();

    void onGetCarrierNameSuccess(String carrierName);

    void onPageClick(int viewIndex);
}

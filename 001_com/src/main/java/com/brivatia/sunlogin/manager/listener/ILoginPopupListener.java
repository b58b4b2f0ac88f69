/*
 * Actions a login popup reports: a resend request, a cancel, or a timeout.
 */
package com.brivatia.sunlogin.manager.listener;

public interface ILoginPopupListener {

    /**
     * 点击发送重试
     */
    void sendResend();
    /**
     * 请求失败
     */
    void doCancel(boolean confirm);

    /**
     * 请求超时
     */
    void requestTimeOut();
}

package com.brivatia.auth.listener;

/**
 * Auth login flow listener
 */
public interface IAuthFlowListener {


    /**
     * @return show auth page when return true
     */
    boolean showAuthPage();


    /**
     * Receives the carrier name. Implementations should accept an empty string, because
     * DisplayUtils.getCurrentCarrierName returns one for unknown codes.
     */
    void onGetCarrierNameSuccess(String carrierName);

    /**
     * check operator has enabled
     */
    void onCheckEnableResult();

    /**
     * start auth login when has enabled
     *
     * @param data auth page start result
     */
    void onStartAuthPageSuccess(String data);

    /**
     * cancel login listener
     */
    void onLoginCancel();

    /**
     * auth login success callback
     *
     * @param data login result
     */
    void onLoginSuccess(String data);

    /**
     * auth login failed callback
     *
     * @param data login failure info
     */
    void onLoginFail(String data);

    /**
     * User switches login mode
     */
    void onSwitchLogin();


}

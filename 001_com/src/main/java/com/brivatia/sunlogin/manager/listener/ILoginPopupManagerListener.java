/*
 * Adds popup show and dismiss notifications to the ILoginPopupListener actions.
 */
package com.brivatia.sunlogin.manager.listener;

public interface ILoginPopupManagerListener extends ILoginPopupListener {

    /**
     * loginPopup 消失
     */
    void onDismiss();

    /**
     * loginPopup 显示
     */
    void onShow();
}

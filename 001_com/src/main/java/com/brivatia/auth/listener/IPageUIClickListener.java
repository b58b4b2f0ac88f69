package com.brivatia.auth.listener;

/**
 * page ui click listener
 */
public interface IPageUIClickListener {

    /**
     * When the user clicks on the specified control, the xml ID of the control is obtained
     *
     * @param viewId control id
     */
    void onPageClick(int viewId);

    /**
     * switch login button clicked
     */
    void onSwitchLoginClick();

    /**
     * User clicks Cancel button
     */
    void onUserCancel();

    /**
     * 切换到第三方绑定按钮
     */
    void onSwitchBindClick();


}

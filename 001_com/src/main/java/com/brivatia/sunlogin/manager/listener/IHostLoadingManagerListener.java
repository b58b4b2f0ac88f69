/*
 * Callbacks that drive a loading view for a host request: starting, cancelling, showing a retry
 * view, updating its text, dismissing it, and registering the ILoginPopupManagerListener that
 * handles retry and cancel.
 */
package com.brivatia.sunlogin.manager.listener;

import android.view.View;

public interface IHostLoadingManagerListener {

    /**
     * 开始正常请求
     */
    void startRequest();

    /**
     * 取消请求
     */
    void cancelRequest();

    /**
     * 展示重试
     */
    void showResendView();

    /**
     * 收到请求信息
     */
    void setRequestInfo(String text);

    /**
     * 隐藏loading
     */
    void dismissLoading();

    /**
     * 设置重试等操作的回调
     */
    void setHostLoginPopupListener(ILoginPopupManagerListener listener);

    /**
     * 显示loading的视图
     */
    void showAtToken(View view);

    /**
     * 更新Loading文字
     * @param taskMessage 任务信息
     */
    void updateLoadingText(String taskMessage);

    boolean isShowLoading();
}

/*
 * Callbacks for the KVM IP step: clear the loading state, take a KVM network test result, or show
 * a confirm dialog.
 */
package com.brivatia.sunlogin.ui.guide.view;

import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.TestKvmNetworkBean;

public interface IGuideKvmSetIpView extends IBaseView {
    void cancelLoadingStatus(boolean b);

    void onKvmTestNetwork(TestKvmNetworkBean kvmNetworkBean);

    void showConfirmDialog(int resId);
}

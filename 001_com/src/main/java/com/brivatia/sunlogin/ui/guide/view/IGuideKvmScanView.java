/*
 * Callbacks for the KVM scan step: the result of a KVM network test and the list of KVM hosts
 * found.
 */
package com.brivatia.sunlogin.ui.guide.view;

import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.Host;

import java.util.ArrayList;

public interface IGuideKvmScanView extends IBaseView {

    void onKvmTestNetwork(TestKvmNetworkBean kvmNetworkBean);

    void updateKvmHost(ArrayList<Host> hostList);
}

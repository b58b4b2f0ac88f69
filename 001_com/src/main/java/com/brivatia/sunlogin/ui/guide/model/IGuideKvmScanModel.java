/*
 * Contract for discovering KVM devices, reading the host list, attaching a HostManager and testing
 * the network at one IP address.
 */
package com.brivatia.sunlogin.ui.guide.model;

import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;

import io.reactivex.Flowable;

import java.util.ArrayList;

public interface IGuideKvmScanModel {

    Flowable<String> kvmDiscovery();

    Flowable<ArrayList<Host>> getAllHosts();

    void setHostManagerListener(HostManager hostManager);

    Flowable<TestKvmNetworkBean> kvmTestNetWork(String ip);

}

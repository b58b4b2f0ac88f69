/*
 * Contract for applying an IP configuration, including a DHCP flag, and for testing the network at
 * an address.
 */
package com.brivatia.sunlogin.ui.guide.model;

import com.brivatia.sunlogin.bean.TestKvmNetworkBean;

import io.reactivex.Flowable;

public interface IGuideKvmSetIpModel {

    Flowable<Integer> kvmSetIP(String keycode, int dhcp, String ip, String mask, String gw, String dns1, String dns2);

    Flowable<TestKvmNetworkBean> kvmTestNetwork(String mIp);
}

/*
 * Plain holder pairing an int network id with a network name; the id is 0 and the name null until
 * their setters run.
 */
package com.brivatia.sunlogin.bean;

public class NetworkWay {

    private int netWorkId;
    private String networkName;

    public int getNetWorkId() {
        return netWorkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetWorkId(int netWorkId) {
        this.netWorkId = netWorkId;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }
}

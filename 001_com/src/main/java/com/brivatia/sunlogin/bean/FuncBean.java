package com.brivatia.sunlogin.bean;

/**
 * Network functions a smart plug supports: Wi-Fi and Ethernet.
 */
public class FuncBean {
    private boolean ethernet;
    private boolean wifi;

    public boolean isEthernet() {
        return ethernet;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setEthernet(boolean ethernet) {
        this.ethernet = ethernet;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }
}

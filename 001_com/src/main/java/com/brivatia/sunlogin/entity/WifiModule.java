package com.brivatia.sunlogin.entity;

import com.brivatia.sunlogin.hostmanager.HostAttributeName;

/**
 * The host attributes that describe a KVM's Wi-Fi module; getName() is the attribute key.
 */
public enum WifiModule {
    MODULE(HostAttributeName.KVM_WIFI_MODULE),
    CONNECT(HostAttributeName.KVM_WIFI_CONNECT),
    MAC(HostAttributeName.KVM_WIFI_MAC),
    SIGNAL(HostAttributeName.KVM_WIFI_SIGNAL),
    SSID(HostAttributeName.KVM_WIFI_SSID);

    private final String name;

    WifiModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

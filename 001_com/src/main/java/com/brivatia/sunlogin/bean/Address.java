package com.brivatia.sunlogin.bean;

/**
 * A host address as returned for a fast code: address, ip and client version.
 */
public class Address {
    private String address;
    private String ip;
    private String version;

    public String getAddress() {
        return address;
    }

    public String getIp() {
        return ip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

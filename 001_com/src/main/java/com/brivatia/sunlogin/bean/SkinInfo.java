/*
 * Pairs a service name with a skin string in a plain holder with no logic.
 */
package com.brivatia.sunlogin.bean;

public class SkinInfo {
    private String serviceName;
    private String skin;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSkin() {
        return skin;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }
}

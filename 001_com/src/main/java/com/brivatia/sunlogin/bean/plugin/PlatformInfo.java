/*
 * Pairs a platform name with an int logo resource id through plain accessors; an unset id reads as
 * 0, and toString quotes the platform but prints the id as a bare number.
 */
package com.brivatia.sunlogin.bean.plugin;

/**
 * 平台信息 + 图标
 */
public class PlatformInfo {
    private String platform;
    private int logoResource;

    public int getLogoResource() {
        return logoResource;
    }

    public String getPlatform() {
        return platform;
    }

    public void setLogoResource(int logoResource) {
        this.logoResource = logoResource;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "PlatformInfo{" +
                "platform='" + platform + '\'' +
                ", logoResource=" + logoResource +
                '}';
    }
}

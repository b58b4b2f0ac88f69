/*
 * Pairs a platform string with a logo resource id, and toString prints both values.
 */
package com.brivatia.sunlogin.bean;

public class PlatformInfo {
    private String platform;
    /**
     * This holds the resource id, not the image itself.
     */
    private int logoResource;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getLogoResource() {
        return logoResource;
    }

    public void setLogoResource(int logoResource) {
        this.logoResource = logoResource;
    }


    @Override
    public String toString() {
        return "PlatformInfo{" +
                "platform='" + platform + '\'' +
                ", logoResource=" + logoResource +
                '}';
    }
}

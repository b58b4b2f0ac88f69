/*
 * Holder for package update data: the lastest and url strings, an md5 string and an upgrade flag.
 * upgrade is false until set, and this class neither computes nor checks any MD5 itself.
 */
package com.brivatia.sunlogin.bean;

public class WebPackageInfo{

    private String lastest;
    private String md5;
    private String url;
    private boolean upgrade;

    public String getLastest() {
        return lastest;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setLastest(String lastest) {
        this.lastest = lastest;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

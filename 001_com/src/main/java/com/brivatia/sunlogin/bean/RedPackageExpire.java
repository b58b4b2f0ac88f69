/*
 * Holds a coupon count and a url string, both stored and read without checks; couponCount reads as
 * 0 and url as null until set.
 */
package com.brivatia.sunlogin.bean;

public class RedPackageExpire {
    private int couponCount;
    private String url;

    public int getCouponCount() {
        return this.couponCount;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

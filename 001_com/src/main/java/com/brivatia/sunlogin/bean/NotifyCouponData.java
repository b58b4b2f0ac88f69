/*
 * Plain bean holding two ints and two strings for a coupon notice. Its camel-case accessors read
 * and write fields whose names are lower-case or snake-case.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

public class NotifyCouponData {
    private int couponcount;//优惠券个数
    /**
     * No unit or range is checked here; it reads as 0 until setExpireNotify is called.
     */
    private int expire_notify;
    private String tips;//提示文字
    /**
     * May be null when never set; toString prints it quoted.
     */
    private String highlight;

    public int getCouponCount() {
        return couponcount;
    }

    public int getExpireNotify() {
        return expire_notify;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getTips() {
        return tips;
    }

    public void setCouponCount(int couponcount) {
        this.couponcount = couponcount;
    }

    public void setExpireNotify(int expire_notify) {
        this.expire_notify = expire_notify;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the field names rather than the accessor names, and quotes the two strings.
        return "NotifyCouponData{" +
                "couponcount=" + couponcount +
                ", expire_notify=" + expire_notify +
                ", tips='" + tips + '\'' +
                ", highlight='" + highlight + '\'' +
                '}';
    }
}

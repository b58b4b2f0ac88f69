/*
 * Pairs an integer code with a NotifyCouponData payload. data stays null until setData is called,
 * so callers need to check it before reading it.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

public class NotifyCouponResult {
    private int code;
    private NotifyCouponData data;

    public int getCode() {
        return code;
    }

    public NotifyCouponData getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(NotifyCouponData data) {
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        // Embeds data through NotifyCouponData's toString, or prints null when no data is set.
        return "NotifyCouponResult{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}

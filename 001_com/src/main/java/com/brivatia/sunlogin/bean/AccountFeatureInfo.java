/*
 * Holds one feature key and its expiry time, and decides whether the feature has expired.
 */
package com.brivatia.sunlogin.bean;

import app.util.DateTimeUtils;

public class AccountFeatureInfo {
    private String partskey;
    private long expire_time;

    public long getExpire_time() {
        return expire_time;
    }

    public String getPartSKey() {
        return partskey;
    }

    public boolean isExpired() {
        // The raw value goes to isPastSeconds and the value times 1000 to isSameDay; the result is
        // true only when the first check holds and the second does not.
        return DateTimeUtils.isPastSeconds(expire_time) && !DateTimeUtils.isSameDay(1000 * expire_time);
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setPartSKey(String partskey) {
        this.partskey = partskey;
    }

    @Override
    public String toString() {
        return "AccountFeatureInfo{" +
                "partskey='" + partskey + '\'' +
                ", expire_time=" + expire_time +
                '}';
    }
}

/*
 * Holds a cloud desktop's delete time as a string and whether it has expired.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

public class CloudDesktopStatisticBean {

    private String deleteTime;
    private boolean isexpire;
    public String getDeleteTime() {
        return deleteTime;
    }

    public boolean isExpire() {
        return isexpire;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * Sets isexpire, which isExpire reads back.
     */
    public void setIsExpire(boolean isexpire) {
        this.isexpire = isexpire;
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudDesktopStatisticBean{" +
                "deleteTime='" + deleteTime + '\'' +
                ", isexpire=" + isexpire +
                '}';
    }
}

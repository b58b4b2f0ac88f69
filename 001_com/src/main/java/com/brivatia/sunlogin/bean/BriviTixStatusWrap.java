/*
 * Wraps an optional BriviTixStatus and forwards reads and writes of index, status, countdown info
 * and bind info to it, while keeping its own switchStatus. With no status wrapped, the getters
 * fall back to 0, null or an empty remark and the forwarding setters do nothing. setStripStatus
 * must therefore be called before those setters take effect.
 */
package com.brivatia.sunlogin.bean;

import com.brivatia.sunlogin.bean.hardware.socket.BriviTixCountDownInfo;

public class BriviTixStatusWrap {

    /**
     * Starts at 12, not 0; it lives apart from the wrapped status and changes only through
     * setSwitchStatus.
     */
    private int switchStatus = 12;
    private BriviTixStatus stripStatus;

    public int getIndex() {
        return this.stripStatus != null ? this.stripStatus.getIndex() : 0;
    }

    public BriviTixCountDownInfo getBriviTixCountDownInfo() {
        return stripStatus != null ? this.stripStatus.getBriviTixCountDownInfo() : null;
    }

    /**
     * Returns an empty string, never null, when either the wrapped status or its bind info is
     * missing.
     */
    public String getRemark() {
        if (stripStatus != null) {
            BriviTixBindInfo stripBindInfo = stripStatus.getStripBindInfo();
             if (stripBindInfo != null) {
                return stripBindInfo.getmRemark();
             }
        }
        return "";
    }

    public int getStatus() {
        return stripStatus != null ? this.stripStatus.getStatus() : 0;
    }

    public BriviTixStatus getStripStatus() {
        return stripStatus;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setBriviTixCountDownInfo(BriviTixCountDownInfo briviTixCountDownInfo) {
        if (stripStatus != null) {
            stripStatus.setBriviTixCountDownInfo(briviTixCountDownInfo);
        }
    }


    public void setStatus(int status) {
        if (stripStatus != null) {
            stripStatus.setStatus(status);
        }
    }

    public void setStripBindInfo(BriviTixBindInfo stripBindInfo) {
        if (stripStatus != null) {
            stripStatus.setStripBindInfo(stripBindInfo);
        }
    }

    /**
     * Accepts null, which sends every forwarding getter back to its default value.
     */
    public void setStripStatus(BriviTixStatus stripStatus) {
        this.stripStatus = stripStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

}

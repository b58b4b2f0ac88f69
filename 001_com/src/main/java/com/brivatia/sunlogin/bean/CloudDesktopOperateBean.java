/*
 * Holds whether to show a notice, a flow notice, a duration notice and a notice code.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

public class CloudDesktopOperateBean {

    private boolean showNotice;
    /**
     * Either notice may be null when unset; toString prints null for it.
     */
    private CloudDesktopNoticeBean flowNotice;
    private CloudDesktopNoticeBean durationNotice;
    /**
     * Stays 0 until set.
     */
    private int noticeCode;
    public CloudDesktopNoticeBean getDurationNotice() {
        return durationNotice;
    }

    public CloudDesktopNoticeBean getFlowNotice() {
        return flowNotice;
    }

    public int getNoticeCode() {
        return noticeCode;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    public void setDurationNotice(CloudDesktopNoticeBean durationNotice) {
        this.durationNotice = durationNotice;
    }

    public void setFlowNotice(CloudDesktopNoticeBean flowNotice) {
        this.flowNotice = flowNotice;
    }

    public void setNoticeCode(int noticeCode) {
        this.noticeCode = noticeCode;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudDesktopOperateBean{" +
                "showNotice=" + showNotice +
                ", flowNotice=" + flowNotice +
                ", durationNotice=" + durationNotice +
                ", noticeCode=" + noticeCode +
                '}';
    }
}

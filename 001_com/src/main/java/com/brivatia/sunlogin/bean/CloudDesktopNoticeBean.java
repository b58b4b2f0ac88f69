/*
 * Holds the text, renew link and two button labels of a cloud desktop notice; toString prints all
 * four.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

public class CloudDesktopNoticeBean {
    private String info;
    private String renewJumpUrl;
    private String renewBtn;
    private String cancleBtn;

    public String getCancleBtn() {
        return cancleBtn;
    }

    public String getInfo() {
        return info;
    }

    public String getRenewBtn() {
        return renewBtn;
    }

    public String getRenewJumpUrl() {
        return renewJumpUrl;
    }

    /**
     * Sets the cancel button label; the field and accessors keep the spelling cancle.
     */
    public void setCancleBtn(String cancleBtn) {
        this.cancleBtn = cancleBtn;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRenewBtn(String renewBtn) {
        this.renewBtn = renewBtn;
    }

    public void setRenewJumpUrl(String renewJumpUrl) {
        this.renewJumpUrl = renewJumpUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudDesktopNoticeBean{" +
                "info='" + info + '\'' +
                ", renewJumpUrl='" + renewJumpUrl + '\'' +
                ", renewBtn='" + renewBtn + '\'' +
                ", cancleBtn='" + cancleBtn + '\'' +
                '}';
    }
}

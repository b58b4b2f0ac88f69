package com.brivatia.sunlogin.bean.scan;

/**
 * Account data for a scanned web login.
 */
public class WebScanLoginBean {
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

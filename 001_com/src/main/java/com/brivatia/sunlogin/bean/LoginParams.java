package com.brivatia.sunlogin.bean;

/**
 * Account login of a web page: url, account, password and key.
 */
public class LoginParams {
    private String account;
    private String key;
    private String password;
    private String url;

    public String getAccount() {
        return account;
    }

    public String getKey() {
        return key;
    }

    public String getPassword() {
        return password;
    }

    public String getUrl() {
        return url;
    }
}

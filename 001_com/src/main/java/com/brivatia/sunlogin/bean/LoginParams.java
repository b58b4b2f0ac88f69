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

    public void setAccount(String account) {
        this.account = account;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

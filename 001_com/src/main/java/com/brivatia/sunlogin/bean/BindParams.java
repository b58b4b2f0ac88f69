/*
 * Carries five string values for a bind request (account, domain, password, keycode and miteBex)
 * as a mutable bean with no validation or defaults. Each getter returns what its setter last
 * stored, or null before any set, so callers must handle null themselves.
 */
package com.brivatia.sunlogin.bean;

public class BindParams {

    private String miteBex;
    private String keycode;
    private String password;
    private String account;
    private String domain;

    public String getAccount() {
        return account;
    }

    public String getDomain() {
        return domain;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public String getKeycode() {
        return keycode;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

package com.brivatia.sunlogin.bean;

/**
 * A host's fast code and password, as handed to the screen casting client.
 */
public class HostInfo {
    private String miteBex;
    private String password;

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

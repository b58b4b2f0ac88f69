package com.brivatia.sunlogin.bean;

/**
 * The server's answer to a scanned web login: the data to continue it with.
 */
public class LoginPrepareParams {
    private String data;

    public String getData() {
        return data;
    }
}

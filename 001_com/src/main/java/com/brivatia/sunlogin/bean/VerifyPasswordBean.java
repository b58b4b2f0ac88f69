package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * Result of verifying a password: code and token.
 */
public class VerifyPasswordBean implements Serializable {
    private int code;
    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

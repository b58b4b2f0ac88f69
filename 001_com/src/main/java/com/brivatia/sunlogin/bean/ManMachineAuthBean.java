package com.brivatia.sunlogin.bean;

/**
 * Result of the slide captcha: session id, signature and token.
 */
public class ManMachineAuthBean {
    private String sessionId;
    private String sig;
    private String token;

    public String getSessionId() {
        return sessionId;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

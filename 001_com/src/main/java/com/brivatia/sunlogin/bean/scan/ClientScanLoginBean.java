/*
 * Holds a parsed scan-to-authorize login request, made of the auth code and the platform. Both are
 * set by the only constructor, which has no empty form, and either can be replaced later through
 * its setter.
 */
package com.brivatia.sunlogin.bean.scan;

/**
 * 扫码授权登录请求解析bean
 */
public class ClientScanLoginBean {
    /**
     * authcode 扫码授权码
     */
    private String authCode;
    /**
     * 平台
     */
    private String platform;

    public ClientScanLoginBean(String authCode, String platform) {
        this.authCode = authCode;
        this.platform = platform;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

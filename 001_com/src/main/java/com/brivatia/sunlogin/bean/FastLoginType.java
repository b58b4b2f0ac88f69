/*
 * Holds the outcome of a login-type check: a success flag and error text, the platform, version
 * and mac strings, an int login type, and bind, install and projection markers. Fields start at
 * Java defaults, so an unset success reads as false and loginType as 0.
 */
package com.brivatia.sunlogin.bean;

public class FastLoginType {
    private String error;
    private String platform;
    private String version;
    /**
     * isbind and isinstall are kept as text rather than booleans, so callers compare string
     * values, and null means never set.
     */
    private String isbind;
    private String isinstall;
    private String mac;
    private int loginType;
    private boolean success;
    private boolean isProjection;

    public String getError() {
        return error;
    }

    public String getIsbind() {
        return isbind;
    }

    public String getIsinstall() {
        return isinstall;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getMac() {
        return mac;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public boolean isProjection() {
        return isProjection;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public void setIsinstall(String isinstall) {
        this.isinstall = isinstall;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The bean property is named projection, and both this setter and isProjection() work on the
     * isProjection field.
     */
    public void setProjection(boolean projection) {
        isProjection = projection;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

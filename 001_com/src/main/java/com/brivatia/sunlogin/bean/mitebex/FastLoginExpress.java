package com.brivatia.sunlogin.bean.mitebex;

/**
 * Host facts returned for an express (fast code) login.
 */
public class FastLoginExpress {
    private boolean success;
    private String disable_remote_bind;
    private String isbinding;
    private String isinstalled;
    private String isprojection;
    private String mac;
    private String publicip;
    private String sys;
    private String target;
    private String version;

    public String getDisable_remote_bind() {
        return disable_remote_bind;
    }

    public String getIsbinding() {
        return isbinding;
    }

    public String getIsinstalled() {
        return isinstalled;
    }

    public String getIsprojection() {
        return isprojection;
    }

    public String getMac() {
        return mac;
    }

    public String getPublicip() {
        return publicip;
    }

    public String getSys() {
        return sys;
    }

    public String getTarget() {
        return target;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSuccess() {
        return success;
    }
}

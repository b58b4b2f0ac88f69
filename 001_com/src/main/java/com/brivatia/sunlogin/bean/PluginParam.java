package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape. Adding or changing
 * fields can make earlier serialized copies unreadable.
 */
public class PluginParam implements Serializable {

    private String address;
    private String session;
    private String remoteIp;
    private String p2pService;
    private String p2pSid;

    public String getAddress() {
        return address;
    }

    public String getP2pService() {
        return p2pService;
    }

    public String getP2pSid() {
        return p2pSid;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public String getSession() {
        return session;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setP2pService(String p2pService) {
        this.p2pService = p2pService;
    }

    public void setP2pSid(String p2pSid) {
        this.p2pSid = p2pSid;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Prints every field, session and p2pSid included. An unset field appears as the text null.
     */
    @Override
    public String toString() {
        return "PluginParam{" +
                "address='" + address + '\'' +
                ", session='" + session + '\'' +
                ", remoteIp='" + remoteIp + '\'' +
                ", p2pService='" + p2pService + '\'' +
                ", p2pSid='" + p2pSid + '\'' +
                '}';
    }
}

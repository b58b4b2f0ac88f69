/*
 * Holds a set of server address strings, a ttl value and an overseas flag as a Serializable bean
 * whose getters and setters copy fields without checks.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and older serialized instances then fail to deserialize.
 */
public class LocationEntity implements Serializable {
    private String client_apiserver;
    private String client2_apiserver;
    private String cc_sunlogin;
    private String passport;
    private String std_apiserver;
    private String user_apiserver;
    /**
     * Stored as a raw long; nothing here converts units or compares it against the current time.
     */
    private long ttl;
    private String sl_tk_server;
    private String slapi;
    private boolean is_overseas;//国外判断


    public String getCc_sunlogin() {
        return cc_sunlogin;
    }

    public String getClient2_apiserver() {
        return client2_apiserver;
    }

    public String getClient_apiserver() {
        return client_apiserver;
    }

    public String getPassport() {
        return passport;
    }

    public String getSl_tk_server() {
        return sl_tk_server;
    }

    public String getSlapi() {
        return slapi;
    }

    public String getStd_apiserver() {
        return std_apiserver;
    }

    public long getTtl() {
        return ttl;
    }

    public String getUser_apiserver() {
        return user_apiserver;
    }

    /**
     * The getter name repeats the is prefix because it follows the field name is_overseas.
     * Renaming either one means updating the callers too.
     */
    public boolean isIs_overseas() {
        return is_overseas;
    }

    public void setCc_sunlogin(String cc_sunlogin) {
        this.cc_sunlogin = cc_sunlogin;
    }

    public void setClient2_apiserver(String client2_apiserver) {
        this.client2_apiserver = client2_apiserver;
    }

    public void setClient_apiserver(String client_apiserver) {
        this.client_apiserver = client_apiserver;
    }

    public void setIs_overseas(boolean is_overseas) {
        this.is_overseas = is_overseas;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setSl_tk_server(String sl_tk_server) {
        this.sl_tk_server = sl_tk_server;
    }

    public void setSlapi(String slapi) {
        this.slapi = slapi;
    }

    public void setStd_apiserver(String std_apiserver) {
        this.std_apiserver = std_apiserver;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public void setUser_apiserver(String user_apiserver) {
        this.user_apiserver = user_apiserver;
    }
}

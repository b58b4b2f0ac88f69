/*
 * Holds two boolean flags and two int values, each with its own getter and setter.
 * HostFunctionTrialData keeps one of these for each feature it tracks, and every value starts at
 * false or zero until it is set.
 */
package com.brivatia.sunlogin.bean.function;

public class FunctionTrialBean {
    private boolean tryout;
    private boolean mobile_auth;
    private int slrc;
    private int slcc;

    public int getSlcc() {
        return slcc;
    }

    public int getSlrc() {
        return slrc;
    }

    public boolean isMobileAuth() {
        return mobile_auth;
    }

    public boolean isTryout() {
        return tryout;
    }

    public void setMobileAuth(boolean mobile_auth) {
        this.mobile_auth = mobile_auth;
    }

    public void setSlcc(int slcc) {
        this.slcc = slcc;
    }

    public void setSlrc(int slrc) {
        this.slrc = slrc;
    }

    public void setTryout(boolean tryout) {
        this.tryout = tryout;
    }
}

/*
 * Mutable result holding seven String fields and one int, each with a plain setter and getter,
 * plus a toString that prints all eight. Nothing is parsed or validated, so fields never set stay
 * null, or 0 for the int.
 */
package com.brivatia.sunlogin.bean.desktop;

public class RemoteNetWorkResult {
    private String p2pserver;
    private String controlisp;
    private String remoteisp;
    private String service;
    private String controlip;
    private String servicelink;
    private String upgradelink;
    /**
     * An int rather than a boolean; it is 0 until setIsupgrade runs.
     */
    private int isupgrade;

    public void setP2pserver(String p2pserver) {
        this.p2pserver = p2pserver;
    }

    public void setControlisp(String controlisp) {
        this.controlisp = controlisp;
    }

    public void setRemoteisp(String remoteisp) {
        this.remoteisp = remoteisp;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setControlip(String controlip) {
        this.controlip = controlip;
    }

    public void setServicelink(String servicelink) {
        this.servicelink = servicelink;
    }

    public void setUpgradelink(String upgradelink) {
        this.upgradelink = upgradelink;
    }

    public void setIsupgrade(int isupgrade) {
        this.isupgrade = isupgrade;
    }

    public String getP2pserver() {
        return p2pserver;
    }

    public String getControlisp() {
        return controlisp;
    }

    public String getRemoteisp() {
        return remoteisp;
    }

    public String getService() {
        return service;
    }

    public String getControlip() {
        return controlip;
    }

    public String getServicelink() {
        return servicelink;
    }

    public String getUpgradelink() {
        return upgradelink;
    }

    public int getIsupgrade() {
        return isupgrade;
    }

    @Override
    public String toString() {
        // Wraps every field in single quotes, including the int isupgrade, so a value of 1 prints
        // as isupgrade='1' and an unset String prints as 'null'.
        return "RemoteNetWorkResult{" +
                "p2pserver='" + p2pserver + '\'' +
                ", controlisp='" + controlisp + '\'' +
                ", remoteisp='" + remoteisp + '\'' +
                ", service='" + service + '\'' +
                ", controlip='" + controlip + '\'' +
                ", servicelink='" + servicelink + '\'' +
                ", upgradelink='" + upgradelink + '\'' +
                ", isupgrade='" + isupgrade + '\'' +
                '}';
    }
}

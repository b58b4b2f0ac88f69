/*
 * Serializable bundle of fifteen values: ten strings such as address, session, remoteIp, remoteIp6
 * and aesKey, one int netFamily and four boolean flags. Each field has a plain getter and setter
 * with no validation. Strings therefore stay null, netFamily stays 0 and every flag stays false
 * until a caller sets them. Because the class implements Serializable, the whole object can be
 * passed wherever Java serialization is used.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class PluginParam implements Serializable {

    private String address;
    private String session;
    private String remoteIp;
    private String p2pService;
    private String p2pSid;
    private String remoteIp6;
    /**
     * Held as a String rather than as key bytes; this class does no encoding or decoding of it.
     */
    private String aesKey;
    /**
     * Defaults to 0 when never set; this class gives no meaning to any of its values.
     */
    private int netFamily;
    /**
     * The two ip6 flags are independent booleans, so both may be true at once; nothing here
     * decides which takes precedence.
     */
    private boolean ip6_forward_first;
    private boolean ip6_p2p_first;
    private boolean soundPlugin;
    private boolean ixroLin;
    private String remoteId;
    private String miteBex;
    private String originServerIp;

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

    public String getRemoteIp6() {
        return remoteIp6;
    }

    public void setRemoteIp6(String remoteIp6) {
        this.remoteIp6 = remoteIp6;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public int getNetFamily() {
        return netFamily;
    }

    public void setNetFamily(int netFamily) {
        this.netFamily = netFamily;
    }

    public boolean isIp6_forward_first() {
        return ip6_forward_first;
    }

    public void setIp6_forward_first(boolean ip6_forward_first) {
        this.ip6_forward_first = ip6_forward_first;
    }

    public boolean isIp6_p2p_first() {
        return ip6_p2p_first;
    }

    public void setIp6_p2p_first(boolean ip6_p2p_first) {
        this.ip6_p2p_first = ip6_p2p_first;
    }

    public boolean isSoundPlugin() {
        return soundPlugin;
    }

    public void setSoundPlugin(boolean soundPlugin) {
        this.soundPlugin = soundPlugin;
    }

    public boolean isIxroLin() {
        return ixroLin;
    }

    public void setIxroLin(boolean ixroLin) {
        this.ixroLin = ixroLin;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public String getOriginServerIp() {
        return originServerIp;
    }

    public void setOriginServerIp(String originServerIp) {
        this.originServerIp = originServerIp;
    }

    /**
     * Prints only address, session, remoteIp, p2pService and p2pSid. The other ten fields, aesKey
     * among them, never appear in the string, so a new field shows up here only if it is added to
     * this method.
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

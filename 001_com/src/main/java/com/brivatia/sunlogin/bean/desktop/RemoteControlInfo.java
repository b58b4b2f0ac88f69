package com.brivatia.sunlogin.bean.desktop;

/**
 * A remote control session as the channel list shows it.
 */
public class RemoteControlInfo {
    private boolean directControl;
    private boolean miteBexControl;
    private String account;
    private String clientSystem;
    private String clientVersion;
    private String miteBex;
    private String remoteId;
    private String remoteIp;

    public String getAccount() {
        return account;
    }

    public String getClientSystem() {
        return clientSystem;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public boolean isDirectControl() {
        return directControl;
    }

    public boolean isMiteBexControl() {
        return miteBexControl;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setClientSystem(String clientSystem) {
        this.clientSystem = clientSystem;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDirectControl(boolean directControl) {
        this.directControl = directControl;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setMiteBexControl(boolean miteBexControl) {
        this.miteBexControl = miteBexControl;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }
}

package com.brivatia.sunlogin.bean.hostinfo;

/**
 * Online state of a remote device: status (1 online), addresses, fast code, OS and login time.
 */
public class RemoteStatus {
    private String addr;
    private String ip;
    private long loginTime;
    private String miteBex;
    private int newServer;
    private String originServerIp;
    private String osName;
    private String serverIp;
    private int status;
    private String version;

    public String getAddr() {
        return addr;
    }

    public String getIp() {
        return ip;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMiteBex() {
        return miteBex;
    }

    public String getOriginServerIp() {
        return originServerIp;
    }

    public String getOsName() {
        return osName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getStatus() {
        return status;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setMiteBex(String miteBex) {
        this.miteBex = miteBex;
    }

    public void setNewServer(int newServer) {
        this.newServer = newServer;
    }

    public void setOriginServerIp(String originServerIp) {
        this.originServerIp = originServerIp;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

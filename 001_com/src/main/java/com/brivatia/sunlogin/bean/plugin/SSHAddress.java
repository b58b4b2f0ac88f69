package com.brivatia.sunlogin.bean.plugin;

/**
 * Address and port of an SSH connection.
 */
public class SSHAddress {
    private String ipAddr;
    private int port;

    public SSHAddress(String ipAddr, int port) {
        this.ipAddr = ipAddr;
        this.port = port;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public int getPort() {
        return port;
    }
}

package com.brivatia.sunlogin.bean.hardware.ble;

/**
 * Parameters of the client-init request sent over BluFi during network setup: the server and
 * port the device should connect to, and (for MQTT-capable models) the account to use.
 */
public class BluFiInitParamBean {
    private String server;
    private String port;
    private String password;
    private String username;

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

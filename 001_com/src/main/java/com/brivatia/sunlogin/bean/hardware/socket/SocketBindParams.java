package com.brivatia.sunlogin.bean.hardware.socket;

/**
 * Parameters to bind a smart plug.
 */
public class SocketBindParams {
    private String code;
    private String model;
    private String password;
    private String serverName;
    private String serverPort;

    public String getCode() {
        return code;
    }

    public String getModel() {
        return model;
    }

    public String getPassword() {
        return password;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerPort() {
        return serverPort;
    }
}

package com.brivatia.sunlogin.bean.hardware.socket;

import com.brivatia.sunlogin.annotation.XmlStream;

/**
 * Parameters to bind a smart plug, from the server's XML answer to the bind request (both bind requests read it with
 * an XML converter): the element of each field is named in its annotation.
 */
public class SocketBindParams {
    @XmlStream("code")
    private String code;
    @XmlStream("model")
    private String model;
    @XmlStream("password")
    private String password;
    @XmlStream("server_name")
    private String serverName;
    @XmlStream("server_port")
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

package com.brivatia.sunlogin.websocket.bean;

/**
 * The client id and secret of this app's websocket terminal.
 */
public class ClientInfo {
    private String clientId;
    private String secret;

    public ClientInfo(String clientId, String secret) {
        this.clientId = clientId;
        this.secret = secret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSecret() {
        return secret;
    }
}

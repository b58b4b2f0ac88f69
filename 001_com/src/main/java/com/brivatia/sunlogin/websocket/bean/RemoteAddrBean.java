/*
 * Holds address state for one serial number: an expiry value, a RemoteState and a P2PServer from
 * RemoteAccessDto, all set once through the constructor and exposed only by getters, since the
 * class has no setters.
 */
package com.brivatia.sunlogin.websocket.bean;

import remote.access.dto.RemoteAccessDto;

public class RemoteAddrBean {
    private long serialNumber;
    private long expires;
    private RemoteAccessDto.RemoteState state;
    private RemoteAccessDto.P2PServer p2PServer;

    public RemoteAddrBean(long serialNumber, long expires, RemoteAccessDto.RemoteState state, RemoteAccessDto.P2PServer p2PServer) {
        this.serialNumber = serialNumber;
        this.expires = expires;
        this.state = state;
        this.p2PServer = p2PServer;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public long getExpires() {
        return expires;
    }

    public RemoteAccessDto.RemoteState getState() {
        return state;
    }

    public RemoteAccessDto.P2PServer getP2PServer() {
        return p2PServer;
    }

    @Override
    public String toString() {
        // State and p2PServer are appended through their own toString, so the output shows
        // whatever those types print, or null when absent.
        final StringBuilder sb = new StringBuilder("RemoteAddrBean{");
        sb.append("serialNumber=").append(serialNumber);
        sb.append(", expires=").append(expires);
        sb.append(", state=").append(state);
        sb.append(", p2PServer=").append(p2PServer);
        sb.append('}');
        return sb.toString();
    }
}

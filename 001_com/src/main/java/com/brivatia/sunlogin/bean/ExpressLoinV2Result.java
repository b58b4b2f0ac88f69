/*
 * Couples a RemoteAddrInfo with a result string as one return value; both fields start null and
 * change only through their setters.
 */
package com.brivatia.sunlogin.bean;

public class ExpressLoinV2Result {
    private RemoteAddrInfo remoteAddrInfo;
    /**
     * result
     */
    private String result;

    public RemoteAddrInfo getRemoteAddrInfo() {
        return remoteAddrInfo;
    }

    public String getResult() {
        return result;
    }

    public void setRemoteAddrInfo(RemoteAddrInfo remoteAddrInfo) {
        this.remoteAddrInfo = remoteAddrInfo;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

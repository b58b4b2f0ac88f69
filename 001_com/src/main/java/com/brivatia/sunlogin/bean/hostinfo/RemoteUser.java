package com.brivatia.sunlogin.bean.hostinfo;

/**
 * The user a remote device belongs to.
 */
public class RemoteUser {
    private String remoteId;
    private String userId;

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

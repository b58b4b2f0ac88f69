package com.brivatia.sunlogin.bean.hostinfo;

/**
 * The licence a remote device runs under.
 */
public class RemoteLicense {
    private String key;
    private int level;
    private String remoteId;
    private String userId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

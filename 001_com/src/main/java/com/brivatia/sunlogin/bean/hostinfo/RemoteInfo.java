package com.brivatia.sunlogin.bean.hostinfo;

/**
 * Basic description of a remote device: name, description, avatar, OS and client version.
 */
public class RemoteInfo {
    private String avatar;
    private long configNModifiedTime;
    private String description;
    private String name;
    private String os;
    private String osName;
    private String remoteId;
    private String tagIds;
    private String version;
    private String versionCode;

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getOs() {
        return os;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getVersion() {
        return version;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setConfigNModifiedTime(long configNModifiedTime) {
        this.configNModifiedTime = configNModifiedTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}

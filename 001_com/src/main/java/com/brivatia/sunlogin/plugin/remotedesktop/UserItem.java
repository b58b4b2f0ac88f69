package com.brivatia.sunlogin.plugin.remotedesktop;

/**
 * A user session of the remote host.
 */
public class UserItem {
    private String userid;
    private String username;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}

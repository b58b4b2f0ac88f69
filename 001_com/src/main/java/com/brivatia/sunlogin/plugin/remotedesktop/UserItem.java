package com.brivatia.sunlogin.plugin.remotedesktop;

/**
 * A user session of the remote host, as the native plugin enumerates them (EnumUsers): the
 * session id, the user's name and the session type (1 console, otherwise a terminal session).
 * The native side fills the fields by name.
 */
public class UserItem {
    public int userid;
    public String username;
    public int usertype;

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}

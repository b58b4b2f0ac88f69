package com.brivatia.sunlogin.hostregister;

/**
 * The account a registration or name check is about.
 */
public class HostUser {
    private final String userName;

    public HostUser(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}

package com.tuya.smart.android.user.bean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class User {
    private String uid;
    private String username;
    public User() {
    }
    public User(String uid) {
        this.uid = uid;
        this.username = uid;
    }
    public String getUid() {
        return uid;
    }
    public String getUsername() {
        return username;
    }
}

package com.tuya.smart.android.user.bean;

/**
 * Stand-in for the smart-home cloud's user bean (the vendor's code can't be had here): its uid, name and time
 * zone.
 */
public class User {
    private String uid;
    private String username;
    private String timezoneId;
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
    public String getTimezoneId() {
        return timezoneId;
    }
    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }
}

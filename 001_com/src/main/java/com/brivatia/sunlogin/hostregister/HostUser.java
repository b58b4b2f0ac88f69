package com.brivatia.sunlogin.hostregister;

/**
 * The account a registration or name check is about: the name, and for a registration the
 * password and e-mail address.
 */
public class HostUser {
    private final String userName;
    private final String password;
    private final String email;

    public HostUser(String userName) {
        this(userName, null, null);
    }

    public HostUser(String userName, String password, String email) {
        this.userName = userName;
        this.password = password;
        this.email = email;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}

package com.brivatia.sunlogin.bean.hardware.ble;

/**
 * Parameters to start BluFi network setup.
 */
public class BluFiInitParamBean {
    private String password;
    private String username;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

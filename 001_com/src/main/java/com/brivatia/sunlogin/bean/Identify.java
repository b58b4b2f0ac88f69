/*
 * Carries two strings, a MiteBex string and a paired password string, with plain getters and
 * setters and nothing checked or derived.
 */
package com.brivatia.sunlogin.bean;

/**
 * 功能描述：二维码、极速代码封装类
 **/

public class Identify {

    private String MiteBexStr;//极速码
    private String MiteBexPwd;//二维码

    public String getMiteBexStr() {
        return MiteBexStr;
    }

    public void setMiteBexStr(String miteBexStr) {
        MiteBexStr = miteBexStr;
    }

    public String getMiteBexPwd() {
        return MiteBexPwd;
    }

    public void setMiteBexPwd(String miteBexPwd) {
        MiteBexPwd = miteBexPwd;
    }
}

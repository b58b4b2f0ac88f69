/*
 * Mutable holder for three strings, sn, userName and passWord, each null until set; the password
 * is stored and returned exactly as given, with no checking or encoding.
 */
package com.brivatia.sunlogin.bean;

public class PayParam {

    private String sn;
    private String userName;
    private String passWord;

    public String getPassWord() {
        return passWord;
    }

    public String getSn() {
        return sn;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

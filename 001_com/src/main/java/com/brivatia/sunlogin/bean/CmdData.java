/*
 * Holds a string payload together with a flag telling whether it was modified; the payload stays
 * null and the flag false until set.
 */
package com.brivatia.sunlogin.bean;

public class CmdData {

    /**
     * data
     */
    private String data;
    /**
     * 是否修改
     */
    private boolean ismodify;

    public String getData() {
        return data;
    }

    public boolean isIsmodify() {
        return ismodify;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIsmodify(boolean ismodify) {
        this.ismodify = ismodify;
    }

}

/*
 * A plain holder for six values with no logic. Every id, including user_id, is kept as a String,
 * unlike the long user_id in SetCreditAuthBean, so values from the two types must be converted
 * before comparing them.
 */
package com.brivatia.sunlogin.bean;

public class ViewAdBean {
    private String client_id;
    private String qr_code_id;
    private String remote_mode;
    private boolean isScan;
    private String type;
    private String user_id;

    public String getClient_id() {
        return client_id;
    }

    public String getQr_code_id() {
        return qr_code_id;
    }

    public String getRemote_mode() {
        return remote_mode;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isScan() {
        return isScan;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setQr_code_id(String qr_code_id) {
        this.qr_code_id = qr_code_id;
    }

    public void setRemote_mode(String remote_mode) {
        this.remote_mode = remote_mode;
    }

    /**
     * Named setScan and paired with the isScan getter, even though the field itself is isScan.
     */
    public void setScan(boolean scan) {
        isScan = scan;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}

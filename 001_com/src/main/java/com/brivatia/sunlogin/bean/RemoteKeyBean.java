/*
 * Pairs a string key with an integer remote id in a Serializable bean, with plain getters and
 * setters and no checks on either value.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;

public class RemoteKeyBean implements Serializable {

    private String credit_key;
    private int remote_id;

    public String getCredit_key() {
        return credit_key;
    }

    public void setCredit_key(String credit_key) {
        this.credit_key = credit_key;
    }

    public int getRemote_id() {
        return remote_id;
    }

    public void setRemote_id(int remote_id) {
        this.remote_id = remote_id;
    }
}

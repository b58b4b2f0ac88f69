/*
 * Pairs one credit key string with a list of RemoteKeyBean entries; the list is stored and
 * returned by reference and stays null until setRemote_keys runs.
 */
package com.brivatia.sunlogin.bean;

import java.util.List;

public class CreditInfoBean {
    /**
     * credit_key
     */
    private String credit_key;
    /**
     * remote_keys
     */
    private List<RemoteKeyBean> remote_keys;

    public String getCredit_key() {
        return credit_key;
    }

    public List<RemoteKeyBean> getRemote_keys() {
        return remote_keys;
    }

    public void setCredit_key(String credit_key) {
        this.credit_key = credit_key;
    }

    public void setRemote_keys(List<RemoteKeyBean> remote_keys) {
        this.remote_keys = remote_keys;
    }
}

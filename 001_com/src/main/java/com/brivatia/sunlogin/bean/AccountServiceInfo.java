/*
 * Pairs an account with its list of features; the list is null until set, and toString labels the
 * object AccountServiceBean.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 多增值服务数据实体类
 */
public class AccountServiceInfo {
    private String account;
    private List<AccountFeatureInfo> features;


    public String getAccount() {
        return account;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<AccountFeatureInfo> getFeatures() {
        return features;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setFeatures(List<AccountFeatureInfo> features) {
        this.features = features;
    }

    @NonNull
    @Override
    public String toString() {
        return "AccountServiceBean{" +
                "account='" + account + '\'' +
                ", features=" + features +
                '}';
    }
}

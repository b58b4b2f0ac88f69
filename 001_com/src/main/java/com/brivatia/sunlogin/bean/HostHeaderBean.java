/*
 * Groups a list of devices under one index-bar entry that is never converted to pinyin. The
 * index-bar tag and the suspension tag come from the constructor, and the suspension header shows
 * unless it is switched off.
 */
package com.brivatia.sunlogin.bean;

import com.brivatia.sunlogin.indexBar.BaseIndexPinyinBean;

import java.util.List;

public class HostHeaderBean extends BaseIndexPinyinBean {

    private List<DeviceBean> hostList;
    private String suspensionTag;
    /**
     * Defaults to true, so the header shows until setiShowSuspension(false) is called.
     */
    private boolean isShow = true;

    public HostHeaderBean(List<DeviceBean> hostList, String suspensionTag, String indexBarTag) {
        this.hostList = hostList;
        this.suspensionTag = suspensionTag;
        // The index tag is set directly because getTarget returns null and gives pinyin nothing to
        // derive a tag from.
        setBaseIndexTag(indexBarTag);
    }

    public List<DeviceBean> getHostList() {
        return hostList;
    }

    public HostHeaderBean setiShowSuspension(boolean iShow) {
        isShow = iShow;
        return this;
    }

    public HostHeaderBean setSuspensionTag(String suspensionTag) {
        this.suspensionTag = suspensionTag;
        return this;
    }

    public HostHeaderBean setHostList(List<DeviceBean> hostList) {
        this.hostList = hostList;
        return this;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }

    @Override
    public String getTarget() {
        // Header entries have no target text of their own.
        return null;
    }

    @Override
    public boolean isShowSuspension() {
        return isShow;
    }
}

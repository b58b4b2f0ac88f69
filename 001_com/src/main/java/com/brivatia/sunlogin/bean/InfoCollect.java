/*
 * Records one collected item of information for an account, with its category, type, collection
 * scene and purpose, content, timestamp, display names and a collected flag. The flag is derived
 * from the content. setInfo and the five-argument constructor set it to true exactly when the
 * content is neither null nor empty. setCollected can overwrite it later, so the last of these
 * calls decides its value.
 */
package com.brivatia.sunlogin.bean;

import android.text.TextUtils;

public class InfoCollect {
    private String account;//账号
    private String category;//类别
    private String infoType;//信息类型
    private String collectScene; //收集场景

    private String collectPurpose; //收集目的

    private String info;//内容
    private long systime;//时间戳

    private String categoryName;

    private String infoTypeName;

    /**
     * Defaults to false. The no-argument, two-argument and three-argument constructors leave it
     * false because they never set info.
     */
    private boolean collected;

    public InfoCollect() {
    }

    public String getAccount() {
        return account;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCollectPurpose() {
        return collectPurpose;
    }

    public String getCollectScene() {
        return collectScene;
    }

    public String getInfo() {
        return info;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getInfoTypeName() {
        return infoTypeName;
    }

    public long getSystime() {
        return systime;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCollectPurpose(String collectPurpose) {
        this.collectPurpose = collectPurpose;
    }

    public void setCollectScene(String collectScene) {
        this.collectScene = collectScene;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setInfo(String info) {
        this.info = info;
        // TextUtils.isEmpty counts null and "" as empty. setInfo(null) or setInfo("") clears the
        // flag, while setInfo(" ") sets it because a space is not empty.
        this.collected = !TextUtils.isEmpty(info);
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public void setInfoTypeName(String infoTypeName) {
        this.infoTypeName = infoTypeName;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    @Override
    public String toString() {
        // Prints only account, the two display names, info and systime; category, infoType, scene,
        // purpose and the collected flag are left out.
        return "InfoCollect{" +
                "account='" + account + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", infoTypeName='" + infoTypeName + '\'' +
                ", info='" + info + '\'' +
                ", systime=" + systime +
                '}';
    }

    public InfoCollect(String account, String category) {
        this.account = account;
        this.category = category;

    }

    public InfoCollect(String account, String category, String infoType) {
        this.account = account;
        this.category = category;
        this.infoType = infoType;

    }

    public InfoCollect(String account, String category, String infoType, String info, long systime) {
        this.account = account;
        this.category = category;
        this.infoType = infoType;
        this.info = info;
        // Applies the same rule as setInfo once at construction; systime is stored as passed.
        this.collected = !TextUtils.isEmpty(info);
        this.systime = systime;
    }
}

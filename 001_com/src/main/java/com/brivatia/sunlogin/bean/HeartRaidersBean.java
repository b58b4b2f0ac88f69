package com.brivatia.sunlogin.bean;

/**
 * An entry of the tips list: title, link and whether it opens in the app.
 */
public class HeartRaidersBean {
    private int target;
    private String title;
    private String uniqueId;
    private String url;

    public int getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

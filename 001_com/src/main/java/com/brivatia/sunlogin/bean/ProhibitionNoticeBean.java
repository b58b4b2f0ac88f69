package com.brivatia.sunlogin.bean;

/**
 * A notice that this app version is restricted: texts, link, validity and repeat interval.
 */
public class ProhibitionNoticeBean {
    private boolean upgrade;
    private String content;
    private String endTime;
    private int intervalDay;
    private boolean isUpgrade;
    private String link;
    private String linkName;
    private String startTime;
    private String title;
    private int type;

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public String getLink() {
        return link;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isUpgrade() {
        return upgrade || isUpgrade;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public void setIsUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}

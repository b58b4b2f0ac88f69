package com.brivatia.sunlogin.bean;

/**
 * An ad dialog of the server: image, link, how it opens and its time.
 */
public class RecentAdvertise {
    private String imageUrl;
    private int targetSelf;
    private String time;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTargetSelf() {
        return targetSelf;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}

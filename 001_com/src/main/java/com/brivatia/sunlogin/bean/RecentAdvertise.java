package com.brivatia.sunlogin.bean;

/**
 * An ad dialog of the server: image, link, how it opens and its time.
 */
public class RecentAdvertise {
    private String imageUrl;
    private String targetSelf;
    private String time;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetSelf() {
        return targetSelf;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}

package com.brivatia.sunlogin.bean.webview;

/**
 * A page asks to open a url, with or without logging in.
 */
public class OpenUrlParams {
    private boolean skiplogin;
    private String url;

    public String getUrl() {
        return url;
    }

    public boolean isSkiplogin() {
        return skiplogin;
    }

    public void setSkiplogin(boolean skiplogin) {
        this.skiplogin = skiplogin;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

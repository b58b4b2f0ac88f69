package com.brivatia.sunlogin.bean;

/**
 * A service notice dialog: texts, buttons, link and waiting texts.
 */
public class ServiceDocEntity {
    private String button;
    private String buttonCancel;
    private String content;
    private long interval;
    private String title;
    private String url;
    private String waitingContent;
    private String waitingTitle;

    public String getButton() {
        return button;
    }

    public String getButtonCancel() {
        return buttonCancel;
    }

    public String getContent() {
        return content;
    }

    public long getInterval() {
        return interval;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWaitingContent() {
        return waitingContent;
    }

    public String getWaitingTitle() {
        return waitingTitle;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setButtonCancel(String buttonCancel) {
        this.buttonCancel = buttonCancel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWaitingContent(String waitingContent) {
        this.waitingContent = waitingContent;
    }

    public void setWaitingTitle(String waitingTitle) {
        this.waitingTitle = waitingTitle;
    }
}

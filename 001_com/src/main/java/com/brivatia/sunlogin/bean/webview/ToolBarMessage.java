package com.brivatia.sunlogin.bean.webview;

/**
 * A title bar button a page sets: id, text and callback.
 */
public class ToolBarMessage {
    private String callback;
    private String id;
    private String text;

    public String getCallback() {
        return callback;
    }

    public String getText() {
        return text;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}

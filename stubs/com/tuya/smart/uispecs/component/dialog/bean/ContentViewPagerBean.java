package com.tuya.smart.uispecs.component.dialog.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentViewPagerBean {
    private Object contentType;
    private Object contentTypeViewBean;
    private Object iconFont;
    private String title;
    public ContentViewPagerBean() {
    }
    public void setContentType(Object arg0) {
        this.contentType = arg0;
    }
    public void setContentTypeViewBean(Object arg0) {
        this.contentTypeViewBean = arg0;
    }
    public void setIconFont(Object arg0) {
        this.iconFont = arg0;
    }
    public void setTitle(String arg0) {
        this.title = arg0;
    }
}

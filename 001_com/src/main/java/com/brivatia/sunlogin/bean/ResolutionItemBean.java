package com.brivatia.sunlogin.bean;

/**
 * One display resolution.
 */
public class ResolutionItemBean {
    private int h;
    private int w;

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }
}

package com.brivatia.sunlogin.bean;

import java.util.List;

/**
 * The local display size and resolution list sent to a host.
 */
public class DisplayListBean {
    private int h;
    private List<ResolutionItemBean> list;
    private int w;

    public void setH(int h) {
        this.h = h;
    }

    public void setList(List<ResolutionItemBean> list) {
        this.list = list;
    }

    public void setW(int w) {
        this.w = w;
    }
}

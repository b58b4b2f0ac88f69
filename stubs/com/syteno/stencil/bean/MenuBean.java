package com.syteno.stencil.bean;

/** Stand-in for the smart-home stencil base library's menu item (renamed package), which can't be had here: a row of a menu list and its data. */
public class MenuBean {
    private IMenuBean data;

    public IMenuBean getData() {
        return data;
    }

    public void setData(IMenuBean data) {
        this.data = data;
    }
}

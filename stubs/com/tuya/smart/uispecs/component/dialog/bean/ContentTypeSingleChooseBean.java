package com.tuya.smart.uispecs.component.dialog.bean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class ContentTypeSingleChooseBean {
    private int chooseItem;
    private String[] items;
    public ContentTypeSingleChooseBean() {
    }
    public void setChooseItem(int arg0) {
        this.chooseItem = arg0;
    }
    public void setItems(String[] arg0) {
        this.items = arg0;
    }
}

package com.syteno.stencil.bean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class MenuBean {
    private IMenuBean data;
    public MenuBean() {
    }
    public IMenuBean getData() {
        return data;
    }
}

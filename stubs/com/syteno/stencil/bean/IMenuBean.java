package com.syteno.stencil.bean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public interface IMenuBean {
    Object getClick();
    String getSubTitle();
    String getTarget();
    CharSequence getTitle();
    void setSubTitle(String arg0);
}

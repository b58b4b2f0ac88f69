package com.syteno.stencil.bean;

/** Stand-in for the smart-home stencil base library's menu row (renamed package), which can't be had here: its title, subtitle, target (the action's id) and click. */
public interface IMenuBean {
    CharSequence getTitle();

    String getSubTitle();

    void setSubTitle(String subTitle);

    String getTarget();

    Object getClick();
}

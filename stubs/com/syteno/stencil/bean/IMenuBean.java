package com.syteno.stencil.bean;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public interface IMenuBean {
    default Object getClick() {
        return null;
    }
    default String getSubTitle() {
        return null;
    }
    default String getTarget() {
        return null;
    }
    default CharSequence getTitle() {
        return null;
    }
    default void setSubTitle(String arg0) {
    }
}

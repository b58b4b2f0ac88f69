package com.tuya.smart.homepage.api;

/** Part of its module that the tree lacks: the home page's device container, which knows whether it is on screen. */
public interface VisibleContainer {
    boolean isContainerVisible();
}

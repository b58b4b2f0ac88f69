package com.tuya.smart.homepage.api;

/** The home page's device container, which knows whether it is on screen. */
public interface VisibleContainer {
    boolean isContainerVisible();
}

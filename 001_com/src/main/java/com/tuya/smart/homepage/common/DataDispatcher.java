package com.tuya.smart.homepage.common;

/** Delivers the data a block publishes to the observers of its name. */
public interface DataDispatcher {
    void dispatch(String blockName, Object data);
}

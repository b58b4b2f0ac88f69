package com.tuya.smart.homepage.common;

/** The home page that holds the logic blocks; it runs the auto-start blocks when it starts. */
public interface LogicContainer {
    void addAutoStart(String blockName);

    void removeFromAutoStart(String blockName);
}

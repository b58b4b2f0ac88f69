package com.brivatia.sunlogin.entity;

/**
 * Plugin names as a host lists them among its plugins and as control actions name them.
 */
public enum PluginAttributeName {
    DESKTOP("desktop"),
    CAMERA("camera"),
    FILE("file"),
    CMD("cmd"),
    SSH("ssh"),
    SOUND("sound");

    private final String name;

    PluginAttributeName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

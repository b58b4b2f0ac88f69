package com.tuya.smart.album.activity;

/** Part of its module that the tree lacks: the members its callers use. */
public class TitleBuild {
    public TitleBuild() {
    }
    public TitleBuild(Object arg0) {
    }
}

package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ITYRCTRTSPMediaPlayerManagerSpec<T0> {
    void setHeight(T0 arg0, float arg1);
    void setWidth(T0 arg0, float arg1);
}

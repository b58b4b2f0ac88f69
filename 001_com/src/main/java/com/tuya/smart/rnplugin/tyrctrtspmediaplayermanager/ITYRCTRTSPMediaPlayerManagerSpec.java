package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager;

/** The props the React Native panels set on the LAN camera player view. */
public interface ITYRCTRTSPMediaPlayerManagerSpec<T0> {
    void setHeight(T0 view, float height);
    void setWidth(T0 view, float width);
}

package com.tuya.smart.homepage.mask.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface GuideApi {
    void requestShowGuideMaskLayer();
}

package com.tuya.smart.homepage.mask.api;

/** The home page's guide mask: shows its guide layer when the page asks. */
public interface GuideApi {
    void requestShowGuideMaskLayer();
}

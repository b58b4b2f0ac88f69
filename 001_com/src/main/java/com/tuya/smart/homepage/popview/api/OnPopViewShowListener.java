package com.tuya.smart.homepage.popview.api;

/** Told that a popup of the home page's queue shows. */
public interface OnPopViewShowListener {
    void onShow();
}

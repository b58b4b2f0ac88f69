package com.tuya.smart.homepage.popview.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface OnPopViewShowListener {
    void onShow();
}

package com.tuya.smart.homepage.popview.api;

/** Told that a popup of the home page's queue was dismissed (crowdOut: by a popup of higher priority). */
public interface OnPopViewDismissListener {
    void onDismiss(boolean crowdOut);
}

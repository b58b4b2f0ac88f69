package com.tuya.smart.homepage.popview.api;

/** A popup of the home page's queue (PopViewManager): whether it can show now, showing it, dismissing it, and its listeners. */
public interface IPopView {
    boolean isCanShow();

    void show();

    /** crowdOut: dismissed because a popup of higher priority takes its place. */
    void dismiss(boolean crowdOut);

    void setOnDismissListener(OnPopViewDismissListener listener);

    void setOnShowListener(OnPopViewShowListener listener);
}

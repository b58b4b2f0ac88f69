package com.tuya.smart.homepage.popview.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPopView {
    void dismiss(boolean arg0);
    boolean isCanShow();
    void setOnDismissListener(Object arg0);
    void setOnShowListener(Object arg0);
    void show();
}

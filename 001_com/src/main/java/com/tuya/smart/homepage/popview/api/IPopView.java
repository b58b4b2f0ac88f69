package com.tuya.smart.homepage.popview.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IPopView {
    void setOnDismissListener(OnPopViewDismissListener arg0);
    void setOnShowListener(OnPopViewShowListener arg0);
    default void dismiss(boolean arg0) {
    }
    default boolean isCanShow() {
        return false;
    }
    default void show() {
    }
}

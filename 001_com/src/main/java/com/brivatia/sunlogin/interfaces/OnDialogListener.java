package com.brivatia.sunlogin.interfaces;

/**
 * 文件描述:弹出对话框回调
 */
public interface OnDialogListener {
    /**
     * Only confirmation is reported; there is no cancel callback here.
     */
    void onDialogConfirm();
}

package com.brivatia.sunlogin.interfaces;

import app.listener.DialogCallback;

/**
 * 文件描述:弹出对话框回调. The same callback as app.listener.DialogCallback, which the web chrome
 * client takes.
 */
public interface OnDialogListener extends DialogCallback {
    /**
     * Only confirmation is reported; there is no cancel callback here.
     */
    @Override
    void onDialogConfirm();
}

package com.brivatia.sunlogin.rpa.popup;

import android.content.Context;

import rpa.ModifyNameDialog;

/**
 * 修改自动操作名称的对话框: the rename dialog of the app pages (rpa.ModifyNameDialog) under the name
 * the remote Android screen uses. Neither button dismisses it; the listeners do.
 */
public class RpaModifyOperationNameDialog extends ModifyNameDialog {

    public RpaModifyOperationNameDialog(Context context) {
        super(context);
    }
}

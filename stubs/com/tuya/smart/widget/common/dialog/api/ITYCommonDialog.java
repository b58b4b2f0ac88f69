package com.tuya.smart.widget.common.dialog.api;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITYCommonDialog {

    public interface OnClickListener {
    }
}

package com.tuya.reactnativesweeper.view.sweepercommon.sticker;

import android.content.Context;

/** Part of its module that the tree lacks: the members its callers use. */
public class ActionIcon {
    public ActionIcon() {
    }
    public ActionIcon(Context arg0) {
    }
    public void setSrcIcon(Object arg0) {
    }
}

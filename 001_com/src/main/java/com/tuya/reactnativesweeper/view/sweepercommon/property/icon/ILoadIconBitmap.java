package com.tuya.reactnativesweeper.view.sweepercommon.property.icon;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ILoadIconBitmap {
    void onIconLoadFinish();
}

package com.tuya.reactnativesweeper.view.sweepercommon.property.icon;

/** Told that an icon manager has loaded (or given up on) all the icons it was asked for. */
public interface ILoadIconBitmap {
    void onIconLoadFinish();
}

package com.tuya.reactnativesweeper.view.sweepercommon.sticker;

import android.content.Context;

/**
 * An icon at a corner of an area sticker (remove, resize, active): the polygon stickers' ActionIcon,
 * which this package's stickers use as well.
 */
public class ActionIcon extends com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker.ActionIcon {
    public ActionIcon(Context context) {
        super(context);
    }
}

package com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Part of its module that the tree lacks: the members its callers use. */
public class StickerView extends View {
    public StickerView(Context arg0) {
        super(arg0);
    }
    public StickerView(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public Sticker getSticker() {
        return null;
    }
    public void setCenterIcon(Object arg0) {
    }
}

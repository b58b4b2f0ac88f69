package com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** The view of one polygon area on the map: it draws its sticker and the icon at its centre that StickerUtils gives it. */
public class StickerView extends View {
    private final Sticker sticker;
    private ActionIcon centerIcon;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sticker = new Sticker(context);
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setCenterIcon(ActionIcon icon) {
        centerIcon = icon;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        sticker.draw(canvas);
        if (centerIcon != null && centerIcon.getSrcIcon() != null && sticker.getCurrentPointList() != null
                && sticker.getCurrentPointList().size() > 2) {
            centerIcon.draw(canvas, sticker.getCenterPoint().x, sticker.getCenterPoint().y);
        }
    }
}

package com.tuya.reactnativesweeper.view.sweepercommon.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view of one area sticker on the map: it draws its sticker (box, border, text) and the icons at
 * its centre and right corners that StickerUtils gives it.
 */
public class StickerView extends View {
    private final Sticker sticker = new Sticker();
    private ActionIcon centerIcon;
    private ActionIcon rightTopIcon;
    private ActionIcon rightBottomIcon;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setCenterIcon(ActionIcon icon) {
        centerIcon = icon;
        invalidate();
    }

    public void setRightTopIcon(ActionIcon icon) {
        rightTopIcon = icon;
        invalidate();
    }

    public void setRightBottomIcon(ActionIcon icon) {
        rightBottomIcon = icon;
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
        if (rightTopIcon != null && rightTopIcon.getSrcIcon() != null) {
            rightTopIcon.draw(canvas, ActionIcon.TYPE_RIGHT_TOP, getWidth(), getHeight());
        }
        if (rightBottomIcon != null && rightBottomIcon.getSrcIcon() != null) {
            rightBottomIcon.draw(canvas, ActionIcon.TYPE_RIGHTBOTTOM, getWidth(), getHeight());
        }
    }
}

/*
 * Draws a bitmap icon, optionally with centered bold text, either centered on a given point or
 * pinned to a corner of a view, and hit-tests touches against where it was last drawn. Both draw
 * overloads write the shared rect and isInActionCheck reads it, so a hit test reflects whichever
 * draw ran most recently, and an icon never drawn has a zero-size rect at the origin. A bitmap
 * must be set through either setSrcIcon overload before any draw call.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.facebook.react.uimanager.PixelUtil;

public class ActionIcon {
    public static final int TYPE_LEFTTOP = 0;
    public static final int TYPE_RIGHT_TOP = 1;
    public static final int TYPE_RIGHTBOTTOM = 2;
    /**
     * Last center passed to the point-based draw, stored as [x, y].
     */
    private float[] pointLocation;
    private Bitmap srcIcon;
    /**
     * Destination bounds of the most recent draw, which is also the hit area used by
     * isInActionCheck.
     */
    private RectF rect;
    private Matrix rotateMatrix;
    private boolean visible = true;
    private Context context;
    private String text;
    private Paint mTextPaint;

    public ActionIcon(Context context) {
        pointLocation = new float[2];
        this.context = context;
        rect = new RectF();
        rotateMatrix = new Matrix();
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 12 sp converted to pixels through React Native's PixelUtil, so the label
        // follows the device font scale.
        mTextPaint.setTextSize(PixelUtil.toPixelFromSP(12));
    }

    public void setText(String myText) {
        text = myText;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSrcIcon(int id) {
        srcIcon = BitmapFactory.decodeResource(context.getResources(), id);
    }

    public Bitmap getSrcIcon() {
        return this.srcIcon;
    }

    public void setSrcIcon(Bitmap bt) {
        srcIcon = bt;
    }

    /**
     * draw icon
     *
     * @param x      icon local x
     * @param y      icon local y
     */
    public void draw(Canvas canvas, float x, float y) {
        // A hidden icon returns before rect is updated, so its hit area stays where it was last
        // drawn.
        if (!visible) {
            return;
        }
        pointLocation[0] = x;
        pointLocation[1] = y;
        // Half sizes use integer division, so an odd size loses a pixel: a 25-pixel-wide icon at x
        // = 100 spans 88 to 112 and is scaled to 24 pixels.
        rect.left = x - (srcIcon.getWidth() / 2);
        rect.right = x + (srcIcon.getWidth() / 2);
        rect.top = y - (srcIcon.getHeight() / 2);
        rect.bottom = y + (srcIcon.getHeight() / 2);
        canvas.drawBitmap(srcIcon, null, rect, null);
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // Centers the text vertically on the icon: top is negative and bottom positive, so
            // with top = -20, bottom = 5 and centerY = 50 the baseline is 50 + 10 - 2.5 = 57.5;
            // the CENTER alignment set in the constructor handles horizontal centering.
            float baseLineY = rect.centerY() - top / 2 - bottom / 2;
            canvas.drawText(text, rect.centerX(), baseLineY, mTextPaint);
        }
    }

    /**
     * 根据viewWidth viewHeight 绘制 Icon
     */
    public void draw(Canvas canvas, int type, int viewWidth, int viewHeight) {
        // Pins the icon at its natural size to a corner of a viewWidth by viewHeight area; any
        // other type value leaves rect as the previous draw set it, and the bitmap is drawn there.
        if (type == TYPE_LEFTTOP) {
            rect.left = 0;
            rect.right = srcIcon.getWidth();
            rect.top = 0;
            rect.bottom = srcIcon.getHeight();
        } else if (type == TYPE_RIGHT_TOP) {
            rect.left = viewWidth - srcIcon.getWidth();
            rect.right = viewWidth;
            rect.top = 0;
            rect.bottom = srcIcon.getHeight();
        } else if (type == TYPE_RIGHTBOTTOM) {
            rect.left = viewWidth - srcIcon.getWidth();
            rect.right = viewWidth;
            rect.top = viewHeight - srcIcon.getHeight();
            rect.bottom = viewHeight;
        }
        canvas.drawBitmap(srcIcon, null, rect, null);
    }


    public void setMatrix(Matrix matrix) {
        rotateMatrix.set(matrix);
    }

    /**
     * is cover the touch point
     */
    public boolean isInActionCheck(MotionEvent event) {
        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float bottom = rect.bottom;

        // Only the first pointer is tested, with all four edges inclusive, against the unrotated
        // rect.
        if (event.getX(0) >= left && event.getX(0) <= right &&
                event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        }
        return false;
    }
}

/*
 * Computes where an image of a given size should sit inside a vw by vh view: fitted inside it,
 * scaled by screen density and optional maximums, or fitted to the view height. scaleRectAround
 * resizes a rect about a focus point for pinch zooming. The methods divide by heights and widths,
 * so these must be non-zero.
 */
package app.zoom;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

public class RectCalculator {

    public static Rect[] computeRects(int vw, int vh, int original_w, int original_h,
                                      int max_w, int max_h, Context context, boolean iAdvanced) {
        // Index 0 holds the fitted rect, 1 the density-scaled one and 2 the height-based fallback;
        // each new Rect starts empty, so all three are always computed.
        Rect[] rects = new Rect[3];
        rects[0] = new Rect();
        rects[1] = new Rect();
        rects[2] = new Rect();
        if (rects[0].isEmpty()) {
            fitInside(vw, vh, original_w, original_h, rects[0]);
        }
        if (rects[1].isEmpty()) {
            computeScaledRect(vw, vh, original_w, original_h, max_w, max_h, context, rects[1]);
        }
        if (rects[2].isEmpty()) {
            cropCenterFallback(vw, vh, original_w, original_h, rects[2], iAdvanced);
        }
        return rects;
    }

    public static void computeScaledRect(int vw, int vh, int orig_w, int orig_h,
                                         int mt_w, int mt_h,
                                         Context context, Rect outRect) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Scales by densityDpi/80 with rounding: at 480 dpi a 100-px side becomes 600.
        int scaledW = (int) (dpi * orig_w / 80f + 0.5f);
        int scaledH = (int) (dpi * orig_h / 80f + 0.5f);

        if (mt_w > 0 && mt_h > 0 && (scaledW > mt_w || scaledH > mt_h)) {
            float destWScale = 1f * scaledW / mt_w;
            float destHScale = 1f * scaledH / mt_h;

            // Shrinks along the axis that overflows more, keeping the aspect ratio: 600x300
            // against a 400x400 maximum gives 400x200.
            if (destWScale < destHScale) {
                scaledW = (int) (1f * mt_h * scaledW / scaledH);
                scaledH = mt_h;
            } else {
                scaledH = (int) (1f * mt_w * scaledH / scaledW);
                scaledW = mt_w;
            }
        }

        // A result covering the whole view is placed at the origin unchanged; otherwise cropCenter
        // scales it to cover the view.
        if (scaledW >= vw && scaledH >= vh) {
            outRect.set(0, 0, scaledW, scaledH);
        } else {
            cropCenter(vw, vh, scaledW, scaledH, outRect);
        }
    }

    /**
     * Scales w by h to cover the view, centring the overflow. Example: view 100x100 and image
     * 200x100 give newW 200 and offset -49.5, truncated toward zero to -49, so the result is (-49,
     * 0, 151, 100).
     */
    public static void cropCenter(int vw, int vh, int w, int h, Rect outRect) {
        if (1f * w / h > 1f * vw / vh) {
            int newW = (int) (vh * (1f * w / h) + 0.5f);
            int offsetX = (int) ((vw - newW) / 2f + 0.5f);
            outRect.set(offsetX, 0, newW + offsetX, vh);
        } else {
            int newH = (int) (vw / (1f * w / h) + 0.5f);
            int offsetY = (int) ((vh - newH) / 2f + 0.5f);
            outRect.set(0, offsetY, vw, newH + offsetY);
        }
    }

    public static void cropCenterFallback(int vw, int vh, int w, int h,
                                          Rect outRect, boolean iAdvanced) {
        int newW = (int) (vh * (1f * w / h) + 0.5f);
        int offsetX = (int) ((vw - newW) / 2f + 0.5f);
        outRect.set(offsetX, 0, newW + offsetX, vh);

        // With iAdvanced, a height fit that overflows the width is swapped for a width fit centred
        // vertically.
        if (iAdvanced) {
            if (offsetX < 0) {
                int newH = (int) (vw / (1f * w / h) + 0.5f);
                int offsetY = (int) ((vh - newH) / 2f + 0.5f);
                outRect.set(0, offsetY, vw, newH + offsetY);
            }
        }
    }

    public static void fitInside(int vw, int vh, int w, int h, Rect outRect) {
        if (1f * w / h > 1f * vw / vh) {
            int newH = (int) (vw / (1f * w / h) + 0.5f);
            int offsetY = (int) ((vh - newH) / 2f + 0.5f);
            outRect.set(0, offsetY, vw, newH + offsetY);
        } else {
            int newW = (int) (vh * (1f * w / h) + 0.5f);
            int offsetX = (int) ((vw - newW) / 2f + 0.5f);
            outRect.set(offsetX, 0, newW + offsetX, vh);
        }
    }

    public static Rect scaleRectAround(Rect baseRect, PointF mScaleVec, PointF from,
                                       float toW, float toH) {
        Rect newRect = new Rect();
        // Keeps the focus point at the same relative position while resizing, then shifts by from
        // minus the focus. Example: base (0,0,100,100) with focus and from both at (50,50),
        // resized to 200x200, gives dx -50 and (-50,-50,150,150).
        float x = mScaleVec.x - baseRect.left;
        float y = mScaleVec.y - baseRect.top;
        float adjustedX = x * toW / baseRect.width();
        float adjustedY = y * toH / baseRect.height();

        float dx = -(adjustedX - x) + (from.x - mScaleVec.x);
        float dy = -(adjustedY - y) + (from.y - mScaleVec.y);

        int left = (int) Math.floor(baseRect.left + dx + 0.5);
        int top = (int) Math.floor(baseRect.top + dy + 0.5);
        int right = (int) (left + toW);
        int bottom = (int) (top + toH);
        newRect.set(left, top, right, bottom);
        return newRect;
    }

}

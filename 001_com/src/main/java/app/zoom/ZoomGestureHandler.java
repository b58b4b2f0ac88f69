/*
 * Turns pinch gestures into new crop rectangles. At gesture start it copies sourceRect into
 * baseRect and records the focus point; each scale event resizes that saved rect about the focus
 * and sends it to CropController.setCropBounds, capping the size at boundsRect. At gesture end
 * clampedRect goes to setMinBounds. setBoundsRect must be called first, or scaleTo returns without
 * notifying.
 */
package app.zoom;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import android.view.ScaleGestureDetector;

import app.crop.CropController;
import app.ads2.ScreenUtils;
import app.util.VersionUtils;

public class ZoomGestureHandler implements ScaleGestureDetector.OnScaleGestureListener {
    public Rect boundsRect;
    public Rect baseRect;
    public Rect sourceRect;
    public Rect clampedRect;
    public PointF focusPoint = new PointF();
    public final ScaleGestureDetector detector;
    public CropController callback;
    public Context context;
    public static final String TAG = "e";

    public void setSourceRect(Rect h) {
        this.sourceRect = h;
    }

    public void setBoundsRect(Rect i) {
        this.boundsRect = i;
    }

    public ZoomGestureHandler(Context context) {
        this.context = context;
        baseRect = new Rect();
        clampedRect = new Rect();
        detector = new ScaleGestureDetector(context, this);
        // Quick scale is turned off when VersionUtils.isLegacyVersion() is true.
        if (VersionUtils.isLegacyVersion())
            detector.setQuickScaleEnabled(false);
    }

    public void handleTouchEvent(MotionEvent event) {
        if (detector != null) {
            detector.onTouchEvent(event);
        }
    }

    public ScaleGestureDetector getDetector() {
        return detector;
    }

    public void setCallback(CropController callback) {
        this.callback = callback;
    }

    /** 通知回调更新裁剪框 */
    public final void notifyRect(Rect newRect) {
        if (callback != null) {
            callback.setCropBounds(newRect);
        }
    }

    public final void scaleTo(Rect rect, PointF mScaleVec, PointF from, float scaleFactor) {
        float widthAfterScale = rect.width() * scaleFactor;
        float heightAfterScale = rect.height() * scaleFactor;
        if (boundsRect == null) {
            return;
        }
        // If either side would exceed boundsRect, both sides take boundsRect's size: a 100x50 rect
        // scaled by 3 against 200x200 becomes 200x200. clampedRect keeps that capped rect and is
        // not cleared between gestures.
        if (widthAfterScale > boundsRect.width() || heightAfterScale > boundsRect.height()) {
            widthAfterScale = boundsRect.width();
            heightAfterScale = boundsRect.height();
            clampedRect.set(RectCalculator.scaleRectAround(rect, mScaleVec, from,
                    boundsRect.width(), boundsRect.height()));
        }
        Rect newRt = RectCalculator.scaleRectAround(rect, mScaleVec, from,
                widthAfterScale, heightAfterScale);
        notifyRect(newRt);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        scaleTo(baseRect, focusPoint, focusPoint, scaleFactor);
        // Returning false tells ScaleGestureDetector the event was not handled, so its scale
        // factor keeps accumulating from gesture start, matching the fixed baseRect.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning false here keeps the detector from starting the gesture, so onScale is not
        // called.
        if (callback != null && callback.isZoomDisabled()) {
            return false;
        }
        if (callback != null) {
            callback.reset();
        }
        PointF mScaleVec;
        // Without a detector the focus falls back to the screen centre.
        if (scaleGestureDetector != null)
            mScaleVec = new PointF(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        else
            mScaleVec = new PointF(ScreenUtils.getScreenWidth(context) / 2f, ScreenUtils.getScreenHeight(context) / 2f);
        focusPoint.set(mScaleVec.x, mScaleVec.y);
        // With no sourceRect, baseRect keeps whatever the previous gesture left in it.
        if (sourceRect != null) {
            baseRect.set(sourceRect);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        if (callback != null) {
            callback.setMinBounds(clampedRect);
        }
    }

}

/*
 * Turns pinch gestures into a resized desktop rectangle. Callers attach the current and maximum
 * rectangles and forward touch events. At gesture start the current rectangle is copied and the
 * scale center is fixed at the screen center. Each scale event resizes that copy by the gesture's
 * total factor, caps it at the maximum size and sends it to the listener. Gesture end reports
 * mDragEnd.
 */
package com.brivatia.sunlogin.scale;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.brivatia.sunlogin.scale.listener.IScaleGestureListener;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.utils.DisplayUtils;
import android.view.ScaleGestureDetector;

/**
 * @ClassName TouchScaleAnimUtils
 * @Description 触摸屏缩放动画
 **/
public class TouchScaleAnimUtils implements ScaleGestureDetector.OnScaleGestureListener {
    private final static String TAG = "TouchScaleAnimUtils";
    private final ScaleGestureDetector scaleGestureDetector;
    private PointF mScaleCenter = new PointF();
    private Rect mDragBegin;
    /**
     * Written only when a scale step is capped at the maximum size; onScaleEnd reports whatever
     * value it last held.
     */
    private Rect mDragEnd;
    private Rect mCurrentRect;
    private Rect maxRect;
    private Context context;
    private IScaleGestureListener listener;

    public TouchScaleAnimUtils(Context context) {
        this.context = context;
        mDragBegin = new Rect();
        mDragEnd = new Rect();
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        // Turns off quick scale, the double-tap-and-drag zoom, so only two-finger pinches scale.
        if (BuildConfig.hasKitKat()) {
            scaleGestureDetector.setQuickScaleEnabled(false);
        }
    }

    /**
     * 设置缩放监听
     *
     * @param listener 缩放回调接口
     */
    public void setScaleGestureDetectorListener( IScaleGestureListener listener) {
        this.listener = listener;
    }

    /**
     * 目标缩放矩形最大值
     *
     * @param maxRect 目标缩放矩形最大值
     */
    public void attachOnMaxRect(Rect maxRect) {
        this.maxRect = maxRect;
    }

    /**
     * 当前矩形
     *
     * @param mCurrentRect 当前矩形
     */
    public void attachOnCurrentRect(Rect mCurrentRect) {
        this.mCurrentRect = mCurrentRect;
    }

    public void attachOnToucheEvent(MotionEvent event) {
        if (scaleGestureDetector != null)
            scaleGestureDetector.onTouchEvent(event);
    }


    /**
     * 返回缩放监听器
     *
     * @return  缩放监听器
     */
    public ScaleGestureDetector getScaleGestureDetector() {
        return scaleGestureDetector;
    }
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // The callback and snapshot happen only when the listener is absent or allows scaling;
        // otherwise false is returned and the gesture does not start.
        if (listener == null || !listener.forbidScale()) {
            if (listener != null)
                listener.onScaleBegin();
            // The center is the screen center, not the fingers' focus point, so zoom grows or
            // shrinks around the middle of the screen.
            PointF touchPoint = new PointF(DisplayUtils.getScreenWidth(context) / 2f,
                    DisplayUtils.getScreenHeight(context) / 2f);
            mScaleCenter.set(touchPoint.x, touchPoint.y);
            // Without an attached current rectangle, mDragBegin keeps its previous value, which is
            // empty at first.
            if (mCurrentRect != null) {
                mDragBegin.set(mCurrentRect);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (listener != null)
            listener.onScaleEnd(mDragEnd);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float fScaleFactor = detector.getScaleFactor();
        zoomIn(mDragBegin, mScaleCenter, mScaleCenter, fScaleFactor);
        // Returning false leaves the event unhandled, so the detector keeps its baseline.
        // getScaleFactor therefore stays relative to the gesture start, which matches scaling the
        // fixed mDragBegin snapshot.
        return false;
    }

    /**
     * 计算真实的矩形
     *
     * @param objectOriginalRect 目标原始矩形
     * @param pTouchPointOrigin 触摸原始点
     * @param pMidPointNow 最新中心点
     * @param fControlScale 缩放比例
     */
    private void zoomIn(Rect objectOriginalRect, PointF pTouchPointOrigin, PointF pMidPointNow, float fControlScale) {
        float scaleWidth = fControlScale * objectOriginalRect.width();
        float scaleHeight = fControlScale * objectOriginalRect.height();
        //限制缩放范围
        if (maxRect == null) {
            return;
        }
        float maxScaleWith = this.maxRect.width();
        float maxScaleHeight = this.maxRect.height();
        // If either side exceeds its limit, both sides are set to the maximum, so the aspect
        // follows maxRect. Example: 1000x500 scaled by 2 against 1920x1080 becomes 1920x1080.
        if (scaleWidth > maxScaleWith || scaleHeight > maxScaleHeight) {
            scaleWidth = maxScaleWith;
            scaleHeight = maxScaleHeight;
            mDragEnd.set(RectOperation.overlapRect(objectOriginalRect , pTouchPointOrigin
                    , pMidPointNow, maxRect.width(), maxRect.height()));
        }
        // The same center is passed as both touch point and midpoint, so the shift term is zero
        // and the rectangle scales around the screen center.
        Rect resultRect = RectOperation.overlapRect(objectOriginalRect , pTouchPointOrigin
                , pMidPointNow, scaleWidth, scaleHeight);
        updateRect(resultRect);
    }

    private void updateRect(Rect nowTLRect) {
        if (listener != null)
            listener.onUpdateDeskRect(nowTLRect);
    }

}

/*
 * Draws a ring of 24 small dots around a center point, plus a blurred highlight circle placed on
 * that ring in the direction of a finger point, and reports that direction as an angle. Callers
 * set the ring center with one of the three position setters and the finger with setPointFinger.
 * Each setter calls invalidate, and onDraw then paints the dots and the highlight. Touch moves and
 * lifts are handed to a ScrollerMoveListener rather than handled here. getCurrentAngle relies on
 * yellowDis, which is set only while drawing.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

public class Scroller extends View{

    private final static String TAG = Scroller.class.getSimpleName();

    /**
     * Dots are spaced by PI/12, so 24 of them sit 15 degrees apart and close the full circle.
     */
    private static final int CIRCLE_COUNT = 24;

    private static final int CIRCLE_MIN = 5;

    private static int CIRCLE_RADIUS1 = 76;

    private static int CIRCLE_RADIUS2 = 74;

    private static int CIRCLE_RADIUS3 = 48;

    private static int CIRCLE_RADIUS4 = 46;

    private static int CIRCLE_RADIUS5 = 44;

    // outer radius plus the stroke width, on both sides
    public static final int VIEW_WIDTH = (CIRCLE_RADIUS1 + 2) * 2;

    private static final int STROKE_WITH = 2;

    private static final int VIEW_HEIGHT = VIEW_WIDTH;

    /**
     * 26 dp. Half of it plus 4 (17 dp) is both the highlight radius and the inset that puts the
     * dots on the middle of the band.
     */
    private static final int RING_WIDTH = CIRCLE_RADIUS2 - CIRCLE_RADIUS3;

    private PointF pointPosition = new PointF(0, 0);

    private PointF pointFinger = new PointF(0, 0);

    private Paint paintYellow;

    private Paint mPaint;

    private Paint paint1;

    private Paint paint2;

    private Paint paint3;

    private Paint paint4;

    private Context context;

    private ScrollerMoveListener listener;

    private float yellowDis;

    private double angle;

    public Scroller(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Scroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Scroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void drawStaticCircle(Canvas canvas) {
        for (int i = 0; i < CIRCLE_COUNT; i++) {
            // The orbit radius is dp(78) - dp(17), about 61 dp, which is the same distance
            // drawYellowCircle uses for yellowDis, so the highlight rides over the dots.
            float x = (float) (pointPosition.x + Math.cos(Math.PI / 12 * i) * (ScreenUtils.dpToPx(VIEW_WIDTH / 2, context) - ScreenUtils.dpToPx(RING_WIDTH / 2 + 4, context)));
            float y = (float) (pointPosition.y + Math.sin(Math.PI / 12 * i) * (ScreenUtils.dpToPx(VIEW_WIDTH / 2, context) - ScreenUtils.dpToPx(RING_WIDTH / 2 + 4, context)));
            // Even indices get translucent grey and odd ones near-opaque white, so the two colors
            // alternate around the ring.
            if (i % 2 == 0) {
                mPaint.setColor(Color.parseColor("#B2999999"));
            } else {
                mPaint.setColor(Color.parseColor("#E5ffffff"));
            }
            canvas.drawCircle(x, y, ScreenUtils.dpToPx(CIRCLE_MIN, getContext()), mPaint);
        }
    }

    private void drawYellowCircle(Canvas canvas) {
        float radius = getYellowCircleRadius();
        // 48 + 13 = 61 dp from the center, the middle of the band between radii 48 and 74.
        yellowDis = ScreenUtils.dpToPx(CIRCLE_RADIUS3 + RING_WIDTH / 2, context);
        float x_diff = pointFinger.x - pointPosition.x;
        float y_diff = pointFinger.y - pointPosition.y;
        // Dividing the offset by its length gives a unit direction, which is then scaled to
        // yellowDis. For example, a finger 200 px straight right of the center puts the highlight
        // yellowDis px to the right, whatever the finger's distance. A finger exactly on the
        // center makes the distance zero and these offsets NaN.
        float x = (float) (x_diff / getPointDistance(pointPosition, pointFinger) * yellowDis);
        float y = (float) (y_diff / getPointDistance(pointPosition, pointFinger) * yellowDis);
        canvas.drawCircle(pointPosition.x + x, pointPosition.y + y, radius, paintYellow);
    }

    private double getPointDistance(PointF pointPosition, PointF pointFinger) {
        return Math.sqrt(Math.pow(pointFinger.x - pointPosition.x, 2) + Math.pow((pointFinger.y - pointPosition.y), 2));
    }

    private void init() {
        // BlurMaskFilter is not drawn under hardware acceleration, so the view renders on a
        // software layer to show the blurred highlight.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);  //实心
        mPaint.setAntiAlias(true);        //抗锯齿
        paintYellow = new Paint();
        paintYellow.setColor(getResources().getColor(R.color.remote_mouse_touched));
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(ScreenUtils.dpToPx(10, context),
                BlurMaskFilter.Blur.NORMAL);
        paintYellow.setMaskFilter(blurMaskFilter);
    }

    public double getCurrentAngle() {
        float x_diff = pointFinger.x - pointPosition.x;
        float y_diff = pointFinger.y - pointPosition.y;
        float x = (float) (x_diff / getPointDistance(pointPosition, pointFinger) * yellowDis);
        float y = (float) (y_diff / getPointDistance(pointPosition, pointFinger) * yellowDis);
        float canvasX = pointPosition.x + x;
        float canvasY = pointPosition.y + y;
        // Screen y grows downward, so the y difference is flipped to give a math-style angle in
        // degrees from -180 to 180: a finger to the right gives 0, above gives 90 and below gives
        // -90. The offset is only the finger direction rescaled, so with a positive yellowDis the
        // result is the finger's bearing from the center.
        return Math.toDegrees(Math.atan2(pointPosition.y - canvasY, canvasX - pointPosition.x));
    }

    public int getViewHeight() {
        // The view is square: height equals width, 156 dp (outer radius 76 plus 2, doubled).
        return getViewWidth();
    }

    public int getViewWidth() {
        return ScreenUtils.dpToPx(VIEW_WIDTH, context);
    }

    public int getYellowCircleRadius()  {
        return ScreenUtils.dpToPx(RING_WIDTH / 2 + 4, context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Dots are drawn first so the highlight covers them.
        drawStaticCircle(canvas);
        drawYellowCircle(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.moveScroller(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.upScroller();
                }
                break;
        }
        // Returning true also consumes ACTION_DOWN, which keeps the gesture's MOVE and UP events
        // coming to this view.
        return true;
    }

    public void setPointFinger(PointF pointFinger) {
        // Stores the caller's object itself, so later changes to it appear at the next redraw.
        this.pointFinger = pointFinger;
        invalidate();
    }

    public void setPointPosition(PointF pointPosition) {
        // Treats the given point as the top-left corner and shifts it by half the view width to
        // reach the ring center.
        this.pointPosition.x = pointPosition.x + ScreenUtils.dpToPx(VIEW_WIDTH / 2, context);
        this.pointPosition.y = pointPosition.y + ScreenUtils.dpToPx(VIEW_WIDTH / 2, context);
        invalidate();
    }

    public void setPosition(PointF pointPosition) {
        this.pointPosition.x = pointPosition.x + ScreenUtils.dpToPx(VIEW_WIDTH / 2, context);
        // x shifts right and y shifts up by half the view width, so the given point is taken as
        // the bottom-left corner.
        this.pointPosition.y = pointPosition.y - ScreenUtils.dpToPx(VIEW_WIDTH / 2, context);
        invalidate();
    }

    public void setPositionLeft(PointF po) {
        // The center lies half a view width left of the given point, at the same height.
        pointPosition.x = po.x - ScreenUtils.dpToPx(VIEW_WIDTH / 2, context);
        pointPosition.y = po.y;

        invalidate();
    }

    public void setScrollerMoveListener(ScrollerMoveListener listener) {
        this.listener = listener;
    }

    /**
     * moveScroller receives each ACTION_MOVE event unchanged, and upScroller fires on ACTION_UP.
     */
    public interface ScrollerMoveListener {
        void moveScroller(MotionEvent event);

        void upScroller();
    }
}

/*
 * Draws an on-screen direction control and turns touches on it into key press and release events
 * for a listener. setGameOperation picks one of two layouts: a plus-shaped pad whose four arms are
 * hit-tested by regions, or a round joystick whose knob follows the finger and maps to eight
 * directions by angle. The touched directions are bit flags in mOperation, sent as arrow keys or
 * as W/A/S/D depending on isDirection. While a direction is held, MessageHandler on the main
 * looper re-sends key downs every 50 ms and releases the previous keys when mOperation changes.
 * removeMessageHandler stops that loop and releases whatever was last pressed; in editor mode,
 * touches drag the view instead and a tap reports it to the listener.
 */
package com.brivatia.sunlogin.widget.keyboardconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import android.view.GestureDetector;

import app.constants.KeyCommands;
import app.ads2.ScreenUtils;
import app.util.ThreadUtils;

import java.util.ArrayList;

public class GamePadOperationView extends GameOperationBaseView {
    /**
     * The what value of the only message MessageHandler handles; each handling re-posts it, which
     * forms the key-repeat loop.
     */
    private static final int MSG_SEND_KEYCODE = 1;
    /**
     * Direction bit flags; a diagonal ORs two of them, e.g. RIGHT | BOTTOM = 8 | 4 = 12, and
     * isOperation tests single bits, so one value can light two arrows and press two keys.
     */
    private static final int OPERATION_TOP = 1 << 0;
    private static final int OPERATION_LEFT = 1 << 1;
    private static final int OPERATION_RIGHT = 1 << 3;
    private static final int OPERATION_BOTTOM = 1 << 2;

    /**
     * True when the configured key list is exactly the direction command; then arrow keys are sent
     * and arrow bitmaps drawn instead of W/A/S/D letters.
     */
    private boolean isDirection;
    /**
     * Set once MessageHandler has sent a key down; removeMessageHandler sends releases only while
     * it is set, then clears it.
     */
    private boolean isActionSendDown;
    private final int normalColor = Color.parseColor("#FF999999");
    /**
     * Colour of the letter for an active direction in drawText.
     */
    private final int selectorColor = getResources().getColor(R.color.text_orayred_tab_select);
    private Bitmap directionLeft, directionTop, directionRight, directionBottom, directionLeftSelector, directionTopSelector, directionRightSelector, directionBottomSelector;
    /**
     * Destination rectangles for the arrow bitmaps, filled in onSizeChanged by the layout-specific
     * calculation and read by drawDirectionArrow.
     */
    private RectF bitmapRectTop, bitmapRectLeft, bitmapRectRight, bitmapRectBottom;

    /**
     * compressPath is the plus outline that gets drawn; the four arm paths are never drawn and
     * only feed the hit-test regions.
     */
    private Path pathLeft, pathRight, pathTop, pathBottom, compressPath;
    /**
     * Hit-test areas for the press layout, built from the arm paths and checked by
     * calculationRegion.
     */
    private Region leftRegion, rightRegion, topRegion, bottomRegion;

    private Paint mTextPaint, mCenterPaint, mOuterCirclePaint, mInnerCirclePaint;
    /**
     * Set in setGameOperation; it decides the measured size, the geometry, the drawing and which
     * touch handler runs.
     */
    private boolean isPressType;
    /**
     * Raw screen coordinates for the editor drag: the down point for tap detection and the
     * previous point for per-move deltas.
     */
    private float downX, downY;
    private float preX, preY;
    /**
     * Centre of the joystick knob; reset to the view centre on size change and on release, and
     * moved by handleDragTouchEvent.
     */
    private float smallCenterX, smallCenterY;
    /**
     * Direction bits currently touched, 0 meaning none; mLastOperation holds the bits whose key
     * downs were last sent, so that a change can release them.
     */
    private int mOperation;
    private int mLastOperation;
    /**
     * Screen size, read once in initConfig; onMouseMove keeps the dragged view inside it.
     */
    private int mScreenWidth, mScreenHeight;
    private GestureDetector gestureDetector;
    /**
     * Holds the MessageHandler, which also uses this field to re-post its own repeat message.
     */
    private Handler mHandler;

    public GamePadOperationView(Context context) {
        this(context, null);
    }

    public GamePadOperationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GamePadOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initConfig must run before the first layout, because onSizeChanged rewrites the paths,
        // rects and regions it creates.
        initConfig();
    }

    @Override
    public void onSingleClick(MotionEvent e) {
        // A tap sends one press and release of the keys under the finger; off the arms mOperation
        // is 0 and nothing is sent.
        calculationRegion((int) e.getX(), (int) e.getY());
        if (mOperation != 0) {
            onActionDown(mOperation);
            // Holds the keys down for 50 ms by blocking the calling thread; this path bypasses the
            // handler and isActionSendDown.
            ThreadUtils.sleepQuietly(50L);
            onActionUp(mOperation);
        }
    }

    @Override
    public void onLongPressEvent(MotionEvent e) {
        super.onLongPressEvent(e);
        // A long press starts the repeat loop at once with no delay; key downs keep coming every
        // 50 ms until UP or CANCEL reaches removeMessageHandler.
        calculationRegion((int) e.getX(), (int) e.getY());
        if (mOperation != 0) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_SEND_KEYCODE);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pad is a square of the outer size. The joystick adds the knob size so a knob centred
        // on the rim still fits: outer 300 and inner 100 give a 400 square whose rim lies 50 from
        // each edge, exactly one knob radius.
        if (isPressType) {
            setMeasuredDimension(getOutCircleSize(), getOutCircleSize());
        } else {
            setMeasuredDimension(getOutCircleSize() + getInnCircleSize(), getOutCircleSize() + getInnCircleSize());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isPressType) {
            // Arm thickness is a third of the outer size (integer division), matching the thirds
            // used by calculationPath.
            calculationPath(w, h);
            calculationArrowRect(getOutCircleSize(), getOutCircleSize() / 3, getCircleArrowSize());
        } else {
            calculationDragArrowRect(getOutCircleSize(), getInnCircleSize(), getCircleArrowSize());
        }
        // Puts the knob back at the new view centre instead of leaving it where the previous size
        // placed it.
        smallCenterX = w >> 1;
        smallCenterY = h >> 1;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeMessageHandler();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill colour is read again every frame, so a new background colour shows on the next
        // invalidate.
        mCenterPaint.setColor(getBgColor());
        if (isPressType) {
            //画组合方向键
            canvas.drawPath(compressPath, mCenterPaint);
            // The same path is filled and then stroked: the fill gives the background and the
            // outline uses the 2dp stroke paint.
            canvas.drawPath(compressPath, mOuterCirclePaint);
            //画文字或者画箭头
            if (isDirection) {
                drawDirectionArrow(canvas);
            } else {
                // Letter distance from the centre: half the outer size plus a sixth of it, less
                // 2dp, halved. For outer 300 that is (150 + 50 - 2dp) / 2, just under 100, the
                // middle of an arm, which runs from about 50 to 150 from the centre.
                drawText((((getOutCircleSize() >> 1) + getOutCircleSize() / 6f) - dp2px(2)) / 2f, canvas);
            }
        } else {
            //画外圆
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, getOutCircleSize() >> 1, mCenterPaint);
            canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, getOutCircleSize() >> 1, mOuterCirclePaint);
            //画内圆
            canvas.drawCircle(smallCenterX, smallCenterY, getInnCircleSize() >> 1, mInnerCirclePaint);
            //画文字或者画箭头
            if (isDirection) {
                drawDirectionArrow(canvas);
            } else {
                // Letters sit midway between the resting knob's edge and the rim: outer 300 and
                // inner 100 give (150 + 50) / 2 = 100 from the centre.
                drawText(((getOutCircleSize() >> 1) + (getInnCircleSize() >> 1)) / 2f, canvas);
            }
        }
    }

    @Override
    public void setGameOperation(GameOperationWrapper gameOperation) {
        super.setGameOperation(gameOperation);
        // 0: 按压式方向键，其他: 拖动式摇杆
        isPressType = gameOperation.getGamePadType() == 0;
        isDirection = isDirection();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, even while touch is suspended, so the gesture stays with this
        // view.
        if (isSuspendTouch()) {
            return true;
        }
        // Editor mode takes priority over both play layouts.
        if (isEditor()) {
            handleEditorTouchEvent(event);
        } else if (isPressType) {
            handlePressTouchEvent(event);
        } else {
            handleDragTouchEvent(event);
        }
        return true;
    }

    /**
     * calculationRegion
     *
     * @param x event.getX()
     * @param y event.getY()
     */
    private void calculationRegion(int x, int y) {
        // Tests the arms in the order left, top, right, bottom and keeps the first hit. The centre
        // square and the four corners match nothing and leave mOperation at 0, so the press layout
        // sets at most one bit.
        mOperation = 0;
        if (leftRegion.contains(x, y)) {
            mOperation = OPERATION_LEFT;
        } else if (topRegion.contains(x, y)) {
            mOperation = OPERATION_TOP;
        } else if (rightRegion.contains(x, y)) {
            mOperation = OPERATION_RIGHT;
        } else if (bottomRegion.contains(x, y)) {
            mOperation = OPERATION_BOTTOM;
        }
    }

    /**
     * 创建四个区域
     *
     * @param w int width
     * @param h int height
     */
    private void calculationPath(int w, int h) {
        // Paths are reset first because onSizeChanged can run more than once, and lineTo would
        // otherwise add to the old shape.
        compressPath.reset();
        pathLeft.reset();
        pathTop.reset();
        pathRight.reset();
        pathBottom.reset();
        // A grid of thirds for the arm hit areas: a 300 x 300 view gives cuts at 100 and 200, so
        // the left arm is x 0..100, y 100..200.
        float halfOne = w / 3f;
        float halfTwo = halfOne * 2;
        float halfThree = h / 3f;
        float halfFour = halfThree * 2;
        // The drawn outline is inset 1dp on each side, so the half of the 2dp stroke that falls
        // outside the path still lies within the view.
        float offset = dp2px(1);
        float outSize = w - offset * 2;
        float halfItemSize = outSize / 3;
        float outLeft = offset, outRight = offset + outSize;
        float middleLeft = offset + halfItemSize, middleRight = offset + halfItemSize * 2;
        //画组合键区域
        compressPath.moveTo(middleLeft, middleLeft);
        compressPath.lineTo(middleLeft, outLeft);
        compressPath.lineTo(middleRight, outLeft);
        compressPath.lineTo(middleRight, middleLeft);
        compressPath.lineTo(outRight, middleLeft);
        compressPath.lineTo(outRight, middleRight);
        compressPath.lineTo(middleRight, middleRight);
        compressPath.lineTo(middleRight, outRight);
        compressPath.lineTo(middleLeft, outRight);
        compressPath.lineTo(middleLeft, middleRight);
        compressPath.lineTo(outLeft, middleRight);
        compressPath.lineTo(outLeft, middleLeft);
        compressPath.close();

        //画左键//画上键//画右键//画下键
        pathLeft.moveTo(halfOne, halfFour);
        pathLeft.lineTo(0, halfFour);
        pathLeft.lineTo(0, halfThree);
        pathLeft.lineTo(halfOne, halfThree);
        pathLeft.close();
        pathTop.moveTo(halfOne, halfThree);
        pathTop.lineTo(halfOne, 0);
        pathTop.lineTo(halfTwo, 0);
        pathTop.lineTo(halfTwo, halfThree);
        pathTop.close();
        pathRight.moveTo(halfTwo, halfThree);
        pathRight.lineTo(w, halfThree);
        pathRight.lineTo(w, halfFour);
        pathRight.lineTo(halfTwo, halfFour);
        pathRight.close();
        pathBottom.moveTo(halfTwo, halfFour);
        pathBottom.lineTo(halfTwo, h);
        pathBottom.lineTo(halfOne, h);
        pathBottom.lineTo(halfOne, halfFour);
        pathBottom.close();

        // Each arm's bounds become the clip for Region.setPath, so each region ends up exactly the
        // arm rectangle.
        RectF rectLeft = new RectF();
        RectF rectRight = new RectF();
        RectF rectTop = new RectF();
        RectF rectBottom = new RectF();
        pathLeft.computeBounds(rectLeft, true);
        pathRight.computeBounds(rectRight, true);
        pathTop.computeBounds(rectTop, true);
        pathBottom.computeBounds(rectBottom, true);
        leftRegion.setEmpty();
        topRegion.setEmpty();
        rightRegion.setEmpty();
        bottomRegion.setEmpty();
        leftRegion.setPath(pathLeft, new Region((int) rectLeft.left, (int) rectLeft.top, (int) rectLeft.right, (int) rectLeft.bottom));
        rightRegion.setPath(pathRight, new Region((int) rectRight.left, (int) rectRight.top, (int) rectRight.right, (int) rectRight.bottom));
        topRegion.setPath(pathTop, new Region((int) rectTop.left, (int) rectTop.top, (int) rectTop.right, (int) rectTop.bottom));
        bottomRegion.setPath(pathBottom, new Region((int) rectBottom.left, (int) rectBottom.top, (int) rectBottom.right, (int) rectBottom.bottom));
    }

    /**
     * 画组合键方向键时,画箭头
     */
    private void calculationArrowRect(int total, int item, int arrowSize) {
        bitmapRectTop.setEmpty();
        bitmapRectLeft.setEmpty();
        bitmapRectRight.setEmpty();
        bitmapRectBottom.setEmpty();
        // offset is the arm length from the view edge to the centre square, and
        // arrowLeft/arrowRight centre an arrowSize square inside it. With total 300, item 100 and
        // arrow 30: offset 100, arrowLeft 35, arrowRight 65, centreLeft 135 and centreRight 165,
        // so the left arrow covers x 35..65, y 135..165.
        float offset = (total - item) / 2f;
        float right = offset + item;
        float arrowLeft = (offset - arrowSize) / 2f;
        float arrowRight = (offset + arrowSize) / 2f;
        float centerLeft = arrowLeft + offset, centerRight = arrowRight + offset;
        bitmapRectLeft.left = arrowLeft;
        bitmapRectLeft.right = arrowRight;
        bitmapRectLeft.top = centerLeft;
        bitmapRectLeft.bottom = centerRight;
        // Right and bottom reuse the same span shifted by right (offset + item, 200 in that
        // trace), landing at 235..265; top and bottom swap the axes of left and right.
        bitmapRectRight.left = arrowLeft + right;
        bitmapRectRight.right = arrowRight + right;
        bitmapRectRight.top = centerLeft;
        bitmapRectRight.bottom = centerRight;
        bitmapRectTop.left = centerLeft;
        bitmapRectTop.right = centerRight;
        bitmapRectTop.top = arrowLeft;
        bitmapRectTop.bottom = arrowRight;
        bitmapRectBottom.left = centerLeft;
        bitmapRectBottom.right = centerRight;
        bitmapRectBottom.top = arrowLeft + right;
        bitmapRectBottom.bottom = arrowRight + right;
    }

    /**
     * 画拖动键方向键时,画箭头
     */
    private void calculationDragArrowRect(int total, int item, int arrowSize) {
        bitmapRectTop.setEmpty();
        bitmapRectLeft.setEmpty();
        bitmapRectRight.setEmpty();
        bitmapRectBottom.setEmpty();
        // Here total is the rim circle and item the knob, inside a view of total + item. With
        // outer 300, inner 100 and arrow 30: offset 100, arrowStart 50 (the gap from view edge to
        // rim), arrowLeft 85, arrowRight 115, centreLeft 185, centreRight 215. That centres the
        // left arrow at x 100, halfway between the rim at 50 and the resting knob edge at 150.
        float offset = (total - item) / 2f;
        float right = offset + item;
        float arrowStart = item / 2f;
        float arrowLeft = arrowStart + (offset - arrowSize) / 2f;
        float arrowRight = arrowStart + (offset + arrowSize) / 2f;
        float centerLeft = (total + item - arrowSize) / 2f;
        float centerRight = (total + item + arrowSize) / 2f;
        bitmapRectLeft.left = arrowLeft;
        bitmapRectLeft.right = arrowRight;
        bitmapRectLeft.top = centerLeft;
        bitmapRectLeft.bottom = centerRight;
        // The right arrow lands at 285..315, centred at 300, which mirrors the left one about the
        // view centre at 200.
        bitmapRectRight.left = arrowLeft + right;
        bitmapRectRight.right = arrowRight + right;
        bitmapRectRight.top = centerLeft;
        bitmapRectRight.bottom = centerRight;
        bitmapRectTop.left = centerLeft;
        bitmapRectTop.right = centerRight;
        bitmapRectTop.top = arrowLeft;
        bitmapRectTop.bottom = arrowRight;
        bitmapRectBottom.left = centerLeft;
        bitmapRectBottom.right = centerRight;
        bitmapRectBottom.top = arrowLeft + right;
        bitmapRectBottom.bottom = arrowRight + right;
    }

    /**
     * 画箭头
     */
    private void drawDirectionArrow(@NonNull Canvas canvas) {
        // Each arrow switches to its selected bitmap when its bit is set, so a diagonal highlights
        // two arrows.
        canvas.drawBitmap(isOperation(OPERATION_LEFT) ? directionLeftSelector : directionLeft, null, bitmapRectLeft, mTextPaint);
        canvas.drawBitmap(isOperation(OPERATION_RIGHT) ? directionRightSelector : directionRight, null, bitmapRectRight, mTextPaint);
        canvas.drawBitmap(isOperation(OPERATION_TOP) ? directionTopSelector : directionTop, null, bitmapRectTop, mTextPaint);
        canvas.drawBitmap(isOperation(OPERATION_BOTTOM) ? directionBottomSelector : directionBottom, null, bitmapRectBottom, mTextPaint);
    }

    private void drawText(float offset, @NonNull Canvas canvas) {
        mTextPaint.setTextSize(getGamePadCircleTextSize());
        Paint.FontMetricsInt metricsInt = mTextPaint.getFontMetricsInt();
        // Vertically centres the text: metrics top is negative, so height minus bottom minus top,
        // halved, puts the middle of the glyphs on the view's centre line.
        int baseLine = (getBottom() - getTop() - metricsInt.bottom - metricsInt.top) / 2;
        mTextPaint.setColor(isOperation(OPERATION_TOP) ? selectorColor : Color.WHITE);
        // The CENTER alignment set in initConfig makes the x the middle of each letter; offset
        // moves the letters up, down, left and right from the centre.
        canvas.drawText("W", getWidth() >> 1, baseLine - offset, mTextPaint);
        mTextPaint.setColor(isOperation(OPERATION_BOTTOM) ? selectorColor : Color.WHITE);
        canvas.drawText("S", getWidth() >> 1, baseLine + offset, mTextPaint);
        mTextPaint.setColor(isOperation(OPERATION_LEFT) ? selectorColor : Color.WHITE);
        canvas.drawText("A", (getWidth() >> 1) - offset, baseLine, mTextPaint);
        mTextPaint.setColor(isOperation(OPERATION_RIGHT) ? selectorColor : Color.WHITE);
        canvas.drawText("D", (getWidth() >> 1) + offset, baseLine, mTextPaint);
    }

    /**
     * 计算当前角度
     */
    private float getRad(float px1, float py1, float px2, float py2) {
        //两点的x、y值
        float x = px2 - px1;
        // y is flipped so that upward is positive.
        float y = py1 - py2;
        //斜边长度
        float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        /*
         * Math.cos = 邻边 / 斜边 --> 邻边 = Math.cos(a) * c
         * x / xie 即 cos()操作，得 x', 最后再利用反三角函数得 弧度值。
         */
        float cosAngle = x / xie;
        // acos only yields 0 to pi and loses the sign of y, which the check below restores. The
        // result follows screen axes, positive below the centre and negative above; a touch
        // straight below gives x 0, cos 0 and pi/2, i.e. 90 degrees.
        float rad = (float) Math.acos(cosAngle);
        /*
         * 确定当前处于上半屏 还是 下半屏
         */
        if (py2 < py1) {
            rad = -rad;
        }
        return rad;
    }

    /**
     * 计算方向,45为一个区域，8个角度，每一个区域的左右有前后22.5°的定位偏移
     */
    private int calculationDirection(MotionEvent event) {
        //获取二点角度
        double angle = Math.toDegrees(getRad(getWidth() >> 1, getHeight() >> 1, event.getX(), event.getY()));
        // Eight 45-degree sectors centred on right (0), down (90), left (180 or -180) and up
        // (-90). For example, 45 degrees falls in 22.5..67.5 and yields RIGHT | BOTTOM = 12, while
        // -100 yields TOP.
        int direction = -1;
        if (angle > -22.5 && angle <= 22.5) {//右
            direction = OPERATION_RIGHT;
        } else if (angle > 22.5 && angle <= 67.5) {//右下
            direction = OPERATION_RIGHT | OPERATION_BOTTOM;
        } else if (angle > 67.5 && angle <= 112.5) {//下
            direction = OPERATION_BOTTOM;
        } else if (angle > 112.5 && angle <= 157.5) {//左下
            direction = OPERATION_LEFT | OPERATION_BOTTOM;
        } else if ((angle > 157.5 && angle <= 180) || (angle >= -180 && angle <= -157.5)) {//左
            direction = OPERATION_LEFT;
        } else if (angle > -157.5 && angle <= -112.5) {//左上
            direction = OPERATION_TOP | OPERATION_LEFT;
        } else if (angle > -112.5 && angle <= -67.5) {//上
            direction = OPERATION_TOP;
        } else if (angle > -67.5 && angle <= -22.5) {//右上
            direction = OPERATION_RIGHT | OPERATION_TOP;
        }
        return direction;
    }

    private void handlePressTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector before the switch, which itself only tracks
        // highlighting and release.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On down, the arm under the finger is hit-tested for highlighting; no key is sent
                // here.
                calculationRegion((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeMessageHandler();
                // Must follow removeMessageHandler, because it releases mLastOperation. Resetting
                // first would release nothing and leave keys held.
                reset();
                break;
            default:
                break;
        }
        // Redrawn on every event so the highlight follows the current mOperation.
        invalidate();
    }

    private void handleDragTouchEvent(MotionEvent event) {
        int width = getWidth(), height = getHeight();
        // Knob travel radius is the rim's radius, measured from the view centre.
        int radius = getOutCircleSize() >> 1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //第一象限限制
                if (event.getX() > (width >> 1) && event.getY() < (height >> 1) && Math.sqrt(Math.pow(event.getX() - (width >> 1), 2) + Math.pow((height >> 1) - event.getY(), 2)) > radius) {
                    double sinA = ((height >> 1) - event.getY()) / Math.sqrt(Math.pow(event.getX() - (width >> 1), 2) + Math.pow((height >> 1) - event.getY(), 2));
                    double cosA = (event.getX() - (width >> 1)) / Math.sqrt(Math.pow(event.getX() - (width >> 1), 2) + Math.pow((height >> 1) - event.getY(), 2));
                    smallCenterX = (float) (radius * cosA + (width / 2));
                    smallCenterY = (float) (height / 2 - radius * sinA);
                } else if (event.getX() > (width >> 1) && event.getY() < (height >> 1)) {
                    smallCenterX = event.getX();
                    smallCenterY = event.getY();
                }
                //第二象限限制
                if (event.getX() < (width >> 1) && event.getY() < (height >> 1) && Math.sqrt(Math.pow((width >> 1) - event.getX(), 2) + Math.pow((height >> 1) - event.getY(), 2)) > radius) {
                    double sinA = ((height >> 1) - event.getY()) / Math.sqrt(Math.pow((width >> 1) - event.getX(), 2) + Math.pow((height >> 1) - event.getY(), 2));
                    double cosA = ((width >> 1) - event.getX()) / Math.sqrt(Math.pow((width >> 1) - event.getX(), 2) + Math.pow((height >> 1) - event.getY(), 2));
                    smallCenterX = (float) (width / 2 - radius * cosA);
                    smallCenterY = (float) (height / 2 - radius * sinA);
                } else if (event.getX() < (width >> 1) && event.getY() < (height >> 1)) {
                    smallCenterX = event.getX();
                    smallCenterY = event.getY();
                }
                //第三象限限制
                if (event.getX() < (width >> 1) && event.getY() > (height >> 1) && Math.sqrt(Math.pow((width >> 1) - event.getX(), 2) + Math.pow(event.getY() - (height >> 1), 2)) > radius) {
                    double sinA = (event.getY() - (height >> 1)) / Math.sqrt(Math.pow((width >> 1) - event.getX(), 2) + Math.pow(event.getY() - (height >> 1), 2));
                    double cosA = ((width >> 1) - event.getX()) / Math.sqrt(Math.pow((width >> 1) - event.getX(), 2) + Math.pow(event.getY() - (height >> 1), 2));
                    smallCenterX = (float) (width / 2 - radius * cosA);
                    smallCenterY = (float) (height / 2 + radius * sinA);
                } else if (event.getX() < (width >> 1) && event.getY() > (height >> 1)) {
                    smallCenterX = event.getX();
                    smallCenterY = event.getY();
                }
                //第四象限限制
                if (event.getX() > (width >> 1) && event.getY() > (height >> 1) && Math.sqrt(Math.pow(event.getX() - (width >> 1), 2) + Math.pow(event.getY() - (height >> 1), 2)) > radius) {
                    double sinA = (event.getY() - (height >> 1)) / Math.sqrt(Math.pow(event.getX() - (width >> 1), 2) + Math.pow(event.getY() - (height >> 1), 2));
                    double cosA = (event.getX() - (width >> 1)) / Math.sqrt(Math.pow(event.getX() - (width >> 1), 2) + Math.pow(event.getY() - (height >> 1), 2));
                    smallCenterX = (float) (width / 2 + radius * cosA);
                    smallCenterY = (float) (height / 2 + radius * sinA);
                } else if (event.getX() > (width >> 1) && event.getY() > (height >> 1)) {
                    smallCenterX = event.getX();
                    smallCenterY = event.getY();
                }
                // Direction is taken from the touch point rather than the clamped knob; both lie
                // on the same ray, so the angle is the same.
                mOperation = calculationDirection(event);
                //触发事件
                sendDragOperation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Same order as the press layout: stop the loop and release keys first, then
                // recentre the knob.
                removeMessageHandler();
                reset();
                break;
        }
        invalidate();
    }

    private void handleEditorTouchEvent(MotionEvent event) {
        // Cleared on every event so no direction is highlighted or sent while editing.
        mOperation = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because translating the view shifts its local
                // coordinates between events.
                downX = event.getRawX();
                downY = event.getRawY();
                preX = downX;
                preY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not the down point, because each
                // move adds its delta to the current translation.
                float mDx = event.getRawX() - preX;
                float mDy = event.getRawY() - preY;
                preX = event.getRawX();
                preY = event.getRawY();
                onMouseMove(mDx, mDy);
                break;
            case MotionEvent.ACTION_UP:
                //如果大距离触摸位移不大定义为点击
                if (!isPointMove(downX, downY, event.getRawX(), event.getRawY())) {
                    // A tap in editor mode reports this view to the listener through
                    // onViewAttached.
                    onActionEditor();
                }
        }
    }

    /**
     * //界面移动同时不能超出可显示的视窗区域
     *
     * @param dx x偏移
     * @param dy y偏移
     */
    private void onMouseMove(float dx, float dy) {
        // Clamps each axis to [0, screen size - view size]; with screen width 1080, view 400 and
        // tranX 900, 900 + 400 >= 1080 gives tranX 680. The far-edge clamp runs last, so it
        // decides when the view is larger than the screen.
        float tranX = getTranslationX() + dx;
        float tranY = getTranslationY() + dy;
        if (tranX <= 0) {
            tranX = 0;
        }
        if ((tranX + getWidth()) >= mScreenWidth) {
            tranX = mScreenWidth - getWidth();
        }
        if (tranY <= 0) {
            tranY = 0;
        }
        if ((tranY + getHeight()) >= mScreenHeight) {
            tranY = mScreenHeight - getHeight();
        }
        setTranslationX(tranX);
        setTranslationY(tranY);
    }

    private void initConfig() {
        //外圆边框画笔
        mOuterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterCirclePaint.setColor(getStrokeColor());
        mOuterCirclePaint.setStrokeWidth(dp2px(2));
        mOuterCirclePaint.setStyle(Paint.Style.STROKE);
        mOuterCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mOuterCirclePaint.setColor(getStrokeColor());
        mOuterCirclePaint.setPathEffect(new CornerPathEffect(3));
        //中间圆画笔
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Fill paint whose colour onDraw sets every frame.
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setStrokeJoin(Paint.Join.ROUND);
        mCenterPaint.setPathEffect(new CornerPathEffect(3));
        //文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //内圆画笔
        mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Knob fill stays normalColor whatever is selected.
        mInnerCirclePaint.setColor(normalColor);
        mInnerCirclePaint.setStyle(Paint.Style.FILL);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        //箭头图片
        directionLeft = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_left);
        directionRight = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_right);
        directionTop = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_up);
        directionBottom = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_down);
        directionLeftSelector = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_left_selector);
        directionRightSelector = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_right_selector);
        directionTopSelector = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_up_selector);
        directionBottomSelector = BitmapFactory.decodeResource(getResources(), R.drawable.game_operation_arrow_down_selector);
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
        //方向键区域路径及箭头区域
        pathLeft = new Path();
        pathRight = new Path();
        pathTop = new Path();
        pathBottom = new Path();
        compressPath = new Path();
        bitmapRectLeft = new RectF();
        bitmapRectRight = new RectF();
        bitmapRectTop = new RectF();
        bitmapRectBottom = new RectF();
        leftRegion = new Region();
        rightRegion = new Region();
        topRegion = new Region();
        bottomRegion = new Region();
        // The main looper keeps the repeat loop on the same thread that handles touches, so
        // mOperation is read and written on one thread.
        mHandler = new MessageHandler(Looper.getMainLooper());
    }

    private boolean isDirection() {
        ArrayList<Integer> keys = getKeyBoardInfo();
        // Direction mode needs exactly one key, equal to the direction command; null, empty or
        // longer lists select W/A/S/D.
        return keys != null && keys.size() == 1 && keys.get(0) == KeyCommands.keyOperationDirection;
    }

    private boolean isOperation(int operation, int currentOperation) {
        // True when operation and currentOperation share any bit; for a single-bit operation this
        // means that direction is active.
        return (operation & currentOperation) != 0;
    }

    private boolean isOperation(int operation) {
        return isOperation(operation, mOperation);
    }

    private void reset() {
        // Forgets both the touched and the last-sent direction and recentres the knob; callers
        // release keys before this because mLastOperation is lost here.
        mOperation = 0;
        mLastOperation = 0;
        smallCenterX = getWidth() >> 1;
        smallCenterY = getHeight() >> 1;
    }

    private void sendDragOperation() {
        // With no direction there is nothing to press, so no repeat is queued.
        if (mOperation == 0) {
            return;
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_SEND_KEYCODE, 20);
        }
    }

    private void onActionUp(int operation) {
        // Releases each key whose bit is set, two for a diagonal; 0 releases nothing, so the first
        // handler turn, with mLastOperation still 0, sends no releases.
        if (isOperation(OPERATION_RIGHT, operation)) {
            sendActionUp(isDirection ? KeyCommands.keyRight : KeyCommands.keyD);
        }
        if (isOperation(OPERATION_BOTTOM, operation)) {
            sendActionUp(isDirection ? KeyCommands.keyDown : KeyCommands.keyS);
        }
        if (isOperation(OPERATION_LEFT, operation)) {
            sendActionUp(isDirection ? KeyCommands.keyLeft : KeyCommands.keyA);
        }
        if (isOperation(OPERATION_TOP, operation)) {
            sendActionUp(isDirection ? KeyCommands.keyUp : KeyCommands.keyW);
        }
    }

    private void removeMessageHandler() {
        if (mHandler != null) {
            // Cancels the next repeat turn, then releases the last pressed keys once; clearing the
            // flag stops a second release on a later UP or detach.
            mHandler.removeMessages(MSG_SEND_KEYCODE);
        }
        if (isActionSendDown) {
            onActionUp(mLastOperation);
            isActionSendDown = false;
        }
    }

    private void onActionEditor() {
        if (mListener != null) {
            mListener.onViewAttached(this);
        }
    }

    private void sendActionUp(int keyCode) {
        if (mListener != null) {
            mListener.onKeyRemoved(keyCode);
        }
    }

    private void onActionDown(int operation) {
        // Presses each key whose bit is set, top and left before bottom and right, as arrow keys
        // when isDirection is set and W/A/S/D otherwise.
        if (isOperation(OPERATION_TOP, operation)) {
            sendActionDown(isDirection ? KeyCommands.keyUp : KeyCommands.keyW);
        }
        if (isOperation(OPERATION_LEFT, operation)) {
            sendActionDown(isDirection ? KeyCommands.keyLeft : KeyCommands.keyA);
        }
        if (isOperation(OPERATION_BOTTOM, operation)) {
            sendActionDown(isDirection ? KeyCommands.keyDown : KeyCommands.keyS);
        }
        if (isOperation(OPERATION_RIGHT, operation)) {
            sendActionDown(isDirection ? KeyCommands.keyRight : KeyCommands.keyD);
        }
    }

    private void sendActionDown(int keyCode) {
        if (mListener != null) {
            mListener.onKeyCodeSelected(keyCode);
        }
    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_SEND_KEYCODE:
                    /*
                     * 方向改变时先抬起上一个方向，再按下当前方向
                     */
                    if (mLastOperation != mOperation) {
                        onActionUp(mLastOperation);
                    }
                    // Key downs are sent again on every turn even when the direction is unchanged,
                    // which gives the 50 ms auto-repeat.
                    onActionDown(mOperation);
                    mLastOperation = mOperation;
                    /*
                     * 标记已发送按下事件，手指抬起时需发送对应的抬起事件
                     */
                    isActionSendDown = true;
                    /*
                     * 防止handler重复调用的情况
                     */
                    removeMessages(MSG_SEND_KEYCODE);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_KEYCODE, 50);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

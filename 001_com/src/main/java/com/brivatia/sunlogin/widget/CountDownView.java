/*
 * Draws a ring arc that moves one percent per tick, counting up to 100 or down to 0, and then
 * tells a listener the countdown has ended. start posts progressChangeTask, which steps progress,
 * redraws and posts itself again after timeMillis while progress stays in range and countDowning
 * is true. On reaching the end value, setCountDown clears countDowning and calls the listener, but
 * only if the caller has set the attached flag. Progress is kept as a percent from 0 to 100 and
 * onDraw turns it into degrees. The stroke uses a top-to-bottom linear gradient that is rebuilt
 * whenever the size changes.
 */
package com.brivatia.sunlogin.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixStatus;

import app.ads2.ScreenUtils;

/**
 * 功能介绍：倒计时内圈
 */

public class CountDownView extends View {

    // 在画布范围内,后续的动画画笔就在本类的OnDraw()方法体内
    final Rect bounds = new Rect();
    public static final int PROGRESS_FACTOR = 360;
    /**
     * Upper and lower bounds of the percent progress; validateProgress clamps into them and the
     * task's end check compares against them.
     */
    public static final int MAX_PROGRESS = 100;
    private static final int MIN_PROGRESS = 0;
    /**
     * ColorStateList：class that allows you to set colors that depend on the
     * state of the Parent/Child
     * inCircleColors字义：在圈子内颜色(初始化图)
     */
    private int circleColor;
    /**
     * Replaced in initialize when the in_circle_color attribute is set.
     */
    private ColorStateList inCircleColors = ColorStateList.valueOf(Color.TRANSPARENT);
    /**
     * 当前进度
     */
    private float progress;
    /**
     * 画笔对象
     */
    private Paint mPaint;
    /**
     * 圆弧的矩形
     */
    private RectF mArcRect = new RectF();
    /**
     * 声明开始颜色，版本对应的是从上到下的渐变
     */
    private String mStartColor = "#FFAF70";
    /**
     * 声明结束颜色
     */
    private String mEndColor = "#FF814F";
    /**
     * 默认的进度条宽度
     */
    private int progressLineWidth = DEFAULT_PROGRESS_LINE_WIDTH;
    /**
     * default progress line width
     * 默认进度宽度为３
     */
    private static final int DEFAULT_PROGRESS_LINE_WIDTH = 3;

    /**
     * 默认颜色 RGB
     */
    private int progressLineColor = Color.WHITE;
    /**
     * 每一步进度的间隔时间
     */
    private long timeMillis = 3000;
    /**
     * 倒计时监听器
     */
    private OnCountDownFinishListener mOnCountDownEndListener;
    /**
     * Held only for callers, through getBriviTixStatus and setBriviTixStatus.
     */
    private BriviTixStatus mStripStatus;
    /**
     * 布尔变量，是否已经开启倒计时
     */
    private boolean countDowning = false;
    /**
     * 控件是否显示在Window上
     */
    private boolean onAttachedWindow;

    /**
     * 内部枚举，表示当前的进度条是做加法还是做减法
     */
    public enum ProgressType {
        COUNT, // 递增
        COUNT_BACK; // 递减
    }

    /**
     * Also chooses the starting value in resetProgress: 0 for COUNT, 100 for COUNT_BACK.
     */
    private ProgressType mProgressType = ProgressType.COUNT;

    public CountDownView(final Context context) {
        this(context, null);
    }

    public CountDownView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(final Context context, final AttributeSet attrs,
                         final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * 添加attrs，初始化View时的属性
     */
    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        if (typedArray.hasValue(R.styleable.CountDownView_in_circle_color)) {
            inCircleColors = typedArray.getColorStateList(R.styleable.CountDownView_in_circle_color);
        } else {
            inCircleColors = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        // The color for the current drawable state, or 0 when no state matches.
        circleColor = inCircleColors.getColorForState(getDrawableState(), 0);
        // Read with a default of 3 and then used as a dp count in every dpToPx call in this class.
        progressLineWidth = (int) typedArray.getDimension(R.styleable.CountDownView_progress_line_width, DEFAULT_PROGRESS_LINE_WIDTH);
        //Obtain the TypedArray is finished. You can call .recycle()  on it.
        typedArray.recycle();

        //初始化控件画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(progressLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dpToPx(progressLineWidth, getContext()));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * By default the Widget is created with the color defined in the xml file
     * with 'in_circle_color'
     */
    private void validateCircleColor() {
        int newColor = inCircleColors.getColorForState(getDrawableState(), 0);
        // Redraws only when the state change picks a different color.
        if (circleColor != newColor) {
            circleColor = newColor;
            invalidate();
        }
    }

    /**
     * The state of the view is captured in the Drawable state Eg: onClick,
     * onTouch etc. . This method enables to make a decision when the View
     * state is changed
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        validateCircleColor();
    }

    public BriviTixStatus getBriviTixStatus() {
        return mStripStatus;
    }

    /**
     * 获取View的进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 获取View动画类型
     */
    public ProgressType getProgressType() {
        return mProgressType;
    }

    /**
     * 获取每一步进度的间隔时间
     */
    public long getTimeMillis() {
        return timeMillis;
    }

    public Boolean isCountDowning() {
        return this.countDowning;
    }

    /**
     * 绘制View轨迹
     */
    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(bounds);
        // The stroke width in pixels; insetting by half of it on each side keeps the stroke inside
        // the view, so a 9px stroke on a 100px view gives a rect from 4 to 96.
        int gap = ScreenUtils.dpToPx(progressLineWidth, getContext());
        mArcRect.set(bounds.left + gap / 2, bounds.top + gap / 2, bounds.right - gap / 2,
                bounds.bottom - gap / 2);
        switch (mProgressType) {
            case COUNT:
                // Percent to degrees, clockwise from the top: 25 sweeps 90. Both types draw the
                // same arc, so in COUNT_BACK the arc shrinks as progress falls.
                canvas.drawArc(mArcRect, -90, progress * 360 / 100, false, mPaint);
                break;
            case COUNT_BACK:
                canvas.drawArc(mArcRect, -90, progress * 360 / 100, false, mPaint);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Twice the stroke width in pixels is added; with a 9px stroke, an 80x60 measure becomes
        // 98x98.
        int strokeHalfWidth = ScreenUtils.dpToPx(progressLineWidth, getContext()) * 2;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int min;
        // Uses the larger side so the result is square.
        if (measuredWidth > measuredHeight) {
            min = measuredWidth;
        } else {
            min = measuredHeight;
        }
        /**
         * MUST CALL THIS
         */
        setMeasuredDimension(min + strokeHalfWidth, min + strokeHalfWidth);
    }

    /**
     * 尺寸变化时重新设置渐变着色器
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        // The shorter side; height / 2 * 2 rounds it down to even, so 101 ends the gradient at y =
        // 100.
        height = width > height ? height : width;
        LinearGradient linearGradient = new LinearGradient(0, //渐变起点的X坐标
                0,//渐变起点的Y坐标
                0,//渐变终点的X坐标
                0 + height / 2 * 2,//渐变终点的Y坐标
                new int[]{Color.parseColor(mStartColor), Color.parseColor(mEndColor)},//从上往下渐变
                null, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
    }

    /**
     * 倒计时结束，通知监听器
     */
    private void setCountDown() {
        // Cleared before notifying, so a listener that calls start or reStart sets it back to
        // true.
        countDowning = false;
        // The countdown ends either way; the listener is skipped unless setOnAttachedWindow(true)
        // was called.
        if (mOnCountDownEndListener != null && onAttachedWindow) {
            mOnCountDownEndListener.onFinish(this);
        }
    }

    public void reStart() {
        countDowning = true;
        // Puts progress back to 0 or 100 according to the current type before starting again.
        resetProgress();
        start();
    }

    public void setCountDownColor(String startColor, String endColr) {
        mStartColor = startColor;
        mEndColor = endColr;
        invalidate();
    }

    public void setOnAttachedWindow(boolean attachedWindow) {
        onAttachedWindow = attachedWindow;
    }

    /**
     * 设置结束监听器
     */
    public void setOnCountDownEndListener(OnCountDownFinishListener onCountDownEndListener) {
        this.mOnCountDownEndListener = onCountDownEndListener;
    }

    public void setBriviTixStatus(BriviTixStatus strip) {
        mStripStatus = strip;
    }

    /**
     * @param progress 进度(0~1)
     */
    public void setProgress(float progress) {
        // 转换为百分比
        this.progress = validateProgress(progress * 100);
        //重绘OnDraw()
        invalidate();
    }

    /**
     * 设置View的指定颜色
     */
    public void setProgressColor(@ColorInt int color) {
        progressLineColor = color;
        invalidate();
    }

    /**
     * 设置View加载动画的类型(递增/递减)
     */
    public void setProgressType(ProgressType progressType) {
        mProgressType = progressType;
        // Moves progress to the new type's start value; a running task keeps going from there.
        resetProgress();
        invalidate();
    }

    /**
     * 设置每一步进度的间隔时间
     */
    public void setTimeMillis(long timeMillis) {
        // Only the next delay uses this value; a step already waiting keeps its old delay.
        this.timeMillis = timeMillis;
        invalidate();
    }

    /**
     * 开始倒计时
     */
    public void start() {
        countDowning = true;
        // post runs the first step soon on the UI thread rather than after timeMillis.
        post(progressChangeTask);
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        countDowning = false;
        // Progress is kept, so a later start resumes from the same value.
        removeCallbacks(progressChangeTask);
    }

    private Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Drops any queued copy, so calling start twice leaves a single chain of steps.
            removeCallbacks(progressChangeTask);
            switch (mProgressType) {
                case COUNT://做加法
                    progress = progress + 1;
                    break;
                case COUNT_BACK://做减法
                    progress = progress - 1;
                    break;
                default:
                    break;
            }
            // Out of range or stopped: clamp and end the chain without posting again; otherwise
            // redraw and post the next step.
            if (progress < 0 || progress > 100 || !isCountDowning()) {
                progress = validateProgress(progress);
            } else {
                postInvalidate();
                postDelayed(progressChangeTask, timeMillis);
            }
            // From 99 in COUNT, one step gives 100, which posts again and then finishes; the next
            // run reaches 101, clamps to 100 and stops. From 99.3 the step gives 100.3, which
            // clamps to 100 and still finishes.
            if (isCountDowning()) {// 如果还在倒计时中
                if (mProgressType.equals(ProgressType.COUNT_BACK) && progress == MIN_PROGRESS) {
                    setCountDown();
                } else if (mProgressType.equals(ProgressType.COUNT) && progress == MAX_PROGRESS) {
                    setCountDown();
                }
            }
        }
    };

    /**
     * 还原进度条
     */
    private void resetProgress() {
        // COUNT starts at 0 and COUNT_BACK at 100.
        switch (mProgressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
                progress = 100;
                break;
            default:
                break;
        }
    }

    /**
     * 进度调节
     */
    private float validateProgress(float progress) {
        // 130 becomes 100 and -5 becomes 0.
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        } else if (progress < MIN_PROGRESS) {
            progress = MIN_PROGRESS;
        }
        return progress;
    }

    /**
     * 倒计时结束监听器
     */
    public interface OnCountDownFinishListener {
        /**
         * Called from progressChangeTask, which runs through post and postDelayed on the view's UI
         * thread.
         */
        public void onFinish(CountDownView countDownView);
    }
}

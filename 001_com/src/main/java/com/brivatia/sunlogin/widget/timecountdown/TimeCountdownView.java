package com.brivatia.sunlogin.widget.timecountdown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 倒计时控件：按配置显示 天:时:分:秒.毫秒 中的若干段，时间到时回调OnCountdownEndListener
 */
public class TimeCountdownView extends View {
    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSuffixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowDay;
    private boolean mShowHour = true;
    private boolean mShowMinute = true;
    private boolean mShowSecond = true;
    private boolean mShowMillisecond;
    private int mSuffixGravity = DynamicConfig.SUFFIX_GRAVITY_CENTER;
    private long mRemainTime;
    private CountDownTimer mTimer;
    private OnCountdownEndListener mOnCountdownEndListener;

    public TimeCountdownView(Context context) {
        this(context, null);
    }

    public TimeCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mTimePaint.setTextSize(textSize);
        mTimePaint.setColor(Color.BLACK);
        mSuffixPaint.setTextSize(textSize);
        mSuffixPaint.setColor(Color.BLACK);
    }

    /**
     * @param millisecond 倒计时总时长，毫秒
     */
    public void start(long millisecond) {
        stop();
        if (millisecond <= 0) {
            return;
        }
        updateShow(millisecond);
        long interval = mShowMillisecond ? 10 : 1000;
        mTimer = new CountDownTimer(millisecond, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateShow(0);
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(TimeCountdownView.this);
                }
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public void dynamicShow(DynamicConfig config) {
        if (config == null) {
            return;
        }
        if (config.getTimeTextColor() != null) {
            mTimePaint.setColor(ContextCompat.getColor(getContext(), config.getTimeTextColor()));
        }
        if (config.getSuffixTextColor() != null) {
            mSuffixPaint.setColor(ContextCompat.getColor(getContext(), config.getSuffixTextColor()));
        }
        if (config.getSuffixGravity() != null) {
            mSuffixGravity = config.getSuffixGravity();
        }
        if (config.isShowDay() != null) {
            mShowDay = config.isShowDay();
        }
        if (config.isShowHour() != null) {
            mShowHour = config.isShowHour();
        }
        if (config.isShowMinute() != null) {
            mShowMinute = config.isShowMinute();
        }
        if (config.isShowSecond() != null) {
            mShowSecond = config.isShowSecond();
        }
        if (config.isShowMillisecond() != null) {
            mShowMillisecond = config.isShowMillisecond();
        }
        requestLayout();
        invalidate();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    private void updateShow(long millisecond) {
        mRemainTime = millisecond;
        invalidate();
    }

    /**
     * 依次为各时间段的文字及其后缀，隐藏的段不显示；未显示的高位段并入下一段
     */
    private String[][] buildParts() {
        long t = mRemainTime;
        long day = t / (24 * 3600 * 1000L);
        long hour = t / (3600 * 1000L) - (mShowDay ? day * 24 : 0);
        long minute = t / (60 * 1000L) - (mShowHour ? t / (3600 * 1000L) * 60 : mShowDay ? day * 24 * 60 : 0);
        long second = t / 1000 - (mShowMinute || mShowHour || mShowDay ? t / (60 * 1000L) * 60 : 0);
        long milli = (t % 1000) / 10;
        java.util.List<String[]> parts = new java.util.ArrayList<>();
        if (mShowDay) {
            parts.add(new String[]{String.valueOf(day), ":"});
        }
        if (mShowHour) {
            parts.add(new String[]{format(hour), ":"});
        }
        if (mShowMinute) {
            parts.add(new String[]{format(minute), ":"});
        }
        if (mShowSecond) {
            parts.add(new String[]{format(second), mShowMillisecond ? "." : ""});
        }
        if (mShowMillisecond) {
            parts.add(new String[]{format(milli), ""});
        }
        if (!parts.isEmpty()) {
            parts.get(parts.size() - 1)[1] = "";
        }
        return parts.toArray(new String[0][]);
    }

    private static String format(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String[] part : buildParts()) {
            width += mTimePaint.measureText(part[0]) + mSuffixPaint.measureText(part[1]);
        }
        Paint.FontMetrics fm = mTimePaint.getFontMetrics();
        int w = (int) Math.ceil(width) + getPaddingLeft() + getPaddingRight();
        // a font that reports no metrics (as under Robolectric's legacy graphics) still has its text size's height
        float textHeight = fm.descent - fm.ascent > 0 ? fm.descent - fm.ascent : mTimePaint.getTextSize();
        int h = (int) Math.ceil(textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mTimePaint.getFontMetrics();
        Paint.FontMetrics sfm = mSuffixPaint.getFontMetrics();
        float top = getPaddingTop();
        float baseline = top - fm.ascent;
        float suffixBaseline;
        if (mSuffixGravity == DynamicConfig.SUFFIX_GRAVITY_TOP) {
            suffixBaseline = top - sfm.ascent;
        } else if (mSuffixGravity == DynamicConfig.SUFFIX_GRAVITY_BOTTOM) {
            suffixBaseline = baseline;
        } else {
            suffixBaseline = top + (fm.descent - fm.ascent) / 2f - (sfm.ascent + sfm.descent) / 2f;
        }
        float x = getPaddingLeft();
        for (String[] part : buildParts()) {
            canvas.drawText(part[0], x, baseline, mTimePaint);
            x += mTimePaint.measureText(part[0]);
            if (!part[1].isEmpty()) {
                canvas.drawText(part[1], x, suffixBaseline, mSuffixPaint);
                x += mSuffixPaint.measureText(part[1]);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public interface OnCountdownEndListener {
        void onEnd(TimeCountdownView view);
    }
}

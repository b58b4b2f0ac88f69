/*
 * Animates rings expanding from the view centre while running. A stroked circle grows 4 px per
 * frame, about 20 ms apart, and fades linearly toward transparent at outRadius. After waveCount
 * frames, a second ring follows from innerRadius. startWaveView and stopWaveView flip isRunning
 * through toggle, and each onDraw both draws and reschedules itself, so stopping ends the loop at
 * the next frame.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brivatia.sunlogin.R;

public class WaveView extends View {

    private static final String TAG = "WaveView";
    private int count = 0;
    private boolean isRunning = false;
    /**
     * Radii in pixels: rings start at innerRadius and wrap at outRadius, half the smaller side.
     */
    private float innerRadius, outRadius;
    private float waveSecondDegree, waveFirstDegree;
    private int waveColor;
    private Paint paint;
    private int centerX;
    private int centerY;
    private int waveCount;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeArray(context, attrs);
        init();
    }

    private int dp2Px(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.getResources().getDisplayMetrics());
    }

    private void drawSecondWave(Canvas canvas) {
        // Example: outRadius 144 and radius 72 give 255 − 127.5, truncated to 127.
        final int alpha = (int) (255 - 255f * waveSecondDegree / outRadius);
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, waveSecondDegree, paint);
        // Advances only on frames where it is drawn, so it waits at innerRadius until count
        // reaches waveCount.
        float tempDegree = waveSecondDegree;
        tempDegree += 4;
        if (tempDegree >= outRadius) {
            tempDegree = innerRadius;
        }
        waveSecondDegree = tempDegree;
    }

    private void drawWave(Canvas canvas) {
        if (!isRunning) {
            return;
        }
        final int alpha = (int) (255 - 255f * waveFirstDegree / outRadius);
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, waveFirstDegree, paint);
        // With the default waveCount of 8, the trailing ring first shows on the ninth frame, 32 px
        // behind the leading one.
        if (count >= waveCount) {
            drawSecondWave(canvas);
        }
        float tempDegree = waveFirstDegree;
        tempDegree += 4;
        // The leading ring jumps to the trailing ring's radius so no gap appears, and the trailing
        // ring and count restart; count is then raised to 1 below.
        if (tempDegree >= outRadius) {
            count = 0;
            tempDegree = waveSecondDegree;
            waveSecondDegree = innerRadius;
        }
        waveFirstDegree = tempDegree;
        count++;
        this.postInvalidateDelayed(20);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color's alpha is replaced by setAlpha on every frame, so only its red, green and
        // blue parts matter.
        paint.setColor(waveColor);
        paint.setStrokeWidth(dp2Px(2));
        paint.setStyle(Paint.Style.STROKE);
    }

    private void initTypeArray(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        waveColor = typedArray.getColor(R.styleable.WaveView_waveColor, 0x00FFFFFF);
        waveCount = typedArray.getInt(R.styleable.WaveView_waveCount, 8);
        innerRadius = typedArray.getDimension(R.styleable.WaveView_waveInnerRadius, dp2Px(36));
        typedArray.recycle();
    }

    public boolean isWaveRunning() {
        return isRunning;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawWave(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int orgWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int orgHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec;
        int heightSpec;

        // Wrap-content or no limit gives a fixed 144 dp square; otherwise the given size is used
        // exactly.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
            widthSpec = MeasureSpec.makeMeasureSpec(dp2Px(144), MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(orgWidthSize, MeasureSpec.EXACTLY);
        }

        if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
            heightSpec = MeasureSpec.makeMeasureSpec(dp2Px(144), MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(orgHeightSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        // For example, 288 × 200 px gives centre (144, 100) and outRadius 100.
        outRadius = (Math.min(w, h)) / 2f;
    }

    public void startWaveView() {
        if (!isRunning) {
            toggle();
        }
    }

    public void stopWaveView() {
        if (isRunning) {
            toggle();
        }
    }

    /**
     * Every start and stop puts both rings back at innerRadius and count at 0; invalidate starts
     * the draw loop or clears the rings.
     */
    private void toggle() {
        isRunning = !isRunning;
        count = 0;
        waveFirstDegree = innerRadius;
        waveSecondDegree = innerRadius;
        invalidate();
    }

}

/*
 * Draws a circular progress ring with a two-color sweep gradient over a background bitmap, with a
 * centered percentage or title on top. The constructor reads the view's attributes, resolves the
 * background bitmap and text color through the skin resources, and then init sizes the view to
 * that bitmap and builds the arc rectangle and the gradient once. onDraw paints the background,
 * the arc and the text in that order, all with one shared Paint whose style, shader and color each
 * step sets again. Progress is stored in degrees, while setProgress and getProgress work with a
 * 0–1 fraction.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatHelper;

import com.brivatia.sunlogin.R;

import app.util.BitmapUtils;
import app.ads2.ScreenUtils;

import skin.support.content.res.SkinCompatResources;

public class CircularProgressView extends View implements SkinCompatSupportable {

    /**
     * Multiplier between a 0–1 fraction and sweep degrees, so 0.25 becomes 90.
     */
    private final int PROGRESS_FACTOR = 360;
    /**
     * Rotating the canvas by this before drawing the arc moves angle 0 from three o'clock to the
     * top.
     */
    private final int START_DEGREE = -90;
    private final int startColor; //开始颜色
    private final int endColor; //结束颜色
    private final int circleWidth; //圆的宽度

    private Paint paint; //画笔
    private Bitmap bitmap; //背景
    private SweepGradient gradient; //渐变器
    private int textColor;//字体颜色
    /**
     * Held in degrees, not as a fraction; getProgress divides it back down.
     */
    private float progress; //当前进度
    private int circleMargin; //圆margin
    private String title;//标题

    /**
     * Copied from the background bitmap in init, and left at 0 when there is no bitmap; onMeasure,
     * rectF, the gradient center and the text position all use these.
     */
    private int width;
    private int height;

    private int bgResourceId; //背景图片
    private int textColorRes; //字体颜色资源
    private RectF rectF;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        startColor = typedArray.getColor(R.styleable.CircularProgressView_ringColorStart, getResources().getColor(R.color.text_orayred_enable));
        endColor = typedArray.getColor(R.styleable.CircularProgressView_ringColorEnd, getResources().getColor(R.color.progress_blue_end));
        circleWidth = (int) typedArray.getDimension(R.styleable.CircularProgressView_ringWidth, ScreenUtils.dpToPx(5, getContext()));
        textColorRes = typedArray.getResourceId(R.styleable.CircularProgressView_progressTitleColor, R.color.black);
        bgResourceId = typedArray.getResourceId(R.styleable.CircularProgressView_bgResource, R.drawable.bg_circle_progress);
        // Must run before init, because init reads the bitmap's size, and after the resource ids
        // have been read from typedArray.
        applyProgressSkinRes(false);
        title = typedArray.getString(R.styleable.CircularProgressView_progressTitle);
        typedArray.recycle();
        init();
    }

    private void applyProgressSkinRes(boolean isInvalidate) {
        // The id goes through checkResourceId first, and a result of 0 keeps whatever bitmap was
        // loaded before.
        bgResourceId = SkinCompatHelper.checkResourceId(bgResourceId);
        if (bgResourceId != 0) {
            bitmap = BitmapUtils.drawableToBitmap(SkinCompatResources.getDrawable(getContext(), bgResourceId));
        }
        textColorRes = SkinCompatHelper.checkResourceId(textColorRes);
        if (textColorRes != 0) textColor = SkinCompatResources.getColor(getContext(), textColorRes);
        // The constructor passes false, and applySkin passes true so a skin change is drawn at
        // once.
        if (isInvalidate) invalidate();
    }

    private void init() {
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        circleMargin = ScreenUtils.dpToPx(2, getContext());
        // Inset by the ring width plus a 2dp margin so the stroke and its round caps stay inside
        // the bitmap; with a 15px ring, a 6px margin and a 200x200 bitmap, the rect spans 21 to
        // 179.
        rectF = new RectF(circleWidth + circleMargin, circleWidth + circleMargin, width - circleWidth - circleMargin, height - circleWidth - circleMargin);
        // Colors spread evenly around the bitmap's center starting at three o'clock; the -90
        // canvas rotation in drawProcess also turns this shader, so the start color meets the arc
        // at the top.
        gradient = new SweepGradient(1.0f * width / 2, 1.0f * height / 2, new int[]{startColor, endColor}, null);
    }

    @Override
    public void applySkin() {
        applyProgressSkinRes(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A loaded bitmap fixes the view's size and the measure specs are ignored; with no size
        // the parent's measuring is used.
        if (width != 0 && height != 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawProcess(canvas);
        drawText(canvas);
    }

    private void drawBg(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    private void drawProcess(Canvas canvas) {
        // Stroke settings and the shader are set on every draw because drawText leaves the shared
        // paint in FILL with no shader.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(gradient);
        canvas.save();
        canvas.rotate(START_DEGREE, 1.0f * width / 2, 1.0f * height / 2);
        // The arc starts 2 degrees past the top and sweeps the stored degrees, so setProgress(0.5)
        // draws 180 degrees.
        canvas.drawArc(rectF, 2, progress, false, paint);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        // The shader is cleared so the text takes the solid textColor and not the gradient.
        paint.setShader(null);
        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);

        // 180 degrees gives 0.5 and then "50%"; the int cast truncates, so 0.999 shows "99%".
        String txt = (int) (getProgress() * 100) + "%";
        // A nonempty title replaces the percentage and is drawn at 14dp instead of 36dp.
        if (!TextUtils.isEmpty(title)) {
            paint.setTextSize(ScreenUtils.dpToPx(14, getContext()));
            txt = title;
        } else {
            paint.setTextSize(ScreenUtils.dpToPx(36, getContext()));
        }
        // Centered by moving left by half the text width and putting the baseline half the text
        // height below the middle.
        canvas.drawText(txt, 1.0f * width / 2 - ScreenUtils.getTextWidth(txt, paint) * 1.0f / 2, 1.0f * height / 2 + ScreenUtils.getTextHeight(txt, paint) * 1.0f / 2, paint);
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // No clamping, so a value above 1 asks for a sweep beyond 360 degrees.
        this.progress = progress * PROGRESS_FACTOR;
        invalidate();
    }

    public float getProgress() {
        return progress / PROGRESS_FACTOR;
    }

    public void setProgressTitle(String title) {
        // No invalidate here; the new title shows on the next redraw.
        this.title = title;
    }

}

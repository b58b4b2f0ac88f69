// Stand-in for the WheelView library (com.contrarywind, not served here): a vertical wheel picker view. It draws the adapter's items in rows, the middle row
// larger and darker between two divider lines, scrolls with drags and flings (optionally cyclic), settles on a row
// and reports the selected index.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private boolean isOptions;
    private float lineSpacingMultiplier = 1.6f;
    private float textSize;
    private int initPosition;
    private int selectedItem;
    /** Scroll offset in pixels from the first item; item i is centred at offset i * itemHeight. */
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private String label;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textSize = 20 * density;
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1, density));
        scroller = new OverScroller(context);
        applyTextSize();
    }

    private void applyTextSize() {
        centerPaint.setTextSize(textSize);
        outerPaint.setTextSize(textSize * 0.9f);
    }

    public final void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        if (initPosition >= count) {
            initPosition = Math.max(0, count - 1);
        }
        selectedItem = initPosition;
        offset = initPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public final WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setIsOptions(boolean options) {
        isOptions = options;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            offset = selectedItem * itemHeight();
            requestLayout();
            invalidate();
        }
    }

    public final void setTextSize(float size) {
        if (size > 0) {
            textSize = size * getResources().getDisplayMetrics().scaledDensity;
            applyTextSize();
            requestLayout();
            invalidate();
        }
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public final void setCurrentItem(int currentItem) {
        int count = itemsCount();
        initPosition = count > 0 ? Math.max(0, Math.min(currentItem, count - 1)) : Math.max(0, currentItem);
        selectedItem = initPosition;
        scroller.forceFinished(true);
        offset = initPosition * itemHeight();
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    public int getItemsCount() {
        return itemsCount();
    }

    private int itemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // a font that reports no metrics (as under Robolectric's legacy graphics) still has its text size's height
        float textHeight = fm.descent - fm.ascent > 0 ? fm.descent - fm.ascent : textSize;
        return textHeight * lineSpacingMultiplier;
    }

    private String textOf(int index) {
        Object item = adapter != null ? adapter.getItem(index) : null;
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        if (item instanceof Integer) {
            return String.format(java.util.Locale.getDefault(), "%02d", (Integer) item);
        }
        return item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        if (count == 0 || h <= 0) {
            return;
        }
        int center = Math.round(offset / h);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = center - half; i <= center + half; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i * h - offset);
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            String text = textOf(index);
            if (label != null && paint == centerPaint && !isOptions) {
                text = text + label;
            }
            canvas.drawText(text, cx, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                clampOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > 500) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((itemsCount() - 1) * itemHeight());
                    scroller.fling(0, (int) offset, 0, (int) -velocity, 0, 0, min, max);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void clampOffset() {
        if (!cyclic) {
            float max = (itemsCount() - 1) * itemHeight();
            offset = Math.max(0, Math.min(offset, max));
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            clampOffset();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void settle() {
        float h = itemHeight();
        int count = itemsCount();
        if (h <= 0 || count == 0) {
            return;
        }
        int target = Math.round(offset / h);
        offset = target * h;
        int index = cyclic ? ((target % count) + count) % count : Math.max(0, Math.min(target, count - 1));
        if (cyclic) {
            offset = index * h;
        }
        invalidate();
        selectedItem = index;
        final OnItemSelectedListener l = listener;
        if (l != null) {
            handler.postDelayed(() -> l.onItemSelected(index), 50);
        }
    }
}

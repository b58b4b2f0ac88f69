package com.brivatia.sunlogin.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of a given width and color drawn to the right of each item; the last item gets one only
 * when showLastDivider was set.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSize;
    private final boolean mShowLastDivider;
    private final Paint mPaint = new Paint();

    private VerticalDividerItemDecoration(Builder builder) {
        mSize = builder.size;
        mShowLastDivider = builder.showLastDivider;
        mPaint.setColor(builder.color);
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        return mShowLastDivider || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, hasDivider(position, parent) ? mSize : 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) {
                continue;
            }
            int left = child.getRight() + (int) child.getTranslationX();
            c.drawRect(left, child.getTop(), left + mSize, child.getBottom(), mPaint);
        }
    }

    public static class Builder {
        private final Context context;
        private int size;
        private int color;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param size divider width in pixels
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder colorResId(int colorResId) {
            this.color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder showLastDivider() {
            this.showLastDivider = true;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}

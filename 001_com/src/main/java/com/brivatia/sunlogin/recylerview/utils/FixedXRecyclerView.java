package com.brivatia.sunlogin.recylerview.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * XRecyclerView used inside an outer pull-to-refresh layout. XRecyclerView keeps its own refresh
 * header as row 0 even when its pull refresh is off; once told that header is empty, the list
 * reports itself at the top when the first data row (row 1) is fully in view, so the outer layout
 * can start its pull.
 */
public class FixedXRecyclerView extends XRecyclerView {
    private boolean mHeaderViewEmpty;

    public FixedXRecyclerView(Context context) {
        super(context);
    }

    public FixedXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param empty true when the refresh header row shows nothing (pull refresh is off)
     */
    public void isHeaderViewEmpty(boolean empty) {
        mHeaderViewEmpty = empty;
    }

    /**
     * Same as isHeaderViewEmpty: the outer layout may pull down as soon as the first data row is at
     * the top.
     */
    public void setTopScrollEnabled(boolean enabled) {
        mHeaderViewEmpty = enabled;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0 && mHeaderViewEmpty && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            int first = manager.findFirstVisibleItemPosition();
            if (first <= 1) {
                View firstData = manager.findViewByPosition(1);
                return firstData != null && firstData.getTop() < getPaddingTop();
            }
        }
        return super.canScrollVertically(direction);
    }
}

/*
 * Offsets items in a grid: an item whose shifted index is divisible by the span count gets no left
 * offset, every other item gets the space on its left, and every item gets the space below.
 */
package com.brivatia.sunlogin.recylerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Descrip: 第一列左侧无间距，其余条目左侧留出间距，所有条目底部留出间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    /**
     * 是否有不可见的头部
     */
    private final boolean hasInVisibleHeader;

    public SpaceItemDecoration(int space, boolean hasInVisibleHeader) {
        this.space = space;
        this.hasInVisibleHeader = hasInVisibleHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // An invisible header shifts each position by one. With 3 spans and a header, adapter
        // position 2 gives (2 + 1) % 3 = 0 and a left offset of 0, while position 0 gives 1 and
        // gets the space.
        if ((parent.getChildAdapterPosition(view) + (hasInVisibleHeader ? 1 : 0)) % getSpanCount(parent) == 0) {
            //控制LeftPadding
            outRect.left = 0;
        } else {
            outRect.left = space;
        }

        outRect.bottom = space;
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();

        }
        // With -1 for any other layout manager, x % -1 is always 0 in Java, so every item then
        // gets a left offset of 0.
        return spanCount;
    }
}

/*
 * Sets horizontal offsets only, with top and bottom always 0. The first item gets mSpace on its
 * left, the last item of a three-item list gets nothing, and every other item gets mSpace on both
 * sides.
 */
package com.brivatia.sunlogin.recylerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:水平间距，设置为0，则左右无间距
 */
public class HorizontalSpacesDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public HorizontalSpacesDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the rect is left exactly as passed in.
        if (adapter == null) {
            return;
        }
        int itemCount = parent.getAdapter().getItemCount();

        // Example with three items and space 10: item 0 gets left 10, item 1 gets left and right
        // 10, and item 2 gets no offset.
        if (position == 0) {
            //第一个条目
            outRect.left = mSpace;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;

        } else if (position == itemCount - 1 && itemCount == 3) {
            //共三项时的最后一项
            outRect.right = 0;
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.top = 0;
        } else {
            setOutRect(outRect);
        }
    }

    private void setOutRect(Rect outRect) {
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = 0;
        outRect.top = 0;
    }
}

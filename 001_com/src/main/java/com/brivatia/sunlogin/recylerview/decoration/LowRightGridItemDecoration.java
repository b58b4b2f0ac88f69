/*
 * Gives every item the same right and bottom offset and none on the left or top, so neighbours sit
 * one space apart and the grid's right and bottom edges get one space too.
 */
package com.brivatia.sunlogin.recylerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 仅设置右下角的边框间距。
 */
public class LowRightGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public LowRightGridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0,0, space, space);
    }
}

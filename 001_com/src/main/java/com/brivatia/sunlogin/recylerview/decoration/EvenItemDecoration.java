/*
 * Gives every RecyclerView item the same offset on all four sides: half of the configured space.
 * Two neighbouring items therefore end up a full space apart, and the outer edge gets half a
 * space. Only getItemOffsets affects layout. The private helpers work out an item's grid row or
 * column from its child index, the span count and the orientation of a GridLayoutManager.
 */
package com.brivatia.sunlogin.recylerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Description: 每个条目四周留出相同的半个间距
 */
public class EvenItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public EvenItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: a space of 9 gives 4 per side, so adjacent items are 8 apart, and an
        // odd space drops one pixel per pair.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }

    private int getSpanCount(RecyclerView parent) {
        // -1 marks a layout manager that is neither GridLayoutManager nor
        // StaggeredGridLayoutManager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 判断某个item所在的位置是否为第一列,以纵向为例，横向则与之相反
     */
    private boolean isFirstColumn(RecyclerView view, int childIndex, int spanCount) {
        boolean isFirstColumn = false;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        // Only GridLayoutManager is inspected; any other manager makes this return false.
        if ((layoutManager instanceof GridLayoutManager)) {
            if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                // A vertical grid fills rows, so an index divisible by spanCount opens a row in
                // column 0. A horizontal grid fills columns, so its first spanCount indices are
                // column 0. With spanCount 3 that is 0, 3, 6 in a vertical grid and 0, 1, 2 in a
                // horizontal one.
                if (childIndex % spanCount == 0) {
                    isFirstColumn = true;
                }
            } else if (childIndex < spanCount) {
                isFirstColumn = true;
            }
        }
        return isFirstColumn;
    }

    /**
     * Mirror of isFirstColumn: in a vertical grid the first row is every index below spanCount; in
     * a horizontal grid it is every index divisible by spanCount.
     */
    private boolean isFirstRaw(RecyclerView view, int childIndex, int spanCount) {
        boolean isFirstRow = false;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)) {

            if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                if (childIndex < spanCount) {
                    isFirstRow = true;
                }
            } else if (childIndex % spanCount == 0) {
                isFirstRow = true;
            }
        }
        return isFirstRow;
    }

    /**
     * 判断是否为最后一行
     */
    private boolean isLastRaw(RecyclerView view, int childIndex, int spanCount, int childCount) {
        boolean isLastRaw = false;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)) {

            if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {

                // A full final row is the last spanCount indices; a partial one starts at
                // (childCount / spanCount) * spanCount. With 7 items and 3 spans, 7 % 3 = 1 and
                // the last row is index 6 alone; with 6 items it is indices 3 to 5.
                if ((childIndex >= (childCount - spanCount)) && (childCount % spanCount == 0)) {
                    isLastRaw = true;
                } else if (childCount % spanCount != 0 && childIndex >= ((childCount / spanCount) * spanCount)) {
                    isLastRaw = true;
                }
            } else if ((childIndex + 1) % spanCount == 0) {
                // In a horizontal grid each index whose successor is a multiple of spanCount ends
                // a column, so it lies in the last row, for example 2, 5, 8 with spanCount 3.
                isLastRaw = true;
            }
        }
        return isLastRaw;

    }

    /**
     * 判断是否为最后一列
     */
    private boolean isLastColumn(RecyclerView view, int childIndex, int spanCount, int childCount) {

        boolean isLastColumn = false;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)) {

            if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {

                // The vertical last column uses the same (index + 1) test; the horizontal branches
                // reuse the vertical last-row test from isLastRaw.
                if ((childIndex + 1) % spanCount == 0) {
                    isLastColumn = true;
                }
            } else if ((childIndex >= (childCount - spanCount)) && (childCount % spanCount == 0)) {
                isLastColumn = true;
            } else if (childCount % spanCount != 0 && childIndex >= ((childCount / spanCount) * spanCount)) {
                isLastColumn = true;
            }
        }
        return isLastColumn;
    }
}

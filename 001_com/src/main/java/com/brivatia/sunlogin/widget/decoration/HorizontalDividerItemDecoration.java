package com.brivatia.sunlogin.widget.decoration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider drawn below the rows of a vertical list.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gives the left and right inset, in pixels, of the divider below the row at a position.
     */
    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }
}

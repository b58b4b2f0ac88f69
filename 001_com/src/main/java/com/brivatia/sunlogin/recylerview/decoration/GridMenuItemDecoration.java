/*
 * Spreads a fixed total width across the columns of a GridLayoutManager, keeping space at the
 * parent's edges. The total is the given width, or the smaller screen dimension when it is 0.
 * getItemOffsets stores the span count, then getMaxDividerWidth finds the width left after the
 * items and splits it into left and right offsets by column. The first row can get an extra top
 * offset, and every item gets the bottom spacing. getMaxDividerWidth may rewrite the item view's
 * LayoutParams to an equal square column size. A footer in last position gets zero offsets under
 * two adapter types.
 */
package com.brivatia.sunlogin.recylerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.adapter.RemoteControlQualityAdapter;
import com.brivatia.sunlogin.adapter.TouchModelFunctionAdapter;

/**
 * Description: 网格Menu的分割处理类
 */
public class GridMenuItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * column数（横向条目数）
     */
    private int mSpanCount = 0;

    /**
     * GridRecyclerView的父View两边预留出来的空间
     */
    private final int mParentViewSpacing;

    /**
     * 只在父布局右方预留间距
     */
    private final boolean mIsSetRightParentViewSpacing;

    /**
     * 屏幕宽（取宽高中较小的值）
     */
    private int mScreenW = 0;

    /**
     * 第一行顶部的距离
     */
    private final int mFirstRowTopSpacing;

    /**
     * 条目底部的间距
     */
    private final int mVerticalSpacing;

    /**
     * 绘制Item的总宽,为0时使用屏幕宽
     */
    private final int mTotalWidth;

    /**
     * Used only to read display metrics when no total width is given.
     */
    private final Context mContext;

    /**
     * Defaults to reserving parent spacing on both the left and the right edge.
     */
    public GridMenuItemDecoration(Context context, int totalWidth, int firstRowTopSpacing, int parentViewSpacing, int verticalSpacing) {
        this(context, totalWidth, firstRowTopSpacing, parentViewSpacing, verticalSpacing, false);
    }

    /**
     * @param totalWidth                   总宽,为0时使用屏幕宽
     * @param firstRowTopSpacing           第一行顶部距离
     * @param parentViewSpacing            总体左右间距
     * @param interilvSpacing              每个条目底部的间距
     * @param isSetRightParentViewSapcing  只设置右方的总体间距
     */
    public GridMenuItemDecoration(Context context, int totalWidth, int firstRowTopSpacing, int parentViewSpacing, int interilvSpacing, boolean isSetRightParentViewSapcing) {
        this.mContext = context;
        this.mFirstRowTopSpacing = firstRowTopSpacing;
        // The per-item spacing argument becomes the bottom offset of every non-footer item.
        this.mVerticalSpacing = interilvSpacing;
        this.mParentViewSpacing = parentViewSpacing;
        this.mTotalWidth = totalWidth;
        this.mIsSetRightParentViewSpacing = isSetRightParentViewSapcing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Layout position rather than adapter position, so the column matches where the view is
        // actually laid out.
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            if (adapter instanceof TouchModelFunctionAdapter) {
                // Returning here keeps the rect that super cleared, so a footer in last position
                // gets no offsets.
                if (((TouchModelFunctionAdapter) adapter).getFooterView() != null && pos == adapter.getItemCount() - 1) {
                    return;
                }
            } else if (adapter instanceof RemoteControlQualityAdapter && ((RemoteControlQualityAdapter) adapter).getFooterView() != null && pos == adapter.getItemCount() - 1) {
                return;
            }
        }
        // getMaxDividerWidth reads mSpanCount, so the layout's column count is stored first.
        mSpanCount = getSpanCount(parent);
        int maxDividerW = getMaxDividerWidth(view);

        // 每个条目分到的左右间距之和
        int itemW = maxDividerW / mSpanCount;

        // 去掉父布局预留空间后，相邻条目之间的间距
        int realMargin = (maxDividerW - getParentViewSpaceCount() * mParentViewSpacing) / (mSpanCount - 1);

        // The span count must be at least 2, since mSpanCount - 1 is a divisor above. Example:
        // total 1080, 4 columns of 200, parent spacing 40 on both sides. maxDividerW = 280, itemW
        // = 70, realMargin = 200 / 3 = 66. Column 0 gets left 40 and right 30; column 1 gets left
        // 36, making the gap 30 + 36 = 66; column 3 gets left 28 and right 42.
        int left = (pos % mSpanCount) * (realMargin - itemW) + (mIsSetRightParentViewSpacing ? 0 : mParentViewSpacing);

        // The right offset is itemW - left, so each item's horizontal offsets add up to its equal
        // share of the leftover width.
        outRect.set(
                left,
                mFirstRowTopSpacing > 0 && isFirstRow(parent, pos, mSpanCount) ? mFirstRowTopSpacing : 0,
                itemW - left,
                mVerticalSpacing);
    }

    /**
     * 开始或结尾预留出来的空间格数
     */
    private int getParentViewSpaceCount() {
        // Right-only mode reserves one edge space; otherwise the left and right edges each reserve
        // one.
        return mIsSetRightParentViewSpacing ? 1 : 2;
    }

    private int getMaxDividerWidth(View view) {
        // Negative LayoutParams values are MATCH_PARENT or WRAP_CONTENT, so the test below treats
        // only fixed pixel sizes as usable.
        int itemW = view.getLayoutParams().width;
        int itemH = view.getLayoutParams().height;
        int totalWidth = (mTotalWidth == 0 ? getScreenWidth() : mTotalWidth);
        int maxDividerW = totalWidth - mSpanCount * itemW;

        // 条目宽高为确定值且剩余宽度足够分割时直接使用
        if (itemH >= 0 && itemW >= 0) {
            // Fixed sizes are kept only while the leftover width exceeds (spanCount - 1) parent
            // spacings, halved in right-only mode. With 4 columns and spacing 40, it must exceed
            // 120, or 60 in right-only mode.
            int margins = (mSpanCount - 1) * (mIsSetRightParentViewSpacing ? mParentViewSpacing / 2 : mParentViewSpacing);
            if (maxDividerW > margins) {
                return maxDividerW;
            }
        }
        // 否则按均分的列宽修正item的宽和高
        itemW = getAttachColumnWidth();
        itemH = getAttachColumnWidth();
        view.getLayoutParams().width = itemW;
        view.getLayoutParams().height = itemH;
        maxDividerW = totalWidth - view.getLayoutParams().width * mSpanCount;
        return maxDividerW;
    }

    private int getScreenWidth() {
        // Cached after the first call; the smaller of width and height gives the same value in
        // portrait and landscape.
        if (mScreenW > 0) {
            return mScreenW;
        }
        mScreenW = Math.min(mContext.getResources().getDisplayMetrics().widthPixels,
                mContext.getResources().getDisplayMetrics().heightPixels);
        return mScreenW;
    }

    /**
     * 由于布局的总宽均等分,列上的每个条目的宽=(总宽 - 预留空间) / 列数
     */
    private int getAttachColumnWidth() {
        int columnWidth = 0;
        try {
            int totalWidth = (mTotalWidth == 0 ? getScreenWidth() : mTotalWidth);
            // Example: total 1080, two edge spaces of 40 and 4 columns give (1080 - 80) / 4 = 250.
            // If an exception is thrown, such as from a zero span count, the result stays 0.
            columnWidth = (totalWidth - getParentViewSpaceCount() * mParentViewSpacing) / mSpanCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnWidth;
    }

    private int getSpanCount(RecyclerView parent) {
        // -1 when the layout manager is not a GridLayoutManager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isFirstRow(RecyclerView view, int childIndex, int spanCount) {
        boolean isFirstRow = false;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)) {

            // In a vertical grid the first row is every index below spanCount; in a horizontal
            // grid it is every index divisible by spanCount.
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
     * In a vertical grid the last row is the final full or partial row of childCount items; in a
     * horizontal grid it is each index where (index + 1) is a multiple of spanCount.
     */
    private boolean isLastRaw(RecyclerView view, int childIndex, int spanCount, int childCount) {
        boolean isLastRaw = false;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)) {

            if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {

                if ((childIndex >= (childCount - spanCount)) && (childCount % spanCount == 0)) {
                    isLastRaw = true;
                } else if (childCount % spanCount != 0 && childIndex >= ((childCount / spanCount) * spanCount)) {
                    isLastRaw = true;
                }
            } else if ((childIndex + 1) % spanCount == 0) {
                isLastRaw = true;
            }
        }
        return isLastRaw;
    }

}

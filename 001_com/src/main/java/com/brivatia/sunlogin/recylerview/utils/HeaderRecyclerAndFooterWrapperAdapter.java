package com.brivatia.sunlogin.recylerview.utils;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 给一个已有的RecyclerView适配器加上头部：头部按位置存放布局id和数据，
 * 内容条目的位置都向后挪头部的个数，由子类在onBindHeaderHolder里绑定头部
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;

    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * key为BASE_ITEM_TYPE_HEADER + 头部位置
     */
    private final SparseArrayCompat<HeaderData> mHeaderDatas = new SparseArrayCompat<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /**
     * 设置（或替换）headerPos位置的头部
     */
    public void setHeaderView(int headerPos, int layoutId, Object data) {
        mHeaderDatas.put(BASE_ITEM_TYPE_HEADER + headerPos, new HeaderData(layoutId, data));
    }

    public void clearHeaderView() {
        mHeaderDatas.clear();
    }

    public int getHeaderViewCount() {
        return mHeaderDatas.size();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeaderViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderDatas.keyAt(position);
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HeaderData headerData = mHeaderDatas.get(viewType);
        if (headerData != null) {
            return ViewHolder.createViewHolder(parent.getContext(), parent, headerData.layoutId);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            HeaderData headerData = mHeaderDatas.valueAt(position);
            onBindHeaderHolder((ViewHolder) holder, position, headerData.layoutId, headerData.data);
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }

    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    private static class HeaderData {
        final int layoutId;
        final Object data;

        HeaderData(int layoutId, Object data) {
            this.layoutId = layoutId;
            this.data = data;
        }
    }
}

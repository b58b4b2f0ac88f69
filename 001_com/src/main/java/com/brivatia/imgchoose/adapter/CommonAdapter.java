/*
 * Generic BaseAdapter that holds a list and an item layout id, gets a ViewHolder per row that
 * reuses recycled views, and hands each holder with its item to the subclass's convert() to bind.
 * It also keeps a selected position that it only stores and returns.
 */
package com.brivatia.imgchoose.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    public Context mContext;
    public List<T> mDatas;
    public final int mItemLayoutId;
    /**
     * -1 means no item is selected; getView does not read this value.
     */
    public int selectItem = -1;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // mDatas must be non-null, for this and getItem.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as id means ids shift when the list changes.
        return position;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);

    public void updateData(List<T> list) {
        // Keeps the given list itself rather than a copy, then asks the attached view to redraw.
        this.mDatas = list;
        notifyDataSetChanged();
    }

}

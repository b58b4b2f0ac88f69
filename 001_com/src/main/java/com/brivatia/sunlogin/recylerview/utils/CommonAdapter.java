package com.brivatia.sunlogin.recylerview.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;


import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一布局的RecyclerView通用适配器，子类在convert里绑定每一项数据
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected OnItemClickListener<T> mOnItemClickListener;
    private RecyclerView mRecyclerView;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mLayoutId);
        // 整个条目的点击回调给监听者，位置取点击时的位置
        holder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                int position = getPosition(holder);
                if (position >= 0 && position < getItemCount()) {
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    public abstract void convert(ViewHolder holder, T t);

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /**
     * @return 当前挂着本适配器的RecyclerView，未挂上时为null
     */
    public ViewGroup getParent() {
        return mRecyclerView;
    }

    protected int getPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }

    public T getItem(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setData(List<T> datas) {
        mDatas = datas;
    }

    public void setDataAndRefresh(List<T> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    /** Appends the rows (a further page) and refreshes; the list handed to setData is left as it is. */
    public void addDatas(List<T> datas) {
        List<T> all = mDatas == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(mDatas);
        all.addAll(datas);
        setDataAndRefresh(all);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}

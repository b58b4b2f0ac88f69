package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of one row layout over a list of items. A subclass binds each row in one of
 * convert, bindView or bindItem (each hands on to the next by default).
 */
public class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected Context context;
    protected int layoutId;
    protected List<T> mData;
    protected LayoutInflater mInflater;
    protected OnItemClickListener<T> onItemClickListener;
    protected RecyclerView parentView;

    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.context = context;
        this.layoutId = layoutId;
        this.mData = data == null ? new ArrayList<>() : data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(layoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(itemView);
        // A click on the whole row goes to the listener with the row's position at click time.
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position >= 0 && position < getItemCount()) {
                onItemClickListener.onItemClick(parent, v, mData.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        parentView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        parentView = null;
    }

    /**
     * The list this adapter is attached to; null while detached.
     */
    public RecyclerView getParentView() {
        return parentView;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    public void convert(BaseViewHolder holder, T item) {
        bindView(holder, item);
    }

    public void bindView(BaseViewHolder holder, T item) {
        bindItem(holder, item);
    }

    public void bindItem(BaseViewHolder holder, T item) {
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    /**
     * The holder's current row, or -1 while it is not bound.
     */
    public int getPosition(BaseViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public List<T> getData() {
        return mData;
    }

    public List<T> getDataList() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void setData(List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current ones. The list is copied first, so a list handed to
     * setData by the caller is left as it was.
     */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData == null ? 0 : mData.size();
        List<T> items = mData == null ? new ArrayList<>() : new ArrayList<>(mData);
        items.addAll(data);
        mData = items;
        notifyItemRangeInserted(start, data.size());
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public void setDataList(List<T> data) {
        setData(data);
    }

    public void replaceData(List<T> data) {
        setData(data);
    }

    public void updateItems(List<T> data) {
        setData(data);
    }

    public void update(List<T> data) {
        setData(data);
    }

    public List<T> getItems() {
        return mData;
    }

    /**
     * Inserts one row at position (clamped to the list) and animates it in.
     */
    public void addItem(T item, int position) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        int index = Math.max(0, Math.min(position, mData.size()));
        mData.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
    }
}

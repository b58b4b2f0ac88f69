/*
 * Minimal ListView adapter over a caller-supplied list: getView obtains a ViewHolder2 for the
 * fixed layoutId and hands it, with the item at that position, to the subclass's bindItem.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.ViewHolder2;

import java.util.List;

/**
 * 自定义简单的BaseAdapter
 */

public abstract class BaseHolderAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> items;
    public final int layoutId;
    /**
     * -1 means nothing is selected; the value is only stored and returned here and is never read
     * while binding.
     */
    public int selectedPosition = -1;

    public BaseHolderAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Replaces the list reference and redraws; the list must be non-null because getCount reads
     * its size.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = createViewHolder(position, convertView, parent);
        bindItem(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void bindItem(ViewHolder2 holder, T item);

    /**
     * Passes convertView and the position through to ViewHolder2.get, which decides how the row
     * view is produced.
     */
    public final ViewHolder2 createViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder2.get(context, convertView, parent, layoutId, position);
    }
}

/*
 * Backs a list view of Identify entries: each row shows the entry's text as formatted by
 * UIUtils.getSpaceString, plus a delete button. The adapter keeps the caller's list by reference.
 * removeItem and refreshData change or replace that list and then call notifyDataSetChanged so the
 * view redraws. A delete tap is not handled here; it is passed on as a row position to the
 * OnDeleteIconClickListener, which may then call removeItem.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.interfaces.OnDeleteIconClickListener;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class NewMiteBexListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Identify> list;
    private OnDeleteIconClickListener onDeleteIconClickListener;

    public NewMiteBexListViewAdapter(List<Identify> list, Context context, OnDeleteIconClickListener onDeleteIconClickListener) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.onDeleteIconClickListener = onDeleteIconClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Identify getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position also serves as the id, so an id moves to another entry after a removal.
        return position;
    }

    /**
     * index must be inside the list, or List.remove throws; the list handed in must be mutable.
     */
    public void removeItem(int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    public void refreshData(List<Identify> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered, and its child views are cached
        // in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fast_code_input_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvMiteBex = convertView.findViewById(R.id.fast_code_input_list_item_text);
            viewHolder.flDelete = convertView.findViewById(R.id.fl_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Identify identify = list.get(position);
        viewHolder.tvMiteBex.setText(UIUtils.getSpaceString(identify.getMiteBexStr()));
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was built for. With no listener set, the tap is only tracked.
        viewHolder.flDelete.setOnClickListener(v -> {
            if (onDeleteIconClickListener != null) {
                onDeleteIconClickListener.doDelete(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView tvMiteBex;
        private FrameLayout flDelete;
    }
}

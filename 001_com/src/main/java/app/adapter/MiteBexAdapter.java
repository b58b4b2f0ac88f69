/*
 * Lists Identify entries as formatted code strings, each row with a delete button that reports its
 * position to a ValueCallback2. getView reuses rows through a ViewHolder stored in the view's tag
 * and sets the click handler again on every bind. Deletion itself is not done on click; removeItem
 * does it when called. The list is held by reference, so setItems swaps it and removeItem changes
 * it, and each is followed by a refresh.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.listener.ValueCallback2;
import app.util.ViewUtils;

import java.util.List;

/**
 * 快连码列表适配器
 */
public class MiteBexAdapter extends BaseAdapter {

    public List<Identify> items;
    public LayoutInflater inflater;
    public ValueCallback2 listener;

    public MiteBexAdapter(List<Identify> items, Context context, ValueCallback2 valueCallback2) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.listener = valueCallback2;
    }

    @Override
    public Identify getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after removeItem and do not stay with an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fast_code_input_list_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.fast_code_input_list_item_text);
            holder.deleteView =
                    (FrameLayout) convertView.findViewById(R.id.fl_delete);
            // The holder is stored on the row, so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Identify ide = items.get(position);
        holder.text.setText(ViewUtils.formatPhoneNumber(ide.getMiteBexStr()));
        // Set on every bind because a recycled row would otherwise report the position it was
        // first built for.
        holder.deleteView.setOnClickListener(
                (view) -> onItemClick(position, view));
        return convertView;
    }

    /**
     * item 删除按钮点击事件
     */
    @SensorsDataInstrumented
    public final void onItemClick(int position, View view) {
        if (listener != null) {
            // The listener receives only the position, not the item.
            listener.onValue(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setItems(List<Identify> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // List.remove(int) removes by index, so the list must be mutable and the position in
        // range.
        items.remove(position);
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        public FrameLayout deleteView;
        public TextView text;

    }
}

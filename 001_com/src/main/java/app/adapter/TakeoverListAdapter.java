/*
 * Lists takeover entries by display PC name, with a per-row action area shown only in edit mode.
 * Tapping that area passes the row's position to the ValueCallback2, and removeItem lets the
 * caller drop the entry afterwards. Rows are recycled through a TakeoverViewHolder stored in the
 * view's tag, so the two views are looked up once per inflated row.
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
import com.brivatia.sunlogin.bean.TakeoverBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import app.listener.ValueCallback2;

public class TakeoverListAdapter extends BaseAdapter {

    public List<TakeoverBean> items;
    public final LayoutInflater inflater;
    public final ValueCallback2 listener;
    /**
     * Read in getView; setEditMode only stores it, so visible rows change on the next redraw, such
     * as after notifyDataSetChanged.
     */
    public boolean editMode = false;

    public TakeoverListAdapter(List<TakeoverBean> data, Context context, ValueCallback2 listener) {
        this.items = data;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TakeoverBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TakeoverViewHolder viewHolder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.device_takeover_item, parent, false);
            viewHolder = new TakeoverViewHolder();
            viewHolder.setNameView(view.findViewById(R.id.takeover_name));
            viewHolder.setTakeoverView(view.findViewById(R.id.fl_takeover));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (TakeoverViewHolder) view.getTag();
        }

        // Visibility is set on every bind, since a recycled row may have been drawn before an
        // edit-mode change.
        viewHolder.getTakeoverView().setVisibility(editMode ? View.VISIBLE : View.GONE);
        // 获取当前item对应的数据模型
        TakeoverBean model = items.get(position);

        viewHolder.getNameView().setText(model.getDisplayPcName());

        // 设置 item 当前项内View点击事件
        viewHolder.getTakeoverView().setOnClickListener(v -> {
            if (listener != null) {
                listener.onValue(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;

    }

    /**
     * Adopts the given list by reference; later changes to it affect the adapter.
     */
    public void setItems(List<TakeoverBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Indices after the removed entry shift down by one; the redraw rebinds rows so their
     * listeners capture the new positions.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the two views of one
     * inflated row.
     */
    public static class TakeoverViewHolder {

        public TextView nameView;

        public FrameLayout takeoverView;

        public FrameLayout getTakeoverView() {
            return takeoverView;
        }

        public TextView getNameView() {
            return nameView;
        }


        public void setTakeoverView(FrameLayout takeoverView) {
            this.takeoverView = takeoverView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }
}

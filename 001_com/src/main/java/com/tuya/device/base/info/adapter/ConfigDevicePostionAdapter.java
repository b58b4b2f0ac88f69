/*
 * Lists rooms by name, one row per RoomInfoBean, and marks each selected room with a theme-tinted
 * check on a white background shape, while unselected rows show an unchecked image. A tap on a row
 * goes to the registered listener with the holder's current adapter position and is then reported
 * to the analytics helper. The list given to the constructor is kept as the adapter's own list, so
 * setData empties and refills that same list. setData does not notify the RecyclerView, so callers
 * must refresh the view themselves.
 */
package com.tuya.device.base.info.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.device.base.info.R;
import com.tuya.device.base.info.bean.RoomInfoBean;
import com.tuya.smart.theme.TyTheme;

import java.util.List;

public class ConfigDevicePostionAdapter extends RecyclerView.Adapter<ConfigDevicePostionAdapter.RoomDetailViewHolder> {

    /**
     * The constructor's list object itself, not a copy, so it must be non-null and mutable for
     * setData's clear and addAll, and the caller's list changes along with the adapter.
     */
    private List<com.tuya.device.base.info.bean.RoomInfoBean> roomInfoBeanList;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; the row click handler calls it without a
     * null check, so a listener must be set before any row can be tapped.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public ConfigDevicePostionAdapter(Context context, List<RoomInfoBean> roomBeanList) {
        mContext = context;
        roomInfoBeanList = roomBeanList;

    }

    @Override
    public RoomDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.panel_recycler_item_room,
                parent, false);
        return new RoomDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RoomDetailViewHolder holder, int position) {
        RoomInfoBean roomBean = roomInfoBeanList.get(position);
        holder.mNameView.setText(roomBean.getRoomName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so it matches the row's current index after items move; it can be
                // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both branches set the image and the background, so a recycled holder never keeps the
        // selected look of a row it showed earlier.
        if (roomBean.isSelected()) {
            Drawable rightDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.panel_right, null);
            DrawableCompat.setTint(rightDrawable, TyTheme.INSTANCE.getColor(mContext, R.color.ty_theme_color_m1_n1));
            holder.mImageView.setImageDrawable(rightDrawable);
            holder.mImageView.setBackgroundResource(R.drawable.panel_shape_white_bg);
        } else {
            holder.mImageView.setImageResource(R.drawable.panel_room_uncheck);
            holder.mImageView.setBackground(null);
        }

    }

    static class RoomDetailViewHolder extends RecyclerView.ViewHolder {
        final TextView mNameView;
        final ImageView mImageView;

        RoomDetailViewHolder(View itemView) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.tv_room_name);
            mImageView = itemView.findViewById(R.id.iv_room_icon);
        }
    }

    @Override
    public int getItemCount() {
        return roomInfoBeanList.size();
    }


    /**
     * A null argument leaves the list empty. Passing the list returned by getData clears it before
     * the copy, so the adapter also ends up empty.
     */
    public synchronized void setData(List<RoomInfoBean> data) {
        roomInfoBeanList.clear();
        if (data != null) {
            roomInfoBeanList.addAll(data);
        }
    }

    /**
     * Returns the live backing list, so edits by the caller change what the adapter shows.
     */
    public synchronized List<RoomInfoBean> getData() {
        return roomInfoBeanList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}

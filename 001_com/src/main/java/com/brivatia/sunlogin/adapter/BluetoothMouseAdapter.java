/*
 * Binds each Bluetooth mouse device to a row showing its name. Taps on the row go to a listener
 * together with the tapped view and the row's adapter position, and are also sent to the analytics
 * click tracker.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class BluetoothMouseAdapter extends com.brivatia.sunlogin.recylerview.utils.CommonAdapter<BleDevice> {

    private OnItemClickListener mOnItemClickListener;

    public BluetoothMouseAdapter(Context context, int layoutId, List<BleDevice> datas) {
        super(context, layoutId, datas);
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    @Override
    public void convert(ViewHolder holder, BleDevice device) {
        holder.setText(R.id.tv_ble_mouse_name, device.getName());
        holder.setOnClickListener(R.id.rl_mine_mouse, v -> {
            if (mOnItemClickListener != null) {
                // The position is read when the row is tapped, not when it is bound.
                mOnItemClickListener.onItemClickListener(v, device, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public interface OnItemClickListener {
        /**
         * on recycle item click
         *
         * @param view     View
         * @param device   BleDevice
         * @param position position
         */
        void onItemClickListener(View view, BleDevice device, int position);
    }
}

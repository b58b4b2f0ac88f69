/*
 * Lists nearby BLE devices for adding. Each advertised name is split at its last hyphen into a
 * display name and a serial number. convert fills one row per device and wires the add button to
 * an outside listener, also reporting the tap to the analytics tracker. updateData swaps the whole
 * backing list.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class AddBleDeviceAdapter extends com.brivatia.sunlogin.recylerview.utils.CommonAdapter<BleDevice> {
    /**
     * Used with contains. split uses the same literal "-" as a regex, where a hyphen has no
     * special meaning.
     */
    private static final String REGEX_TAG = "-";
    private OnItemClickListener mOnItemClickListener;

    public AddBleDeviceAdapter(Context context, int layoutId, List<BleDevice> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, BleDevice device) {
        if (device != null) {
            TextView tvDeviceName = holder.getView(R.id.tv_ble_device_name);
            TextView tvSN = holder.getView(R.id.tv_ble_device_sn);
            String name = device.getName();
            // For "Lamp-A1-12345" the row shows "Lamp-A1" as the name and "12345" as the serial. A
            // name without a hyphen is shown whole, with the serial row hidden.
            String deviceName = getDeviceName(name);
            String deviceSn = getDeviceSn(name);
            if (!TextUtils.isEmpty(deviceSn)) {
                tvSN.setText(mContext.getString(R.string.str_ble_device_sn, deviceSn));
                tvSN.setVisibility(View.VISIBLE);
            } else {
                tvSN.setVisibility(View.GONE);
            }
            tvDeviceName.setText(deviceName);
            tvDeviceName.setVisibility(View.VISIBLE);
            holder.setOnClickListener(R.id.btn_add, v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(device);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Rejoins every part but the last with hyphens. Empty or null names show a localized
     * unknown-device label.
     */
    private String getDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return mContext.getString(R.string.str_unknow_ble_device);
        }
        if (name.contains(REGEX_TAG)) {
            String[] split = name.split("-");
            StringBuilder textBuilders = new StringBuilder();
            // length is one less than the part count, so the loop drops the last part (the serial)
            // and skips the separator after the final kept part.
            for (int index = 0, length = split.length - 1; index < length; index++) {
                textBuilders.append(split[index]);
                if (index != length - 1) {
                    textBuilders.append(REGEX_TAG);
                }
            }
            return textBuilders.toString();
        }
        return name;
    }

    private String getDeviceSn(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.contains(REGEX_TAG)) {
            String[] results = name.split("-");
            // With a single part, as when "Lamp-" splits to just "Lamp", there is no serial and
            // the result is an empty string.
            return results.length > 1 ? results[results.length - 1] : "";
        }
        return "";
    }

    public void updateData(List<BleDevice> deviceList) {
        // Replaces the reference rather than copying, so later changes to deviceList appear on the
        // next redraw.
        mDatas = deviceList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * on recycle item click
         *
         * @param device BleDevice
         */
        void onItemClickListener(BleDevice device);

    }

}

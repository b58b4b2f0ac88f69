/*
 * Binds scanned BLE devices to rows showing the advertised name and an icon picked by matching
 * that name. Matching lowercases both sides and tests substrings in a fixed order, with a generic
 * icon when nothing matches; updateData swaps the whole list.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;

import java.util.List;

/**
 * 蓝牙侦测到的设备显示适配器
 */
public class ScanBleDeviceAdapter extends com.brivatia.sunlogin.recylerview.utils.CommonAdapter<BleDevice> {

    public ScanBleDeviceAdapter(Context context, int layoutId, List<BleDevice> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, BleDevice bleDevice) {
        // Null devices get no text or image set; an empty name resets the row.
        if (bleDevice != null) {
            String hardwareName = bleDevice.getName();
            if (!TextUtils.isEmpty(hardwareName)) {
                holder.setText(R.id.tv_smart_hardware_name, bleDevice.getName());
                // Order matters because the tests are substring matches. A name such as
                // "Plug-P8Pro" lowercases to "plug-p8pro", which also contains "p8", so P8Pro must
                // be tested before P8 to get its own icon.
                if (hardwareName.toLowerCase().contains("P1Pro".toLowerCase())) {
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_hardware_p1pro_power_strip);
                } else if (hardwareName.toLowerCase().contains("P4".toLowerCase())) {
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_hardware_p4pro_power_strip);
                } else if (hardwareName.toLowerCase().contains("C1Pro".toLowerCase())) {
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_socket_about_c1_pro);
                } else if (hardwareName.toLowerCase().contains("C2".toLowerCase())) {
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_socket_about_c2);
                } else if (hardwareName.toLowerCase().contains("P8Pro".toLowerCase())) {
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_ble_pdu_p8pro);
                } else if (hardwareName.toLowerCase().contains("P8".toLowerCase())) {
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_ble_pdu_p8);
                } else if (hardwareName.toLowerCase().contains("Q2pro".toLowerCase())) {
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_ble_pdu_q2pro);
                } else {
                    // Any name matching none of the listed models gets the generic icon.
                    holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_doubt_hardware);
                }
            } else {
                holder.setText(R.id.tv_smart_hardware_name, "");
                holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_doubt_hardware);
            }
        }
    }

    /**
     * Replaces the list reference wholesale and redraws every row, with no diffing.
     */
    public void updateData(List<BleDevice> bleDeviceList) {
        this.mDatas = bleDeviceList;
        notifyDataSetChanged();
    }
}

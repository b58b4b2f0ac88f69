/*
 * Binds scanned Bluetooth LE devices to list rows, showing each device's name and choosing a
 * product icon by matching substrings of that name. BaseListAdapter calls bindItem once per row,
 * and setDevices swaps the backing list and redraws every row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;

import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

public class BleDeviceAdapter2 extends BaseListAdapter<BleDevice> {

    public BleDeviceAdapter2(Context context, int layoutId, List<BleDevice> items) {
        super(context, layoutId, items);
    }

    @Override
    public void bindItem(BaseViewHolder holder, BleDevice item) {
        // Null items return before any view is set; an empty sn resets the row, then returns.
        if (item == null) {
            return;
        }
        // The device name drives both the label and the icon; the matching below lowercases both
        // sides, so "p1pro" and "P1PRO" match alike.
        String sn = item.getName();
        if (TextUtils.isEmpty(sn)) {
            holder.setText(R.id.tv_smart_hardware_name, "");
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_doubt_hardware);
            return;
        }
        holder.setText(R.id.tv_smart_hardware_name, item.getName());
        // Checks run in order and the first hit wins, so longer patterns sit before their
        // prefixes: "C2-JP" is tested before "C2" and "P8Pro" before "P8". A name such as
        // "BLE-C2-JP-01" gets the C2-JP icon, while "BLE-C2-01" falls through to the C2 icon; a
        // name containing "P4Pro" matches the "P4" test.
        if (sn.toLowerCase().contains("P1Pro".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_hardware_p1pro_power_strip);
        } else if (sn.toLowerCase().contains("P4".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_hardware_p4pro_power_strip);
        } else if (sn.toLowerCase().contains("C1Pro".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_socket_about_c1_pro);
        } else if (sn.toLowerCase().contains("C2-JP".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_ble_c2_jp);
        } else if (sn.toLowerCase().contains("C2".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_socket_about_c2);
        } else if (sn.toLowerCase().contains("P8Pro".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_ble_pdu_p8pro);
        } else if (sn.toLowerCase().contains("P8".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_ble_pdu_p8);
        } else if (sn.toLowerCase().contains("Q2pro".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware,R.drawable.icon_ble_q2pro);
        } else if (sn.toLowerCase().contains("A2-V2".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware,R.drawable.icon_ble_a2v2);
        } else if (sn.toLowerCase().contains("Q1".toLowerCase())) {
            holder.setImageResource(R.id.iv_smart_hardware,R.drawable.icon_ble_q1);
        } else {
            // Names that match none of the patterns get the same fallback icon as an empty name.
            holder.setImageResource(R.id.iv_smart_hardware, R.drawable.icon_doubt_hardware);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDevices(List<BleDevice> devices) {
        // Replaces the list reference rather than copying it, so later changes to the caller's
        // list show up on the next redraw.
        mData = devices;
        notifyDataSetChanged();
    }

}

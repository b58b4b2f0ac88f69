/*
 * Shows each scanned Bluetooth device's name in a list row. A tap on a row is passed to an
 * optional listener, together with the device and the row's current adapter position, and every
 * tap is recorded by the analytics tracker.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * @蓝牙设备列表适配器
 */
public class BleDeviceAdapter extends BaseListAdapter<BleDevice> {
    
    /**
     * Null until setOnClickListener is called. While it is null, taps are only tracked.
     */
    public BleDeviceItemClickListener clickListener;
    
    public BleDeviceAdapter(Context context, int layoutId, List<BleDevice> bleDevices) {
        super(context, layoutId, bleDevices);
    }
    
    /**
     * 鼠标点击
     */
    @SensorsDataInstrumented
    public final void onMouseClick(BleDevice bleDevice, BaseViewHolder holder, View view) {
        if (clickListener != null) {
            // The position is read when the row is tapped, not when it is bound, so it reflects
            // inserts or removals made since binding.
            int position = holder.getAdapterPosition();
            clickListener.onItemClick(view, bleDevice, position);
        }
        // The tap is tracked whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    public void setOnClickListener(BleDeviceItemClickListener listener) {
        this.clickListener = listener;
    }
    
    @Override
    public void convert(BaseViewHolder holder, BleDevice bleDevice) {
        holder.setText(R.id.tv_ble_mouse_name, bleDevice.getName());
        // The lambda captures this row's device and holder. Each rebind of a recycled view
        // replaces it, so the tap always refers to the row's current device.
        holder.setOnClick(R.id.rl_mine_mouse, v -> onMouseClick(bleDevice, holder, v));
    }

    public interface BleDeviceItemClickListener {
        void onItemClick(View view, BleDevice bleDevice, int position);
    }
}

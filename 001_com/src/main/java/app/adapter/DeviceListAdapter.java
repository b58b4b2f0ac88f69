/*
 * Shows a list of Bluetooth LE devices. Each advertised name is split at its last hyphen into a
 * display name and a serial number, and the serial is shown on its own line. convert binds each
 * row, and the Add button passes the device to the registered ItemClickListener before it reports
 * the click to the analytics helper. setDevices replaces the backing list and redraws the whole
 * list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.List;

public class DeviceListAdapter extends BaseListAdapter<BleDevice> {

  public static final String SEPARATOR = "-";
  public ItemClickListener itemClickListener;

  public interface ItemClickListener {
    void onItemClick(BleDevice item);
  }

  public DeviceListAdapter(Context context, int viewTypeIndex, List<BleDevice> datas) {
    super(context, viewTypeIndex, datas);
  }

  @SensorsDataInstrumented
  public final void onAddClicked(BleDevice item, View v) {
    if (this.itemClickListener != null) {
      itemClickListener.onItemClick(item);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SuppressLint("NotifyDataSetChanged")
  public void setDevices(List<BleDevice> devices) {
    this.mData = devices;
    this.notifyDataSetChanged();
  }

  public void setOnItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public void convert(BaseViewHolder helper, final BleDevice item) {
    if (item != null) {
      TextView deviceNameTV = (TextView) helper.getView(R.id.tv_ble_device_name);
      TextView deviceSn = (TextView) helper.getView(R.id.tv_ble_device_sn);
      String deviceName = item.getName();
      String realName = getDeviceName(deviceName);
      String serialNumber = getSerialNumber(deviceName);
      // The serial line is hidden when the name has no hyphen or nothing after its last hyphen.
      if (!TextUtils.isEmpty(serialNumber)) {
        deviceSn.setText(mContext.getString(R.string.str_ble_device_sn, serialNumber));
        deviceSn.setVisibility(View.VISIBLE);
      } else {
        deviceSn.setVisibility(View.GONE);
      }
      deviceNameTV.setText(realName);
      deviceNameTV.setVisibility(View.VISIBLE);
      // The lambda captures this row's device, so a recycled view reports the device it was last
      // bound to.
      helper.setOnClickListener(R.id.btn_add, v -> onAddClicked(item, v));
    }
  }

  /**
   * 获得device name
   */
  public final String getDeviceName(String deviceName) {
    // Joins every part except the last, putting hyphens back between them: "ABC-12-XY" becomes
    // "ABC-12". A name without a hyphen is shown whole. An empty or null name gets the
    // unknown-device string.
    String name = "";
    if (!TextUtils.isEmpty(deviceName)) {
      if (deviceName.contains(SEPARATOR)) {
        String[] array = deviceName.split(SEPARATOR);
        StringBuilder builder = new StringBuilder();
        int length = array.length;
        for (int i = 0, count = array.length - 1; i < count; i++) {
          builder.append(array[i]);
          // No separator is added after index length - 2, the last part that is kept.
          if (i != length - 2) {
            builder.append(SEPARATOR);
          }
        }
        name = builder.toString();
      } else {
        name = deviceName;
      }
    } else {
      name = mContext.getString(R.string.str_unknow_ble_device);
    }
    return name;
  }

  public final String getSerialNumber(String deviceName) {
    String serial = "";
    if (!TextUtils.isEmpty(deviceName)) {
      if (deviceName.contains(SEPARATOR)) {
        String[] array = deviceName.split(SEPARATOR);
        // String.split drops trailing empty parts, so a name such as "ABC-" yields a single part
        // and an empty serial.
        if (array.length > 1) {
          serial = array[array.length - 1];
        }
      }
    }
    return serial;
  }

}

/*
 * Lists Wi-Fi networks for a ListView, showing each network's SSID, a signal-strength image level,
 * and a lock icon for encrypted networks. The listType given at construction picks which of two
 * row layouts is inflated; binding is the same for both.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.util.KvmOperationUtils;

import java.util.ArrayList;

public class WiFiAdapter extends BaseAdapter {
    /**
     * Layout selectors that getView compares against listType.
     */
    public static int KVM_WIFI = 0;
    public static int KVM_WIFI2 = 1;
    private ArrayList<WiFiInfo> wifis;
    private Context context;
    private int listType;
    private boolean chooseWifi = false;

    public WiFiAdapter(ArrayList<WiFiInfo> wifis, Context context, int listType) {
        this.context = context;
        this.wifis = wifis;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        return wifis.size();
    }

    @Override
    public WiFiInfo getItem(int position) {
        return wifis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WiFiInfo wifiInfo = wifis.get(position);
        ViewHolder viewHolder;
        // Only a fresh row is inflated and given a ViewHolder. A recycled row keeps the layout
        // chosen when it was first made, which still matches because listType is set once in the
        // constructor.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (listType == KVM_WIFI) {
                convertView = View.inflate(context, R.layout.item_wifi, null);
            } else if (listType == KVM_WIFI2) {
                convertView = View.inflate(context, R.layout.item_kvm2_wifi, null);
            }
            if (convertView != null) {
                viewHolder.iv_wifi_level = (ImageView) convertView.findViewById(R.id.iv_wifi_level);
                viewHolder.tv_wifi_name = (TextView) convertView.findViewById(R.id.tv_wifiname);
                viewHolder.iv_wifi_locked = (ImageView) convertView.findViewById(R.id.iv_wifi_locked);
                convertView.setTag(viewHolder);
            }
        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.tv_wifi_name.setText(wifiInfo.getSsid());
        // KvmOperationUtils turns the raw signal value into a level, which is set as the
        // ImageView's drawable level.
        viewHolder.iv_wifi_level.setImageLevel(KvmOperationUtils.getWifiLevel(wifiInfo.getSingallevel()));
        // INVISIBLE rather than GONE keeps the space the lock icon takes in the layout.
        viewHolder.iv_wifi_locked.setVisibility(wifiInfo.isEncryption() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    class ViewHolder {
        TextView tv_wifi_name;
        ImageView iv_wifi_level;
        ImageView iv_wifi_locked;

    }
}

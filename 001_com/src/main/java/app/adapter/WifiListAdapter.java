/*
 * Shows Wi-Fi networks with their SSID, a signal-strength icon and a lock icon for encrypted
 * networks. The layout for every row is fixed at construction by viewType, choosing between the
 * plain Wi-Fi item and the kvm2 variant. One holder type reads both layouts, so each must carry
 * the same three view ids.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.WiFiInfo;

import app.util.DeviceUtils;

import java.util.ArrayList;

/**
 * wifi列表数据适配器
 */

public class WifiListAdapter extends BaseAdapter {

    /**
     * Compared against wifiLayoutType and kvm2LayoutType when a row is first inflated.
     */
    public int viewType;
    // 连接VIEW类型
    public static int wifiLayoutType = 0;
    // kvm2类型布局
    public static int kvm2LayoutType = 1;
    public Context context;
    public ArrayList<WiFiInfo> wifiList;
    public boolean selectable;

    public WifiListAdapter(ArrayList<WiFiInfo> wifiList, Context context, int viewType) {
        this.context = context;
        this.wifiList = wifiList;
        this.viewType = viewType;
    }

    @Override
    public WiFiInfo getItem(int position) {
        return wifiList.get(position);
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WiFiInfo wiFiInfo = wifiList.get(position);
        View view = convertView;
        WifiViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new WifiViewHolder();
            if (viewType == wifiLayoutType) {
                view = View.inflate(context, R.layout.item_wifi, null);
            } else if (viewType == kvm2LayoutType) {
                view = View.inflate(context, R.layout.item_kvm2_wifi, null);
            }
            if (view != null) {
                viewHolder.levelView = view.findViewById(R.id.iv_wifi_level);
                viewHolder.nameView = view.findViewById(R.id.tv_wifiname);
                viewHolder.lockView = view.findViewById(R.id.iv_wifi_locked);
                view.setTag(viewHolder);
            }
        }
        // The holder is read from the tag for both new and recycled rows, so the binding below
        // runs the same way in either case.
        viewHolder = (WifiViewHolder) view.getTag();
        viewHolder.nameView.setText(wiFiInfo.getSsid());
        // DeviceUtils.getSignalLevel maps the raw signal value to the image level of the signal
        // icon.
        viewHolder.levelView.setImageLevel(DeviceUtils.getSignalLevel(wiFiInfo.getSingallevel()));
        // INVISIBLE keeps the lock's space on open networks, so names line up across rows.
        viewHolder.lockView.setVisibility(wiFiInfo.isEncryption() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    public class WifiViewHolder {

        public ImageView lockView;

        public ImageView levelView;

        public TextView nameView;

    }

}

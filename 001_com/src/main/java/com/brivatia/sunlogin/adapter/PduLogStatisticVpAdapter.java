/*
 * Pages of log statistics for a device, one per title, each built as a PduLogStatisticItemManage
 * from the FragmentUI and the device model. The model is read once in the constructor from
 * RemoteDeviceStore for the serial number and passed to every page; it stays null if no plug is
 * stored for that serial. One slot per title, null at first, holds each page's LogStatisticEntity
 * through getPositionData and setPositionData, apart from the page's lifetime. Live managers are
 * kept in map so that destroyItem can call onDestroy on them.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.LogStatisticEntity;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduLogStatisticItemManage;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PduLogStatisticVpAdapter extends PagerAdapter {

    private final FragmentUI fragmentUI;
    private final Context mContext;
    private final String sn;
    /**
     * Not final because it is set only when the device store has a plug for sn.
     */
    private String modelType;
    private final String[] mTitles;
    private final List<LogStatisticEntity> data = new ArrayList<>();
    private final Map<Integer, PduLogStatisticItemManage> map = new HashMap<>();


    public PduLogStatisticVpAdapter(FragmentUI fragmentUI, String[] mTitles, String sn) {
        this.fragmentUI = fragmentUI;
        this.mTitles = mTitles;
        this.sn = sn;
        // The activity from fragmentUI is the context used to inflate tab views.
        this.mContext = fragmentUI.getActivity();
        SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        if (smartPlug != null) {
            modelType = smartPlug.getModel();
        }

        initData();
    }

    // One empty slot per tab, filled later through setPositionData.
    private void initData() {
        data.clear();
        for (int i = 0; mTitles != null && i < mTitles.length; i++) {
            data.add(null);
        }
    }


    @Override
    public int getCount() {
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The manager gets this adapter so it can use the per-position slots.
        PduLogStatisticItemManage logStatisticItemManage = new PduLogStatisticItemManage(fragmentUI, sn, position, this, modelType);
        View view = logStatisticItemManage.getView();
        container.addView(view);
        map.put(position, logStatisticItemManage);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public LogStatisticEntity getPositionData(int position) {
        // Null until the slot for that position is set.
        return data.get(position);
    }

    public void setPositionData(int position, LogStatisticEntity entity) {
        // Positions outside the slot list are ignored.
        if (data.size() > position) {
            data.set(position, entity);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Releases the page manager before it is removed from the map; positions with no manager
        // are skipped.
        PduLogStatisticItemManage pduLogStatisticItemManage = map.get(position);
        if (pduLogStatisticItemManage != null) {
            pduLogStatisticItemManage.onDestroy();
        }
        map.remove(position);
    }

    public View getTabView(int position) {
        // Builds a new tab view on every call, titled mTitles[position].
        View LocationTypeView = LayoutInflater.from(mContext).inflate(R.layout.power_strip_function_tab, null);
        TextView title = LocationTypeView.findViewById(R.id.tv_tab_title);
        title.setText(mTitles[position]);
        return LocationTypeView;
    }
}

/*
 * Pages of log statistics for a device, one per title in mTitles, each driven by a
 * PduLogListCensusUIManage that is given this adapter. The adapter owns a list with one slot per
 * title, and each slot starts as null. getPositionData and setPositionData read and write these
 * slots, which last longer than the page views. Live managers are kept in map by position, and
 * onDestroy is called on them when their page is removed.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.LogStatisticEntity;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduLogListCensusUIManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PduLogDetailVpAdapter extends PagerAdapter {

    private final List<LogStatisticEntity> data = new ArrayList<>();
    private final Context mContext;
    private final String[] mTitles;
    private final String sn;
    private final int type;
    /**
     * Managers of the pages that are currently instantiated, keyed by position.
     */
    private final Map<Integer, PduLogListCensusUIManage> map = new HashMap<>();


    public PduLogDetailVpAdapter(Context mContext, String[] mTitles, String sn, int type) {
        this.mContext = mContext;
        this.mTitles = mTitles;
        this.sn = sn;
        this.type = type;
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
        // The page count follows the titles, which matches the slot count set up by initData.
        return mTitles == null ? 0 : mTitles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing this adapter gives the page manager access to the per-position slots; type is
        // passed through unchanged.
        PduLogListCensusUIManage logStatisticItemManage = new PduLogListCensusUIManage(mContext, sn, position, this, type);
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
        // Returns null until the slot is set; a position past the titles throws.
        return data.get(position);
    }

    public void setPositionData(int position, LogStatisticEntity entity) {
        // Writes past the slot count are dropped without error, so the list never grows beyond one
        // slot per title.
        if (data.size() > position) {
            data.set(position, entity);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // onDestroy runs before the manager is removed from the map; a position with no manager is
        // skipped.
        PduLogListCensusUIManage pduLogListCensusUIManage = map.get(position);
        if (pduLogListCensusUIManage != null) {
            pduLogListCensusUIManage.onDestroy();
        }
        map.remove(position);
    }

    public View getTabView(int position) {
        View LocationTypeView = LayoutInflater.from(mContext).inflate(R.layout.power_strip_function_tab, null);
        TextView title = LocationTypeView.findViewById(R.id.tv_tab_title);
        title.setText(mTitles[position]);
        return LocationTypeView;
    }
}

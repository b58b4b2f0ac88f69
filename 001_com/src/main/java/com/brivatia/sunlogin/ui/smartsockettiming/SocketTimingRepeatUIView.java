/*
 * Repeat-day picker that edits the shared DateUtils.SELECTOR_DATA bitmask: row i of the week list
 * is checked when bit i is set. The MON_DAY_FIRST argument picks which weekday order fills the
 * rows. Taps toggle rows only in memory; going back rebuilds the mask, formats its label and
 * returns that label under KEY_SELECTOR_DATA.
 */
package com.brivatia.sunlogin.ui.smartsockettiming;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.WeekSelector;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 定时重复
 */
public class SocketTimingRepeatUIView extends FragmentUI {


    private ImageView ivCheck;
    private ArrayList<WeekSelector> mWeekList;
    private CommonAdapter<WeekSelector> mCommonAdapter;
    private View mView;
    /**
     * Chooses DateUtils.weekMonData over weekData; stays false when no arguments are given.
     */
    private boolean isMonDayFirst;
    public static final String MON_DAY_FIRST = "MON_DAY_FIRST";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMonDayFirst = getArguments().getBoolean(MON_DAY_FIRST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.socket_timing_repeat_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        ListView listView = mView.findViewById(R.id.lv_week_list);
        mView.findViewById(R.id.fl_back).setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mWeekList = new ArrayList<>();
        int[] weekDat = isMonDayFirst ? DateUtils.weekMonData :  DateUtils.weekData;
        for (int i = 0; i < weekDat.length; i++) {
            // Row i starts checked when bit 2^i is set in the mask; e.g. mask 5 checks rows 0 and
            // 2.
            mWeekList.add(new WeekSelector(getString(R.string.every) + getString(weekDat[i]),
                    (DateUtils.SELECTOR_DATA & ((int) Math.pow(2, i))) != 0));
        }

        mCommonAdapter = new CommonAdapter<WeekSelector>(getActivity(), mWeekList, R.layout.item_week_list) {
            @Override
            public void convert(ViewHolder holder, WeekSelector setData) {
                // 定时内容
                holder.setText(R.id.tv_week, setData.getWeek());
                // 选中状态
                ivCheck = holder.getView(R.id.iv_check);
                ivCheck.setVisibility(setData.isSelector() ? View.VISIBLE : View.GONE);

            }
        };
        listView.setAdapter(mCommonAdapter);
        // Toggles the tapped row and redraws the list; the mask is written only on back.
        listView.setOnItemClickListener((parent, view, pos, id) -> {
            boolean isSelect = mWeekList.get(pos).isSelector();
            mWeekList.get(pos).setSelector(!isSelect);
            mCommonAdapter.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackListView(parent, view, pos);
        });
    }

    @Override
    public boolean onBackPressed() {
        // Rebuilds the mask from scratch: each checked row i adds 2^i, so rows 0 and 2 give 1 + 4
        // = 5.
        DateUtils.SELECTOR_DATA = 0;
        for (int i = 0; i < mWeekList.size(); i++) {
            if (mWeekList.get(i).isSelector()) {
                DateUtils.SELECTOR_DATA += ((int) Math.pow(2, i));
            }
        }
        StringBuilder stringBuilder = DateUtils.getStringBuilder(getActivity(), DateUtils.SELECTOR_DATA, isMonDayFirst);
        Bundle mBundle = new Bundle();
        // The caller shows this label as the repeat text.
        mBundle.putString("KEY_SELECTOR_DATA", String.valueOf(stringBuilder));
        backFragment(mBundle);
        return true;
    }
}

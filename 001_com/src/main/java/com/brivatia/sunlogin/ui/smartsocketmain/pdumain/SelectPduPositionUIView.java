/*
 * Builds a list of eight outlet positions and lets the user check or uncheck each one. It
 * pre-checks the rows whose 1-based number appears in the REQUEST_POSITION_DATA argument. Tapping
 * a row flips its check mark. Going back returns the checked positions as a comma-separated string
 * of 1-based numbers under RESULT_POSITION_DATA.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.PduPositionBean;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectPduPositionUIView extends FragmentUI {
    public static final String REQUEST_POSITION_DATA = "REQUEST_DATA";
    public static final String RESULT_POSITION_DATA = "RESULT_DATA";

    private View mView;
    /**
     * Sets how many rows initView creates: row i gets index i-1 and the label for position i.
     */
    private int outletcount = 8;
    private final List<PduPositionBean> data = new ArrayList<>();
    private CommonAdapter<PduPositionBean> mCommonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so initView runs once per instance and the rows are not added to
        // data a second time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.select_pdu_position_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        String requestData = null;
        if (bundle != null) {
            requestData = bundle.getString(REQUEST_POSITION_DATA);
        }
        ListView listView = (ListView) mView.findViewById(R.id.lv_pdu_position);
        mView.findViewById(R.id.fl_back).setOnClickListener(view -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        for (int i = 1; i <= outletcount; i++) {
            PduPositionBean bean = new PduPositionBean();
            bean.setIndex(i - 1);
            // Checks the row when its number occurs in the request string: "2,5" checks positions
            // 2 and 5, which are indices 1 and 4; a missing argument leaves every row unchecked.
            bean.setCheck(requestData != null && requestData.contains(String.valueOf(i)));
            bean.setNote(SocketRequestUtils.getIndexName(getActivity(), String.valueOf(i)));
            data.add(bean);
        }
        listView.setAdapter(mCommonAdapter = new CommonAdapter<PduPositionBean>(getActivity(), data, R.layout.item_pdu_position) {
            @Override
            public void convert(ViewHolder holder, PduPositionBean bean) {
                holder.setText(R.id.tv_position_note, bean.getNote());
                holder.getView(R.id.iv_check).setVisibility(bean.isCheck() ? View.VISIBLE : View.GONE);
            }
        });
        // Flips the tapped row's flag in data and refreshes the adapter so that convert redraws
        // the check icon.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            boolean check = data.get(position).isCheck();
            data.get(position).setCheck(!check);
            mCommonAdapter.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_POSITION_DATA, getIndexs());
        backFragment(bundle);
        return true;
    }

    /**
     * Joins checked rows in list order with commas and converts indices back to 1-based: checked
     * indices 0 and 2 give "1,3", and no checked rows give "".
     */
    private String getIndexs() {
        String result = "";
        for (int i = 0; i < data.size(); i++) {
            PduPositionBean bean = data.get(i);
            if (bean != null && bean.isCheck()) {
                int index = bean.getIndex() + 1;
                result += TextUtils.isEmpty(result) ? String.valueOf(index) : "," + index;
            }
        }
        return result;
    }
}

/*
 * Lets the user tick any of positionCount outlet positions in a list and returns the selection to
 * the previous fragment. The starting ticks come from a string argument under REQUEST_DATA_KEY.
 * Each row shows the outlet's name and a check mark, and tapping a row toggles its tick. Leaving
 * by the back button or by system back returns the ticked positions as a comma-separated list of
 * 1-based numbers under RESULT_DATA_KEY.
 */
package pdu;

import app.adapter.BaseHolderAdapter;
import app.fragment.BaseFragment;
import app.util.SmartPlugApi;
import app.util.ViewHolder2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduPositionBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PduPositionFragment
        extends BaseFragment {

    /**
     * Argument key for the incoming selection string; RESULT_DATA_KEY names the outgoing one.
     */
    public static final String REQUEST_DATA_KEY = "REQUEST_DATA";
    public static final String RESULT_DATA_KEY = "RESULT_DATA";

    public View rootView;
    /**
     * Number of rows built by initView; it is fixed at 8 here.
     */
    public int positionCount = 8;
    /**
     * Row i holds 0-based index i, so the list position given to the click handler matches the
     * bean's index.
     */
    public final List<PduPositionBean> positions = new ArrayList<>();
    public BaseHolderAdapter<PduPositionBean> positionAdapter;

    private void initView() {
        Bundle bundle = getArguments();
        String requestData = null;
        if (bundle != null) {
            requestData = bundle.getString(REQUEST_DATA_KEY);
        }
        ListView lvSelectedPosition = rootView.findViewById(R.id.lv_pdu_position);
        rootView.findViewById(R.id.fl_back).setOnClickListener(v -> onBackClick(v));

        for (int i = 1; i <= positionCount; i++) {
            PduPositionBean positionBean = new PduPositionBean();
            positionBean.setIndex(i - 1);
            // A position starts ticked when its 1-based number appears anywhere in the request
            // string. For example, "1,3" ticks positions 1 and 3.
            positionBean.setCheck(requestData != null && requestData.contains(String.valueOf(i)));
            // The note is the outlet name looked up by the 1-based position string.
            positionBean.setNote(SmartPlugApi.getPowerProtectOutletName(getActivity(), String.valueOf(i)));
            positions.add(positionBean);
        }
        lvSelectedPosition.setAdapter(positionAdapter = new BaseHolderAdapter<PduPositionBean>(getActivity(), positions, R.layout.item_pdu_position) {
            @Override
            public void bindItem(ViewHolder2 viewHolder, PduPositionBean bean) {
                viewHolder.setText3(R.id.tv_position_note, bean.getNote());
                // The check mark is visible only for ticked rows and removed from the layout
                // otherwise.
                viewHolder.findView(R.id.iv_check).setVisibility(bean.isCheck() ? View.VISIBLE : View.GONE);
            }
        });

        lvSelectedPosition.setOnItemClickListener((parent, view, position, id) -> onPositionItemClick(parent, view, position, id));
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Always sends the current selection back and returns true, so the back event is treated as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, buildResultData());
        backFragment(bundle);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.select_pdu_position_ui, container, false);
            initView();
        }
        return rootView;
    }

    /**
     * Joins the 1-based numbers of the ticked rows in list order. For example, ticked indices 0
     * and 2 give "1,3". With no ticks it returns an empty string, and the isEmpty check keeps a
     * comma from being put before the first number.
     */
    public final String buildResultData() {
        String data = "";
        for (int i = 0; i < positions.size(); i++) {
            PduPositionBean position = positions.get(i);
            if (position != null && position.isCheck()) {
                int index = position.getIndex() + 1;
                data += TextUtils.isEmpty(data) ? String.valueOf(index) : "," + index;
            }
        }
        return data;
    }

    @SensorsDataInstrumented
    public final void onPositionItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isCheck = positions.get(position).isCheck();
        positions.get(position).setCheck(!isCheck);
        positionAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}

/*
 * Fragment screen that lists SIM activation records fetched from the server and can ask the server
 * to activate a SIM for a plug. On first creation it either activates the SN/ICCID pair passed in
 * its arguments or just loads the list. Each activation request that is sent ends by reloading the
 * list, whether it succeeds or fails. The header's right button opens a scan screen, and the
 * bundle that comes back through onActivityResult starts another activation. Every subscription is
 * added to getDisposableList(), and the loading animation started on creation is stopped only when
 * a list load finishes.
 */
package com.brivatia.sunlogin.ui.hardware;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.ActiveSimLogListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.SimStatusEntity;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.more.TabMoreScanUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ActiveSimListUI extends FragmentUI implements View.OnClickListener {

    /**
     * These two keys name the entries read both from the fragment arguments and from the result
     * bundle in onActivityResult.
     */
    public static final String KEY_SIM_ICCID = "iccid";
    public static final String KEY_PLUG_SN = "SN";
    private SwipeMenuListView rvActiveSimLog;
    private View active_sim_empty;
    private ActiveSimLogListAdapter activeSimLogListAdapter;
    /**
     * Cached root view, so a later onCreateView returns the same view without inflating it again
     * or fetching again.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (null == mView) {
            mView = inflater.inflate(R.layout.active_sim_list_ui, container, false);
            initView(mView);
            Bundle bundle = getArguments();
            LoadingAnimUtil.startAnim(mView);
            // Both keys must be non-empty to activate; for example, an SN with an empty ICCID
            // falls back to loading the list only.
            if (null == bundle || TextUtils.isEmpty(bundle.getString(KEY_PLUG_SN))
                    || TextUtils.isEmpty(bundle.getString(KEY_SIM_ICCID))) {
                getData();
            } else {
                String sn = bundle.getString(KEY_PLUG_SN);
                String iccid = bundle.getString(KEY_SIM_ICCID);
                activeSim(sn, iccid);
            }
        }

        return mView;
    }

    private void initView(View mView) {
        TextView tvTitle = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        ImageView ivRight = (ImageView) mView.findViewById(R.id.g_headtitle_right_iv);
        tvTitle.setText(R.string.sim_active);
        View rightView = mView.findViewById(R.id.g_headtitle_right_rl);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        ivRight.setImageResource(R.drawable.icon_active_sim);
        rvActiveSimLog = (SwipeMenuListView) mView.findViewById(R.id.active_sim_list);
        active_sim_empty = mView.findViewById(R.id.active_sim_empty);
        ArrayList<SimStatusEntity> listData = new ArrayList<>();
        activeSimLogListAdapter = new ActiveSimLogListAdapter(listData, getActivity());
        // A retry resends activation with the row's own SN and ICCID rather than any values held
        // by the fragment.
        activeSimLogListAdapter.setRetryListener(position -> {
            SimStatusEntity item = activeSimLogListAdapter.getItem(position);
            if (item != null) {
                StatisticUtil.sendSensorEvent("智能硬件_激活SIM卡", "激活SIM卡_重试");
                String sn = item.getSn();
                String iccid = item.getIccid();
                activeSim(sn, iccid);
            }
        });
        rvActiveSimLog.setAdapter(activeSimLogListAdapter);
    }

    private void activeSim(String sn, String iccid) {
        // If either value is empty, nothing is sent and the list is not reloaded.
        if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(iccid)) {
            StatisticUtil.sendSensorEvent("智能硬件_激活SIM卡", "激活SIM卡");
            Disposable disposable = SocketRequestUtils.activeSim(sn, iccid)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(aVoid -> {
                        getData();
                        LogUtil.i(LogUtil.TAG, "active_sim success");
                    }, e -> {
                        if (e instanceof ApiException) {
                            // The error message is read as JSON and its "error" field is matched.
                            // Two known codes get specific toasts, and any other error, including
                            // a non-API failure, gets the generic failure toast.
                            String error = JSONUtils.parseJsonString(((ApiException) e).getErrorMsg(), "error");
                            if ("smartplug/sn_iccid_not_match".equals(error)) {
                                showToast(R.string.sim_info_error);
                            } else if ("smartplug/sim_activated".equals(error)) {
                                showToast(R.string.sim_has_actived_bind_hint);
                            } else {
                                showToast(R.string.active_fail);
                            }
                        } else {
                            showToast(R.string.active_fail);
                        }
                        if (e != null) {
                            LogUtil.i(LogUtil.TAG, "active_sim error>>>>" + e.getLocalizedMessage());
                        }
                        // The list is reloaded after a failure too, so it shows the server's
                        // current state and the loading animation gets stopped.
                        getData();
                    });
            getDisposableList().add(disposable);
        }
    }

    private void getData() {
        // The raw response is flat-mapped through parseSimStatus into a list of entities before
        // the scheduler switch.
        Disposable disposable = SocketRequestUtils.getSimActiveList()
                .flatMap(SocketMainUIParse::parseSimStatus)
                .compose(Subscribe.switchSchedulers())
                .subscribe(simStatusEntities -> {
                    // A null list counts as zero rows, which shows the empty placeholder.
                    shorOrHideView(simStatusEntities == null ? 0 : simStatusEntities.size());
                    activeSimLogListAdapter.setDataAndRefresh(simStatusEntities);
                    LoadingAnimUtil.stopAnim(mView);
                }, throwable -> {
                    LoadingAnimUtil.stopAnim(mView);
                    if (activeSimLogListAdapter != null) {
                        // On a failed load the existing rows are kept, and the empty view appears
                        // only if the adapter already holds none.
                        shorOrHideView(activeSimLogListAdapter.getCount());
                    }
                });
        getDisposableList().add(disposable);
    }

    /**
     * A count of zero or less shows the placeholder and hides the list; any positive count does
     * the reverse.
     */
    private void shorOrHideView(int count) {
        if (rvActiveSimLog != null) {
            rvActiveSimLog.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
        }
        if (active_sim_empty != null) {
            active_sim_empty.setVisibility(count <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // The returned bundle is expected to carry an SN and an ICCID; activeSim ignores it if
        // either is empty.
        if (data != null) {
            String sn = data.getString(KEY_PLUG_SN);
            String iccid = data.getString(KEY_SIM_ICCID);
            activeSim(sn, iccid);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.g_headtitle_right_rl) {
            Bundle bundle = new Bundle();
            // This flag is passed to the scan screen to mark that it was opened from this screen.
            bundle.putBoolean("scan_from_active", true);
            startFragment(TabMoreScanUI.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Lists the status of SIM cards and activates a card from a serial number and ICCID pair, then
 * reloads the list. On first view creation the fragment activates directly when its arguments
 * carry both values, and otherwise loads the list. Further pairs come back from the scan screen
 * through onActivityResult, or from a list row's retry action. Every activation outcome, success
 * or error, ends in loadSimList. Every subscription is added to getDisposableList. The loading
 * view is shown once at creation and hidden only when a list load succeeds or fails.
 */
package app.bluetooth;

import app.adapter.SimStatusAdapter;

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
import com.brivatia.sunlogin.bean.SimStatusEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import app.fragment.BaseFragment;

import app.parser.JsonRequests;

import app.ui.ScanFragment;

import app.socket.SmartPlugJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * SIM激活Fragment
 */
public class SimActivationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached view: onCreateView inflates and initializes only while this is null, so the first
     * load or activation runs once per fragment instance.
     */
    public View rootView;
    public SimStatusAdapter adapter;

    public SwipeMenuListView listView;
    public View emptyView;

    /**
     * Bundle keys read both from the fragment arguments and from the result bundle in
     * onActivityResult.
     */
    public static final String SN_KEY = "SN";
    public static final String ICCID_KEY = "iccid";

    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        ImageView iv_right = (ImageView) view.findViewById(R.id.g_headtitle_right_iv);
        tv_title.setText(R.string.sim_active);

        View v_right = view.findViewById(R.id.g_headtitle_right_rl);
        v_right.setVisibility(View.VISIBLE);
        v_right.setOnClickListener(this);

        iv_right.setImageResource(R.drawable.icon_active_sim);

        listView = (SwipeMenuListView) view.findViewById(R.id.active_sim_list);
        emptyView = view.findViewById(R.id.active_sim_empty);

        // The adapter starts empty. Its retry callback passes a row position to onItemActivate.
        adapter = new SimStatusAdapter(new ArrayList<SimStatusEntity>(), getActivity());
        adapter.setOnRetryListener(this::onItemActivate);
        listView.setAdapter(adapter);
    }

    private void loadSimList() {
        // The device config response is parsed into SimStatusEntity items and delivered on the
        // main scheduler to onListLoaded, or to onLoadError.
        io.reactivex.disposables.Disposable disposable = SmartPlugApi.requestDeviceConfig()
                .flatMap(SmartPlugJsonParser::parseSimStatusList)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onListLoaded, this::onLoadError);
        getDisposableList().add(disposable);
    }

    private void onLoadError(Throwable e) throws Exception {
        LoadingView.hideLoadingView(rootView);
        // On failure, the empty state is recomputed from the items the adapter already holds, so
        // an earlier list stays visible.
        if (adapter != null) {
            updateEmptyState(adapter.getCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {//激活
        // requestCode and resultCode are not checked. Any non-null bundle goes to activateSim,
        // which returns early if either value is empty.
        if (bundle != null) {
            String sn = bundle.getString(SN_KEY);
            String iccid = bundle.getString(ICCID_KEY);
            activateSim(sn, iccid);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.g_headtitle_right_rl) {
            Bundle bundle = new Bundle();
            // Flag in the scan screen's arguments marking that it was opened from this screen.
            bundle.putBoolean("scan_from_active", true);
            startFragment(ScanFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.active_sim_list_ui, container, false);
            initView(rootView);
            Bundle b = getArguments();
            LoadingView.showLoadingView(rootView);
            // Both values must be non-empty to skip the initial list load. The loading view then
            // stays up until the list load that follows activation finishes.
            if (b != null && !TextUtils.isEmpty(b.getString(SN_KEY)) && !TextUtils.isEmpty(b.getString(ICCID_KEY))) {
                String sn = b.getString(SN_KEY);
                String iccid = b.getString(ICCID_KEY);
                activateSim(sn, iccid);
            } else {
                loadSimList();
            }
        }
        return rootView;
    }

    public final void activateSim(String sn, String iccid) {
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(iccid)) {
            return;
        }
        // Records an analytics event for each activation attempt, including retries.
        AnalyticsHelper.recordKeyValue("智能硬件_激活SIM卡", "激活SIM卡");
        io.reactivex.disposables.Disposable disposable = SmartPlugApi.bindSimCard(sn, iccid)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onActivateSuccess, this::onActivateError);
        getDisposableList().add(disposable);
    }

    public final void onActivateSuccess(String s) throws Exception {
        loadSimList();
        AppLog.info(AppLog.TAG, "active_sim success");
    }

    public final void onActivateError(Throwable e) throws Exception {
        // For an ApiException the error message is parsed as JSON and its "error" field picks the
        // toast. Two known codes get specific messages; any other code, or any other exception
        // type, shows the generic failure text.
        if (e instanceof ApiException) {
            String errorCode = ((ApiException) e).getErrorMsg();
            errorCode = JsonRequests.getStringFieldFromJson(errorCode, "error");
            if ("smartplug/sn_iccid_not_match".equals(errorCode)) {
                showToast(R.string.sim_info_error);
            } else if ("smartplug/sim_activated".equals(errorCode)) {
                showToast(R.string.sim_has_actived_bind_hint);
            } else {
                showToast(R.string.active_fail);
            }
        } else {
            showToast(R.string.active_fail);
        }
        if (e != null) {
            AppLog.info(AppLog.TAG, "active_sim error>>>>" + e.getLocalizedMessage());
        }
        // Reloads even after failure so each row shows the server's current state.
        loadSimList();
    }

    public final void onListLoaded(List<SimStatusEntity> list) throws Exception {
        // A null list counts as zero, which shows the empty view.
        updateEmptyState(list == null ? 0 : list.size());
        adapter.setItems(list);
        LoadingView.hideLoadingView(rootView);
    }

    public final void onItemActivate(int position) {
        SimStatusEntity entity = adapter.getItem(position);
        // Positions with no entity are ignored.
        if (entity != null) {
            AnalyticsHelper.recordKeyValue("智能硬件_激活SIM卡", "激活SIM卡_重试");
            activateSim(entity.getSn(), entity.getIccid());
        }
    }

    /**
     * Exactly one of the list and the empty view is visible. A count of zero or less shows the
     * empty view.
     */
    public final void updateEmptyState(int count) {
        if (listView != null) {
            listView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        }
    }
}

/*
 * Lists, toggles and deletes the timers of one socket, identified by sn and status's index,
 * through observables whose results arrive on the main thread. The owner must call setParams, and
 * setHost to allow editing, before the fragment resumes, since every onResume reloads the list
 * using those values. A loaded list is sorted and wrapped in a new TimingAdapter whose swipe,
 * click and toggle callbacks lead back into delete, edit and toggle requests. Deletion changes the
 * list at once and only logs a server failure, while a toggle writes the new state into the entry
 * only on result 0. The three subscriptions are kept in fields and disposed in onDestroy.
 */
package brivitix.countdown;

import app.adapter.TimingAdapter;
import app.fragment.BaseFragment;
import app.timing.AddTimingFragment;
import app.socket.SmartPlugJsonParser;
import app.socket.setnetwork.ReportLogger;
import app.device2.DeviceCache;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.ToastUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class BriviTixTimingFragment extends Fragment {
    public static final String SN_KEY = "KEY_SN";

    public ArrayList<TimingInfo> timingList;

    public View rootView;
    public FixedRecyclerView recyclerView;
    public TimingAdapter adapter;

    public Disposable listDisposable;
    public Disposable deleteDisposable;
    public Disposable toggleDisposable;

    public String sn;
    public String deviceType;
    public BriviTixStatus status;
    public BaseFragment host;//父级

    /**
     * getInt throws when "result" is missing or not a number. Inside map, that exception reaches
     * the subscriber's error handler rather than crashing.
     */
    public static Integer parseDeleteResult(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getInt("result");
    }

    public static Integer parseToggleResult(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getInt("result");
    }

    public void setHost(BaseFragment host) {
        this.host = host;
    }

    public void setParams(String sn, String deviceType, BriviTixStatus status) {
        this.sn = sn;
        this.deviceType = deviceType;
        this.status = status;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once, so a recreated view reuses the same recycler view and
        // adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_power_strip_timing, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(listDisposable, deleteDisposable, toggleDisposable);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The list is fetched again on each resume, so coming back from the editor shows the
        // socket's current timers.
        loadTimingList();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.timing_recyclerview);


        // An analytics key with no suffix is logged once, when the view is first built.
        recordTimingKey("");
    }

    /**
     * PDU models label sockets from 1 and other strips from 0. For example, index 0 is logged as
     * "S1" for a PDU but "S0" for a strip. suffix is appended to the value, as "_删除" on delete.
     */
    private void recordTimingKey(String suffix) {
        if (SmartPlugApi.isP8OrP8ProModel(deviceType)) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + deviceType, String.format("PDU插口S%s_定时", status.getIndex() + 1) + suffix);
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + deviceType, String.format("插线板插口S%s_定时", status.getIndex()) + suffix);
        }
    }

    private void showEmptyView() {
        rootView.findViewById(R.id.ll_timing_list).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.ll_no_timing).setVisibility(View.VISIBLE);
    }

    /**
     * Time, repeat and id are copied before the entry is removed, because the delete request needs
     * them afterwards. The row disappears before the server answers and is not put back if the
     * request fails.
     */
    private void onSwipeDelete(int position) {
        recordTimingKey("_删除");
        int time = timingList.get(position).getTime();
        int repeat = timingList.get(position).getRepeat();
        int timeId = timingList.get(position).getTimeId();
        timingList.remove(position);
        adapter.notifyItemRemoved(position);
        if (adapter.getDataList().size() == 0) {
            showEmptyView();
        }
        deleteDisposable = SmartPlugApi.deleteTimer(time, sn, status.getIndex(), repeat, timeId)
                .map(BriviTixTimingFragment::parseDeleteResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onDeleteResult, this::onDeleteError);
    }

    public final void onDeleteError(Throwable e) throws Exception {
        reportDeleteError(status.getIndex(), e.getLocalizedMessage());
    }

    public final void onDeleteResult(Integer result) throws Exception {
        // 0 means success. Any other code is reported with the text that ReportLogger maps it to.
        if (result != 0) {
            reportDeleteError(status.getIndex(), ReportLogger.errorMessage(result));
        }
    }

    public final void reportDeleteError(int index, String message) {
        // The report is skipped without an app context, since getCurrentAccount reads the account
        // from it.
        if (AppContext.getContext() != null) {
            ReportLogger.reportSetTimer(SmartPlugApi.getPlugModel(DeviceCache.getSmartPlugById(sn)),
                    String.valueOf(index), sn, getCurrentAccount(), "删除定时失败" + message);
        }
    }

    /**
     * The parameter status (1 means turn on, anything else turns off) hides the field, so the
     * socket status is reached through this.status.
     */
    private void onToggleTiming(int status, TimingInfo timingInfo) {
        if (timingInfo == null) {
            return;
        }
        if (SmartPlugApi.isP8OrP8ProModel(deviceType)) {
            AnalyticsHelper.recordEventWithParams("开机设备_PDU" + deviceType,
                    String.format("PDU插口S%s_定时", this.status.getIndex() + 1),
                    status == 1 ? "开启" : "关闭");
        } else {
            AnalyticsHelper.recordEventWithParams("开机设备_插线板" + deviceType,
                    String.format("插线板插口S%s_定时", this.status.getIndex()),
                    status == 1 ? "开启" : "关闭");
        }

        // The whole timer is sent again with the same time, repeat, id and action, and only the
        // enabled state is changed.
        toggleDisposable = SmartPlugApi.setTimer(timingInfo.getTime(), sn, this.status.getIndex(), timingInfo.getRepeat(), status, timingInfo.getTimeId(), timingInfo.getAction())
                .map(BriviTixTimingFragment::parseToggleResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> {
                    onToggleSuccess(timingInfo, status, result);
                }, e -> {
                    onToggleError(status, e);
                });

    }

    public final void onToggleError(int status, Throwable e) throws Exception {
        ToastUtils.showShortToastResource(status == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed, getActivity());
        if (adapter != null) {
            // The rows are redrawn from the unchanged entries, so the toggle shows the stored
            // state again.
            adapter.notifyDataSetChanged();
        }
    }

    public final void onToggleSuccess(TimingInfo timingInfo, int toggleStatus, Integer result) throws Exception {
        // Only result 0 stores the new state. For example, toggleStatus 1 with result 0 sets the
        // entry enabled, while result 3 leaves it as it was and shows the open-failed toast.
        if (result == 0) {
            timingInfo.setEnabled(toggleStatus);
        } else {
            int msgResId = toggleStatus == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed;
            ToastUtils.showShortToastResource(msgResId, getActivity());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadTimingList() {
        listDisposable = SmartPlugJsonParser.getTimingList(sn, status.getIndex())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onTimingListLoaded, this::onTimingListError);
    }

    public final void onTimingListError(Throwable e) throws Exception {
        ReportLogger.reportGetTimer(deviceType, String.valueOf(status.getIndex()), sn, getCurrentAccount(), "获取定时失败" + e.getLocalizedMessage());
    }

    public final void onTimingListLoaded(ArrayList<TimingInfo> timingInfoArrayList) throws Exception {
        // A null or empty result shows the empty view. Otherwise the sorted list that sortByTime
        // returns becomes timingList and backs a new adapter.
        timingList = timingInfoArrayList;
        if (timingList != null && timingList.size() > 0) {
            showTimingList();
            timingList = TimingAdapter.sortByTime(timingList);
            setupAdapter(timingList);
        } else {
            showEmptyView();
        }
    }

    private void showTimingList() {
        rootView.findViewById(R.id.ll_timing_list).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_no_timing).setVisibility(View.INVISIBLE);
    }

    /**
     * Each call builds a new adapter and layout manager, and the callbacks are rebound to it.
     */
    public final void setupAdapter(ArrayList<TimingInfo> timingList) {
        adapter = new TimingAdapter(getActivity(), R.layout.item_timing_list, timingList, deviceType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnSwipeListener(this::onSwipeDelete);
        adapter.setOnItemClickListener(this::openTimingEdit);
        adapter.setOnToggleListener(this::onToggleTiming);
    }

    /**
     * The editor gets the chosen entry, the full list and the socket index. Nothing opens unless
     * setHost was called.
     */
    private void openTimingEdit(TimingInfo timingInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(SN_KEY, sn);
        bundle.putParcelable("KEY_TIMING_INFO", timingInfo);
        bundle.putParcelableArrayList("KEY_TIMING_LIST", timingList);
        bundle.putInt("index", status.getIndex());
        if (host != null) {
            host.startFragment(AddTimingFragment.class, bundle);
        }
    }

    public void setTimingList(ArrayList<TimingInfo> timingInfoList) {
        this.timingList = timingInfoList;
        TimingAdapter.sortByTime(timingInfoList);
        // An empty list keeps whichever panel is already showing. A null list would fail here, and
        // the caller in the function fragment filters out null lists first.
        if (timingList.size() > 0) {
            showTimingList();
        }
        // An adapter is built for this list, replacing any existing one that holds the old list.
        setupAdapter(timingList);
    }

    public ArrayList<TimingInfo> getTimingList() {
        return timingList;
    }

    /**
     * This needs AppContext.getContext() to be non-null.
     */
    public String getCurrentAccount() {
        return AppContext.getContext().getAccountName();
    }

    /**
     * The analytics overrides only forward lifecycle and visibility events to FragmentTrackHelper
     * after the base call.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}

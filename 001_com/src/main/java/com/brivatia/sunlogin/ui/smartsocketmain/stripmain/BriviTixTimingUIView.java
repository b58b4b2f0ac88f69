/*
 * Shows and edits the timing list of one socket. Each onResume fetches the timings from the
 * device, parses the JSON reply into TimingInfo objects, sorts them and builds a fresh adapter.
 * Each row reports three actions: a click opens the edit page through the host FragmentUI, a
 * toggle sends an enable request and stores the new state if it succeeds, and a swipe removes the
 * entry locally and then sends the delete request. The host shares mTimingList, reading it through
 * getTimingInfo and replacing it through refreshData. The three request subscriptions are held in
 * fields and disposed in onDestroy.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.stripmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.TimingListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.brivatia.sunlogin.ui.smartsockettiming.SocketTimingAddUIView;
import com.brivatia.sunlogin.ui.socket.SocketStatusUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timing list page for one socket. Call setBriviTixInfo, and setFragmentUI for editing, before
 * the view is created, because initView and every request read modelType and mStripStatus.
 */
public class BriviTixTimingUIView extends Fragment {


    public static final String KEY_SN = "KEY_SN";
    private String mSn;
    private View mView;
    private FixedRecyclerView mRecyclerView;
    /**
     * Null until the first successful load or refreshData. The same list object is handed to the
     * adapter in setAdapter and returned by getTimingInfo.
     */
    private ArrayList<TimingInfo> mTimingList;
    private TimingListAdapter mTimingAdapter;
    /**
     * Each field holds only the latest subscription of its kind: a new request overwrites the
     * reference, and onDestroy disposes whatever is held at that moment.
     */
    private Disposable getTimingDispose;
    private Disposable deleteTimingDispose;
    private Disposable enableTimingDispose;

    private String modelType;
    private FragmentUI mFragmentUI;

    private BriviTixStatus mStripStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView and its tracking event run only once per
        // instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_power_strip_timing, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        mRecyclerView = (FixedRecyclerView) mView.findViewById(R.id.timing_recyclerview);

        // PDU models report the socket number as index + 1, and other models report the raw index.
        // For example, index 0 is sent as 1 for a PDU and as 0 otherwise.
        if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            StatisticUtil.sendSensorEvent("\u5f00\u673a\u8bbe\u5907_PDU" + modelType,
                    String.format("PDU\u63d2\u53e3S%s_\u5b9a\u65f6",
                            mStripStatus.getIndex()+1));
        } else {
            StatisticUtil.sendSensorEvent("\u5f00\u673a\u8bbe\u5907_\u63d2\u7ebf\u677f" + modelType,
                    String.format("\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6",
                            mStripStatus.getIndex()));

        }
    }

    /**
     * Sets the host used to start the timing edit page.
     *
     * @param fragmentUI host FragmentUI
     */
    public void setFragmentUI(FragmentUI fragmentUI) {
        this.mFragmentUI = fragmentUI;
    }


    public void setBriviTixInfo(String sn, String modelType, BriviTixStatus stripStatus) {
        mSn = sn;
        this.modelType = modelType;
        this.mStripStatus = stripStatus;
    }

    /**
     * INVISIBLE is used instead of GONE, so the container being hidden still keeps its space in
     * the layout.
     */
    private void showEmptyView() {
        mView.findViewById(R.id.ll_timing_list).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.ll_no_timing).setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mView.findViewById(R.id.ll_timing_list).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.ll_no_timing).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so mTimingList is rebuilt from the device
        // each time this page comes back to the foreground.
        getTimingData();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Loads the timing list of the current socket.
     */
    private void getTimingData() {
        getTimingDispose = SocketRequestUtils.getBriviTixTiming(mSn, mStripStatus.getIndex())
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    JSONObject json = new JSONObject(result);
                    // A nonzero result shows the empty view and keeps the previous mTimingList and
                    // adapter.
                    int value = json.getInt("result");
                    if (value == 0) {
                        mTimingList = new ArrayList<>();
                        // This is a substring check on the raw reply text; when it passes, the
                        // array is read from the "timer" key.
                        if (result.contains("timer")) {
                            JSONArray array = json.getJSONArray("timer");
                            int arrayLength = array.length();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject object = array.getJSONObject(i);
                                // getInt throws if "time", "action" or "repeat" is missing. An
                                // exception thrown inside this consumer is passed on to the error
                                // handler below.
                                int time = object.getInt("time");
                                int action = object.getInt("action");
                                int repeat = object.getInt("repeat");
                                int timeId = JSONUtils.parseJsonInt(object, "timer_id");
                                int enable = 1;
                                // An entry without an "enabled" field defaults to 1.
                                if (object.has("enabled")) {
                                    enable = object.getInt("enabled");
                                }
                                // Only the low 7 bits of the repeat mask are used
                                if (repeat > 0) {
                                    // For example, 0x87 (135) becomes 0x07 (7). Zero and negative
                                    // values skip the mask and are kept as they are.
                                    repeat = repeat & 0x7f;
                                }

                                TimingInfo info = new TimingInfo(time, action, repeat, enable, timeId);
                                mTimingList.add(info);
                            }
                            // An empty "timer" array leaves an empty list, and that case shows the
                            // empty view.
                            if (mTimingList != null && mTimingList.size() > 0){
                                hideEmptyView();
                                // The list returned by sortTimingList replaces mTimingList, so the
                                // adapter and getTimingInfo both see it in sorted order.
                                mTimingList = TimingListAdapter.sortTimingList(mTimingList);
                                setAdapter(mTimingList);
                            } else {
                                showEmptyView();
                            }
                        } else {
                            showEmptyView();
                        }

                    } else {
                        showEmptyView();
                    }
                }, (error) -> {
                    // A failed request is only reported through uploadGetTiming with the error
                    // message; the views are left as they were.
                    SocketStatusUtils.uploadGetTiming(modelType, String.valueOf(mStripStatus.getIndex()),
                            mSn, getUserName(),
                            "\u83b7\u53d6\u5b9a\u65f6\u5931\u8d25" + error.getLocalizedMessage());
                });
    }

    /**
     * Creates the adapter for the timing list.
     *
     * @param timingList timing list
     */
    private void setAdapter(ArrayList<TimingInfo> timingList) {
        // Each call creates a new adapter and layout manager and binds the swipe, click and toggle
        // callbacks again.
        mTimingAdapter = new TimingListAdapter(getActivity(), R.layout.item_timing_list, timingList, modelType);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mTimingAdapter);
        mTimingAdapter.setOnSwipeListener(this::deleteItem);
        mTimingAdapter.setOnItemClickListener(this::onItemClick);
        mTimingAdapter.setOnToggleListener(this::onToggle);
    }

    /**
     * Refreshes the list with timings returned from the edit page.
     *
     * @param timingInfoList timing list
     */
    public void refreshData(ArrayList<TimingInfo> timingInfoList) {
        mTimingList = timingInfoList;
        TimingListAdapter.sortTimingList(timingInfoList);
        // Only a non-empty list hides the empty view; an empty list keeps the visibility that was
        // set before.
        if (mTimingList.size() > 0){
            hideEmptyView();
        }
        // A new adapter is created for the new list, so the rows and swipe positions follow it.
        setAdapter(mTimingList);
    }

    /**
     * Returns the shared list itself. The host checks its size against 20 and passes it to the
     * edit page.
     */
    public ArrayList<TimingInfo> getTimingInfo() {
        return mTimingList;
    }


    /**
     * Opens the edit page for the clicked timing.
     *
     * @param info clicked timing
     */
    private void onItemClick(TimingInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", mSn);
        bundle.putParcelable("KEY_TIMING_INFO", info);
        bundle.putParcelableArrayList("KEY_TIMING_LIST", mTimingList);
        bundle.putInt("index", mStripStatus.getIndex());
        // If setFragmentUI was never called, a click does nothing.
        if (mFragmentUI != null) {
            mFragmentUI.startFragment(SocketTimingAddUIView.class, bundle);
        }
    }

    /**
     * Enables or disables a timing.
     *
     * @param isEnable 1 to enable
     * @param info     timing to change
     */
    private void onToggle(int isEnable, TimingInfo info) {
        if (info == null) {
            return;
        }
        // Sends the same socket number rule as initView, plus a state label chosen by whether
        // isEnable is 1.
        if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            StatisticUtil.sendSensorEvent("\u5f00\u673a\u8bbe\u5907_PDU" + modelType,
                    String.format("PDU\u63d2\u53e3S%s_\u5b9a\u65f6",
                            mStripStatus.getIndex()+1),
                    (isEnable == 1 ? "\u5f00\u542f" : "\u5173\u95ed"));
        } else {
            StatisticUtil.sendSensorEvent("\u5f00\u673a\u8bbe\u5907_\u63d2\u7ebf\u677f" + modelType,
                    String.format("\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6",
                            mStripStatus.getIndex()),
                    (isEnable == 1 ? "\u5f00\u542f" : "\u5173\u95ed"));

        }
        // The request reuses the entry's time, repeat and timer id along with the new state; map
        // reduces the reply to its "result" integer.
        enableTimingDispose = SocketRequestUtils.enableSocketTiming(info.getTime(), mSn, mStripStatus.getIndex(), info.getRepeat(), isEnable, info.getTimeId())
                .map(result -> {
                    JSONObject json = new JSONObject(result);
                    return json.getInt("result");
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    // Only a result of 0 writes the new state into info. Any other result, or an
                    // error, leaves info unchanged and shows a toast, and notifyDataSetChanged
                    // then redraws the rows from the stored state.
                    if (result == 0) {
                        info.setEnabled(isEnable);
                    } else {
                        ToastUtils.showSingleToast(isEnable == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed, getActivity());
                    }
                    if (mTimingAdapter != null) {
                        mTimingAdapter.notifyDataSetChanged();
                    }
                }, (error) -> {
                    ToastUtils.showSingleToast(isEnable == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed, getActivity());
                    if (mTimingAdapter != null) {
                        mTimingAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Removes the timing locally and deletes it on the device.
     *
     * @param position position in the list
     */
    private void deleteItem(int position) {
        StatisticUtil.sendSensorEvent("\u5f00\u673a\u8bbe\u5907_\u63d2\u7ebf\u677f" + modelType,
                String.format("\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u5b9a\u65f6_\u5220\u9664",
                        mStripStatus.getIndex()));
        // Time, repeat and timer id are copied before remove(position), because the request needs
        // them after the entry is gone.
        int time = mTimingList.get(position).getTime();
        int repeat = mTimingList.get(position).getRepeat();
        int timeId = mTimingList.get(position).getTimeId();
        // The row is removed before the device answers. A failed delete is only reported; the
        // entry is not put back.
        mTimingList.remove(position);
        mTimingAdapter.notifyItemRemoved(position);
        if (mTimingAdapter.getDatas().size() == 0) {
            showEmptyView();
        }
        deleteTimingDispose = SocketRequestUtils.deleteSocketTiming(time, mSn, mStripStatus.getIndex(), repeat, timeId)
                .map(result -> {
                    JSONObject json = new JSONObject(result);
                    return json.getInt("result");
                }).compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    // A nonzero result is turned into readable text by getErrorInfo before it is
                    // reported.
                    if (result != 0) {
                        uploadDeleteTimingFail(mStripStatus.getIndex(), SocketStatusUtils.getErrorInfo(result));
                    }
                }, (e) -> {
                    uploadDeleteTimingFail(mStripStatus.getIndex(), e.getLocalizedMessage());
                });
    }

    public String getUserName() {
        return ContextHolder.getContext().getUserName();
    }

    /**
     * Reports a failed timing deletion.
     *
     * @param index socket index
     * @param info  failure details
     */
    private void uploadDeleteTimingFail(int index, String info) {
        // The null check protects getUserName, which dereferences ContextHolder.getContext().
        if (ContextHolder.getContext() != null) {
            SocketStatusUtils.uploadSetTiming(SocketRequestUtils.getBriviTixModel(RemoteDeviceStore.getSmartPlug(mSn)),
                    String.valueOf(index),
                    mSn, getUserName(),
                    "\u5220\u9664\u5b9a\u65f6\u5931\u8d25" + info);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three request subscriptions are released together when the fragment is destroyed.
        Subscribe.disposable(getTimingDispose, deleteTimingDispose, enableTimingDispose);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the following lifecycle overrides only call the parent and forward the event to
        // FragmentTrackHelper for analytics.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

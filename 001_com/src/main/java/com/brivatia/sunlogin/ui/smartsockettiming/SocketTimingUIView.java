/*
 * Shows the timing entries of one smart plug, picked by the serial in the arguments, and lets the
 * user switch entries on or off, delete them by swiping, edit them or add new ones. The list comes
 * in the "KEY_TIMING_LIST" argument and is sorted before it goes to the adapter. The adapter's
 * swipe, click and toggle callbacks call back into this fragment. Toggle and delete requests each
 * read an integer "result" field, where 0 means success. The list goes to the add/edit screen, its
 * contents are replaced when that screen returns a list, and it is handed back to the caller on
 * back.
 */
package com.brivatia.sunlogin.ui.smartsockettiming;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.TimingListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;
import com.brivatia.sunlogin.ui.socket.SocketStatusUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @desc : 智能插座定时
 */
public class SocketTimingUIView extends FragmentUI implements View.OnClickListener {
    private View mView;
    private String sn;
    private TimingListAdapter mTimingAdapter;
    private ArrayList<TimingInfo> mTimingList;
    private String modelType;
    /**
     * Both request subscriptions are kept so that onDestroy can dispose them if they are still
     * running.
     */
    private Disposable deleteTiming;
    private Disposable enableTimingDispose;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        sn = arguments.getString("KEY_SN");
        SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        // The model type is passed to the adapter so that it can render rows for this kind of
        // device.
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
        mTimingList = arguments.getParcelableArrayList("KEY_TIMING_LIST");
        // With no list argument an empty list is used, so later size, remove and addAll calls
        // always have a list to work on.
        if (mTimingList == null) {
            mTimingList = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls, so initView and its listener setup
        // run only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.socket_timing_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        if (mTimingList != null && mTimingList.size() > 0) {
            // Sorting happens only for a non-empty list; an empty one goes straight to the empty
            // view.
            mTimingList = TimingListAdapter.sortTimingList(mTimingList);
            hideEmptyView();
        } else {
            showEmptyView();
        }
        FixedRecyclerView recyclerView = mView.findViewById(R.id.timing_recyclerview);
        mView.findViewById(R.id.fl_back).setOnClickListener(this);
        mView.findViewById(R.id.fl_add).setOnClickListener(this);

        mTimingAdapter = new TimingListAdapter(getActivity(), R.layout.item_timing_list, mTimingList, modelType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mTimingAdapter);
        mTimingAdapter.setOnSwipeListener(this::deleteItem);
        mTimingAdapter.setOnItemClickListener(this::onItemClick);
        mTimingAdapter.setOnToggleListener(this::onToggle);
    }

    private void onItemClick(TimingInfo timingInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putParcelable("KEY_TIMING_INFO", timingInfo);
        // The full list goes along with the entry being edited, so the next screen can return an
        // updated list through onActivityResult.
        bundle.putParcelableArrayList("KEY_TIMING_LIST", mTimingList);
        startFragment(SocketTimingAddUIView.class, bundle);
    }

    private void onToggle(int isOn, TimingInfo timingInfo) {
        if (timingInfo == null) {
            return;
        }
        // An isOn of 1 means switching on, which chooses the "open failed" message below.
        enableTimingDispose = SocketRequestUtils.enableSocketTiming(timingInfo.getTime(), sn, 0, timingInfo.getRepeat(), isOn, timingInfo.getTimeId())
                .map(s -> new JSONObject(s).getInt("result"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(value -> {
                    // The entry's enabled flag changes only on result 0. The adapter is refreshed
                    // in every branch, including errors, so the row is redrawn from the list data.
                    if (value == 0) {
                        timingInfo.setEnabled(isOn);
                    } else {
                        showToast(isOn == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed);
                    }
                    if (mTimingAdapter != null) {
                        mTimingAdapter.notifyDataSetChanged();
                    }
                }, error -> {
                    showToast(isOn == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed);
                    if (mTimingAdapter != null) {
                        mTimingAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Deletion is optimistic: the row is removed at once and the request follows. A failed request
     * is only reported through uploadDeleteTimingFail and the row is not restored.
     */
    private void deleteItem(int position) {
        // The fields are read before remove, because the entry is dropped from the list right
        // after.
        int time = mTimingList.get(position).getTime();
        int repeat = mTimingList.get(position).getRepeat();
        int timeId = mTimingList.get(position).getTimeId();
        mTimingList.remove(position);
        mTimingAdapter.notifyItemRemoved(position);
        // This checks the adapter's own data, so the empty view appears once the last row is gone.
        if (mTimingAdapter.getDatas().size() == 0) {
            showEmptyView();
        }
        deleteTiming = SocketRequestUtils.deleteSocketTiming(time, sn, 0, repeat, timeId)
                .map(s -> new JSONObject(s).getInt("result"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    if (result != 0) {
                        // A non-zero result is turned into readable error text before it is
                        // reported.
                        uploadDeleteTimingFail(SocketStatusUtils.getErrorInfo(result));
                    }
                }, error -> uploadDeleteTimingFail(error.getLocalizedMessage()));
    }

    private void uploadDeleteTimingFail(String error) {
        SocketStatusUtils.uploadSetTiming("", "", sn, getUserName(), "删除定时失败" + error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;

            case R.id.fl_add:
                // The list holds at most 20 entries. At 20 a dialog is shown and the add screen is
                // not opened.
                if (mTimingList != null && mTimingList.size() >= 20) {
                    //最多20条
                    showDialogConfirm(getString(R.string.timing_list_full));
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SN", sn);
                bundle.putParcelableArrayList("KEY_TIMING_LIST", mTimingList);
                startFragment(SocketTimingAddUIView.class, bundle);
                break;
        }
        // Click tracking also runs when the add is refused at the cap.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showEmptyView() {
        mView.findViewById(R.id.ll_timing_list).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.ll_no_timing).setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mView.findViewById(R.id.ll_timing_list).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.ll_no_timing).setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = new Bundle();
        // The current list, including deletions and toggles made here, goes back to the caller;
        // returning true marks the back press as handled.
        bundle.putParcelableArrayList("KEY_TIMING_LIST", mTimingList);
        backFragment(bundle);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        if (bundle != null) {
            ArrayList<TimingInfo> list = bundle.getParcelableArrayList("KEY_TIMING_LIST");
            if (list != null) {
                // The sorted result is copied before mTimingList is cleared, so clearing cannot
                // empty the source when both refer to the same object.
                ArrayList<TimingInfo> sorted = new ArrayList<>(TimingListAdapter.sortTimingList(list));
                mTimingList.clear();
                mTimingList.addAll(sorted);
                // An empty returned list leaves the current visibility as it is; only a non-empty
                // list brings the list view back.
                if (mTimingList.size() > 0) {
                    hideEmptyView();
                }
                mTimingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Subscribe.disposable(deleteTiming, enableTimingDispose);
    }
}

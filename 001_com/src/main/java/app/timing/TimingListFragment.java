/*
 * Shows one device's timers, taken from the fragment arguments, as a sorted list or an empty-state
 * view. Swipe, tap and toggle events from the adapter lead to a server delete, an edit screen or a
 * server update through SmartPlugApi. Each response JSON is reduced to its "result" code and
 * handled on the main thread. The same timingList goes to the edit screen, is refilled from its
 * result in onActivityResult and is handed back on back navigation, while pending requests are
 * disposed in onDestroy.
 */
package app.timing;

import app.adapter.TimingAdapter;
import app.device2.DeviceCache;
import app.fragment.BaseFragment;
import app.socket.setnetwork.ReportLogger;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.brivatia.sunlogin.recylerview.utils.FixedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class TimingListFragment extends BaseFragment implements View.OnClickListener {

    public TimingAdapter adapter;
    public ArrayList<TimingInfo> timingList;
    public String deviceKey;
    public String deviceSn;

    public View rootView;

    public Disposable toggleDisposable;
    public Disposable removeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; the serial number read from it also selects the
        // plug model passed to the adapter.
        deviceSn = getArguments().getString("KEY_SN");
        deviceKey = SmartPlugApi.getPlugModel(DeviceCache.getSmartPlugById(deviceSn));
        timingList = getArguments().getParcelableArrayList("KEY_TIMING_LIST");
        // A missing list becomes empty so the adapter, the add check and the back result never see
        // null.
        if (timingList == null) {
            timingList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so views and listeners are wired once even if the view is
        // requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.socket_timing_ui, container, false);
            initViews();
        }
        return rootView;
    }

    private void showEmptyView() {
        rootView.findViewById(R.id.ll_timing_list).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.ll_no_timing).setVisibility(View.VISIBLE);
    }

    private void initViews() {
        if (timingList == null || timingList.size() <= 0) {
            showEmptyView();
        } else {
            // Sorting happens before the adapter is built, so the adapter is created with the
            // sorted list that is kept in timingList.
            timingList = TimingAdapter.sortByTime(timingList);
            showTimingList();
        }
        FixedRecyclerView recyclerView = rootView.findViewById(R.id.timing_recyclerview);
        rootView.findViewById(R.id.fl_back).setOnClickListener(this);
        rootView.findViewById(R.id.fl_add).setOnClickListener(this);
        adapter = new TimingAdapter(getActivity(), R.layout.item_timing_list, timingList, deviceKey);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnSwipeListener(position -> {
            removeTiming(position);
        });
        adapter.setOnItemClickListener(timingInfo -> {
            openTimingDetail(timingInfo);
        });
        adapter.setOnToggleListener((position, timingInfo) -> {
            toggleTiming(position, timingInfo);
        });
    }

    public final void openTimingDetail(TimingInfo timingInfo) {
        Bundle args = new Bundle();
        args.putString("KEY_SN", deviceSn);
        args.putParcelable("KEY_TIMING_INFO", timingInfo);
        args.putParcelableArrayList("KEY_TIMING_LIST", timingList);
        startFragment(AddTimingFragment.class, args);
    }

    public final void toggleTiming(int position, TimingInfo timingInfo) {
        if (timingInfo == null) {
            return;
        }
        // The response is mapped to its integer "result" code before the main-thread schedulers
        // apply; the disposable is kept so onDestroy can cancel it.
        toggleDisposable = SmartPlugApi.setTimer(timingInfo.getTime(), deviceSn, 0,
                timingInfo.getRepeat(), position, timingInfo.getTimeId(), timingInfo.getAction())
                .map(TimingListFragment::parseAddResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> {
                    onToggleResult(timingInfo, position, integer);
                }, throwable -> {
                    onToggleError(position, throwable);
                });
    }

    public final void onToggleResult(TimingInfo timingInfo, int position, Integer integer) throws Exception {
        // A code of 0 updates the entry; any other code shows a failure toast chosen by position
        // == 1. Either way the adapter is refreshed so the row redraws from its data.
        if (integer == 0) {
            timingInfo.setEnabled(position);
        } else {
            showToast(position == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void onToggleError(int position, Throwable throwable) throws Exception {
        showToast(position == 1 ? R.string.power_strip_timing_open_failed : R.string.power_strip_timing_close_failed);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        Bundle backToArgs = new Bundle();
        backToArgs.putParcelableArrayList("KEY_TIMING_LIST", timingList);
        backFragment(backToArgs);
        return true;
    }

    /**
     * For {"result":0} this returns 0; a body that is not JSON or has no "result" throws, and the
     * error reaches onToggleError instead.
     */
    public static Integer parseAddResult(String json) throws Exception {
        JSONObject result = new JSONObject(json);
        int errorCode = result.getInt("result");
        return errorCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            ArrayList<TimingInfo> timingInfos = data.getParcelableArrayList("KEY_TIMING_LIST");
            if (timingInfos != null) {
                // The sorted copy is made before clear(), because if the returned list is the same
                // object as timingList, clearing first would lose every entry.
                ArrayList<TimingInfo> sorted = new ArrayList<>(TimingAdapter.sortByTime(timingInfos));
                timingList.clear();
                timingList.addAll(sorted);
                // The list view is shown again only when entries exist; the contents are replaced
                // in place so the list object held by the adapter stays the same.
                if (timingList.size() > 0) {
                    showTimingList();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (id == R.id.fl_add) {
            // The add screen opens only while fewer than 20 timers exist; at 20 or more a confirm
            // dialog is shown instead.
            if (timingList != null && timingList.size() >= 20) {
                showDialogConfirm(getString(R.string.timing_list_full));
            } else {
                Bundle args = new Bundle();
                args.putString("KEY_SN", deviceSn);
                args.putParcelableArrayList("KEY_TIMING_LIST", timingList);
                startFragment(AddTimingFragment.class, args);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing both requests stops late responses from touching views or the adapter after
        // the fragment is gone.
        RxUtils.disposeAll(removeDisposable, toggleDisposable);
    }

    /**
     * The removal is optimistic: the row leaves the list before the server answers, and a failure
     * is only reported through ReportLogger, with the row not restored. The time, repeat and id
     * are read first because the entry is gone after remove.
     */
    public final void removeTiming(int position) {
        int time = timingList.get(position).getTime();
        int repeat = timingList.get(position).getRepeat();
        int timeId = timingList.get(position).getTimeId();
        timingList.remove(position);
        adapter.notifyItemRemoved(position);
        List<TimingInfo> timingInfos = adapter.getData();
        if (timingInfos.size() == 0) {
            showEmptyView();
        }
        removeDisposable = SmartPlugApi.deleteTimer(time, deviceSn, 0, repeat, timeId)
                .map(TimingListFragment::parseRemoveResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        integer -> {
                            onRemoveResult(integer);
                        },
                        throwable -> {
                            onRemoveError(throwable);
                        }
                );
    }

    public final void onRemoveError(Throwable throwable) throws Exception {
        String localizedMessage = throwable.getLocalizedMessage();
        reportDeleteError(localizedMessage);
    }

    public final void onRemoveResult(Integer integer) throws Exception {
        // A non-zero code is turned into readable text by ReportLogger.errorMessage before it is
        // logged.
        if (integer != 0) {
            String errorMsg = ReportLogger.errorMessage(integer);
            reportDeleteError(errorMsg);
        }
    }

    public final void reportDeleteError(String errorMsg) {
        // The logged message is a fixed failure label followed by the error text from the response
        // code or the exception.
        ReportLogger.reportSetTimer("", "", deviceSn, getUserName(), "删除定时失败"+errorMsg);
    }

    public static Integer parseRemoveResult(String json) throws Exception {
        JSONObject result = new JSONObject(json);
        int errorCode = result.getInt("result");
        return errorCode;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden panel's space in the layout, matching
     * showEmptyView.
     */
    public final void showTimingList() {
        rootView.findViewById(R.id.ll_timing_list).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ll_no_timing).setVisibility(View.INVISIBLE);
    }

}

/*
 * Fragment screen for adding, editing or deleting one host power-on or shutdown timing. The plan
 * to edit and the remote id come from the fragment arguments. Wheels for half-day, hour and minute
 * set the new time, a repeat row opens the weekday picker, and the repeat mask lives in the static
 * DateUtils.SELECTOR_DATA. Saving builds the upload string with MelnoRiaAddFormat.getUploadInfo
 * and deleting sends the delete request. Both pass the answer through parseUploadResult, show a
 * loading dialog while waiting, and on success return a HOST_TIMING_INFO bundle to the previous
 * screen.
 */
package com.brivatia.sunlogin.ui.melnoria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.ui.smartsockettiming.SocketTimingRepeatUIView;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MelnoRiaAddUIView extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * Root view, inflated once and reused on later onCreateView calls so that wheel positions and
     * listeners are kept.
     */
    private View mView;
    private WheelView wvHour;
    private WheelView wvMinute;
    private WheelView wvLeft;
    private WheelView wvPoint;
    private TextView tvRepeat;

    /**
     * Host id sent with the save and delete requests.
     */
    private String remoteId;
    private ArrayList<Integer> hourList = new ArrayList<>();
    private ArrayList<Integer> minuteList = new ArrayList<>();
    private ArrayList<String> leftList = new ArrayList<>();
    private ArrayList<String> pointList = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    /**
     * Plan passed in under HOST_TIMING_INFO. Its power-on flag decides which kind of plan is saved
     * or deleted, and its haveTiming flag shows the delete button.
     */
    private MelnoRiaInfo melnoRiaInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both keys are optional; without arguments, melnoRiaInfo and remoteId stay null.
            melnoRiaInfo = getArguments().getParcelable("HOST_TIMING_INFO");
            remoteId = getArguments().getString("KEY_REMOTE_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated with a null parent and kept in mView. initView must run before initData
            // because initData uses the wheels that initView finds.
            mView = inflater.inflate(R.layout.socket_timing_add_ui, null);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        View deleteButton = mView.findViewById(R.id.deleteTiming);
        if (melnoRiaInfo != null && melnoRiaInfo.isHaveTiming()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(this);
        wvHour = (WheelView) mView.findViewById(R.id.wv_hour);
        wvMinute = (WheelView) mView.findViewById(R.id.wv_minute);
        wvLeft = (WheelView) mView.findViewById(R.id.wv_left);
        wvPoint = (WheelView) mView.findViewById(R.id.wv_point);
        tvRepeat = (TextView) mView.findViewById(R.id.tv_repeat);
        // The shared layout's switch is hidden on this screen.
        mView.findViewById(R.id.switch_view).setVisibility(View.GONE);
        mView.findViewById(R.id.fl_back).setOnClickListener(this);
        mView.findViewById(R.id.fl_save).setOnClickListener(this);
        mView.findViewById(R.id.rl_repeat).setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        // After 30 s the dialog calls onTimeOut, which only shows a toast and does not dispose the
        // request.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setTips(R.string.saving);
    }

    private void initData() {
        // Resets the shared repeat mask so that a value left over from another screen is not
        // saved. initTimeInfo overwrites it when an existing plan is edited.
        DateUtils.SELECTOR_DATA = 0;
        leftList.add(getString(R.string.morning));
        leftList.add(getString(R.string.afternoon));
        for (int i = 0; i < 24; i++) {
            hourList.add(i);
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(i);
        }
        pointList.add(":");
        setAdapterView(wvLeft, 0, leftList);
        setAdapterView(wvPoint, 0, pointList);
        // The hour wheel starts at 12 with the half-day wheel on its first entry, matching the
        // rule below that hours up to 12 count as the first half.
        setAdapterView(wvHour, 12, hourList);
        setAdapterView(wvMinute, 0, minuteList);
        // Keeps the two wheels consistent: choosing the first half caps the hour at 12, and
        // choosing the second half lifts it to at least 13. For example, hour 9 with the second
        // half chosen jumps to 13.
        wvLeft.setOnItemSelectedListener(index -> {
            if (index == 0) {
                if (wvHour.getCurrentItem() > 12) {
                    wvHour.setCurrentItem(12);
                }
            } else {
                if (wvHour.getCurrentItem() < 13) {
                    wvHour.setCurrentItem(13);
                }
            }
        });
        // Hours 13 to 23 select the second half, and 0 to 12 select the first.
        wvHour.setOnItemSelectedListener(index -> wvLeft.setCurrentItem(index > 12 ? 1 : 0));
        initTimeInfo(melnoRiaInfo);
    }

    private void initTimeInfo(MelnoRiaInfo melnoRiaInfo) {
        // Nothing is preset for a new plan or for a negative time or repeat, so the defaults from
        // initData remain.
        if (melnoRiaInfo == null ||
                melnoRiaInfo.getTime() < 0 ||
                melnoRiaInfo.getRepeat() < 0) {
            return;
        }
        // getTime is a minute of day, the same form that saveTimingInfo builds from the wheels.
        int hour = DateUtils.getHour(melnoRiaInfo.getTime());
        int minute = DateUtils.getMinute(melnoRiaInfo.getTime());
        int repeat = melnoRiaInfo.getRepeat();
        wvLeft.setCurrentItem((hour > 12) ? 1 : 0);
        wvHour.setCurrentItem(hour);
        wvMinute.setCurrentItem(minute);
        DateUtils.SELECTOR_DATA = repeat;
        tvRepeat.setText(DateUtils.getStringBuilder(getActivity(), DateUtils.SELECTOR_DATA, true));
    }


    /**
     * Every wheel gets a non-cyclic list adapter, so scrolling stops at the first and last item.
     */
    private void setAdapterView(WheelView wheelView, int position, List<?> list) {
        wheelView.setAdapter(new ArrayWheelAdapter<>(list));
        wheelView.setCurrentItem(position);
        wheelView.setCyclic(false);
        wheelView.setIsOptions(true);
        wheelView.setLineSpacingMultiplier(2f);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.fl_back) {
            backFragment();
        } else if (vId == R.id.fl_save) {
            saveTimingInfo();
        } else if (vId == R.id.rl_repeat) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("MON_DAY_FIRST", true);
            // Opens the weekday picker with Monday first; its result arrives in onActivityResult.
            startFragment(SocketTimingRepeatUIView.class, bundle);
        } else if (vId == R.id.deleteTiming) {
            deleteTiming();
        }
        // Every click is reported to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void deleteTiming() {
        mLoadingDialog.setTips(R.string.deleting);
        mLoadingDialog.show();
        StatisticUtil.sendSensorEvent("主机定时",isPowerOn() ? "主机定时_定时开启_删除" : "主机定时_定时关机_删除");
        // The delete request names the plan kind with the same poweron or shutdown keys that the
        // JSON uses.
        Disposable disposable = RequestServerUtils.deletePowerPlan(getUserName(), getPassword(), remoteId,
                melnoRiaInfo.isPowerOn() ? MelnoRiaAddFormat.POWER_ON : MelnoRiaAddFormat.SHUTDOWN)
                .flatMap(MelnoRiaAddFormat::parseUploadResult)
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    dismissLoadingDialog();
                    showToast(R.string.delete_timing_success);
                    // On success, the previous screen gets a plan of the same kind with haveTiming
                    // false, so it can show the timing as removed.
                    Bundle bundle = new Bundle();
                    MelnoRiaInfo model = new MelnoRiaInfo();
                    model.setPowerOn(melnoRiaInfo.isPowerOn());
                    model.setHaveTiming(false);
                    bundle.putParcelable("HOST_TIMING_INFO", model);
                    backFragment(bundle);
                }, throwable -> {
                    dismissLoadingDialog();
                    showToast(R.string.delete_timing_fail);
                });
        getDisposableList().add(disposable);
    }

    /**
     * 保存定时
     */
    private void saveTimingInfo() {
        StatisticUtil.sendSensorEvent("主机定时",isPowerOn() ? "主机定时_定时开启_保存" : "主机定时_定时关机_保存");
        // Wheel positions are used directly as hour and minute values, because the lists hold
        // 0..23 and 0..59.
        int dateMin = DateUtils.getMinuteInDay(wvHour.getCurrentItem(), wvMinute.getCurrentItem());
        // The repeat mask comes from the shared DateUtils.SELECTOR_DATA, where 0 means a one-off.
        int repeat = DateUtils.SELECTOR_DATA;
        MelnoRiaInfo model = new MelnoRiaInfo();
        model.setRepeat(repeat);
        model.setTime(dateMin);
        model.setHaveTiming(true);
        model.setPowerOn(melnoRiaInfo.isPowerOn());
        saveConfig(model);
    }

    private void saveConfig(MelnoRiaInfo melnoRiaInfo) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        // getUploadInfo shifts the local time and days into server form before the request is
        // sent.
        String info = MelnoRiaAddFormat.getUploadInfo(melnoRiaInfo.getRepeat(), melnoRiaInfo.getTime(), melnoRiaInfo.isPowerOn());
        // Only code 0 in the answer counts as saved; any other answer or error reaches
        // applySaveFail.
        Disposable subscription = RequestServerUtils.savePowerPlan(remoteId, info)
                .flatMap(MelnoRiaAddFormat::parseUploadResult)
                .compose(Subscribe.switchSchedulers()).subscribe(s -> applySaveSuccess(melnoRiaInfo),
                        t -> applySaveFail());
        getDisposableList().add(subscription);
    }

    private void applySaveSuccess(MelnoRiaInfo melnoRiaInfo) {
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        // The bundle carries the local, unshifted time and mask that were saved.
        bundle.putParcelable("HOST_TIMING_INFO", melnoRiaInfo);
        backFragment(bundle);
    }

    private void applySaveFail() {
        dismissLoadingDialog();
        showDialogConfirm(R.string.save_fail);
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Updates the repeat label with the text returned under KEY_SELECTOR_DATA and reports that
        // text to analytics.
        if (DateUtils.SELECTOR_DATA >= 0) {
            tvRepeat.setText(data.getString("KEY_SELECTOR_DATA"));
            StatisticUtil.sendSensorEvent("主机定时",isPowerOn() ? "主机定时_定时开机_重复" : "主机定时_定时关机_重复",
                    data.getString("KEY_SELECTOR_DATA"));
        }
    }

    private boolean isPowerOn() {
        // False when no plan was passed in, so the analytics calls that use it need no null check
        // on melnoRiaInfo.
        return melnoRiaInfo != null && melnoRiaInfo.isPowerOn();
    }

    @Override
    public boolean onBackPressed() {
        // Back always leaves this screen without saving and consumes the event.
        backFragment();
        return true;
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog and disposes pending requests so their callbacks do not run against a
        // destroyed screen.
        dismissLoadingDialog();
        getDisposableList().dispose();
    }
}

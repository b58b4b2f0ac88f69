/*
 * Shows and edits the scheduled power-on and shutdown of one remote host. The first view resets
 * both sections, then loads the timing list and routes each entry by isPowerOn to its section,
 * which also writes the next on or off time into the cached device. getTimingState decides whether
 * tapping power-on leads to device binding, a web page or TimingAddFragment. Shutdown timing is
 * deleted through a clickable span in its tip text. Edits come back through onActivityResult, and
 * the static pendingPowerOnEdit flag makes onResume redraw the power-on section after device
 * binding.
 */
package app.melnoria;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.MelnoRiaInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ApiClient;
import app.util.DateTimeUtils;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.LinkOpener;

import app.fragment.BaseFragment;

import app.devicelist.BootStrapDeviceFragment;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.dialog.BootStickBindDialog;
import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MelnoRiaFragment extends BaseFragment implements View.OnClickListener,
        LoadingDialog.OnTimeoutListener {

    /**
     * Key for the MelnoRiaInfo sent to TimingAddFragment and read back in onActivityResult.
     */
    public static final String EXTRA_HOST_TIMING_INFO = "HOST_TIMING_INFO";

    /**
     * getTimingState adds these, so it can also return 3 when both conditions hold.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DEVICE_READY = 1;
    public static final int STATE_SCHEDULED = 2;

    public View rootView;
    public View shutdownView;
    public View getStickDeviceView;
    public String remoteId;
    public RemoteDevice device;
    public TextView powerOnSettingView;
    public TextView powerOnTimeEndView;
    public TextView powerOnTimeStartView;
    public TextView powerOnRepeatView;
    public TextView shutDownTimeEndView;
    public TextView shutDownTimeStartView;
    public TextView shutDownRepeatView;
    public MelnoRiaInfo timingInfo;
    public TextView deleteView;
    public LoadingDialog loadingDialog;
    public Disposable loadRequest;
    public Disposable shutdownRequest;
    /**
     * Static, so it is shared by every instance; set before leaving for BootStrapDeviceFragment
     * and cleared by showPowerOnInfo.
     */
    public static boolean pendingPowerOnEdit;
    /**
     * Limits the first-time dialog to one showing per fragment instance.
     */
    private boolean firstTimeDialogShown;

    private void initViews() {
        shutdownView = rootView.findViewById(R.id.shutdown_view);
        rootView.findViewById(R.id.fl_back).setOnClickListener(this);

        rootView.findViewById(R.id.power_on_view).setOnClickListener(this);
        powerOnSettingView = (TextView) rootView.findViewById(R.id.power_on_setting_view);
        powerOnTimeStartView = (TextView) rootView.findViewById(R.id.power_on_time_start);
        powerOnTimeEndView = (TextView) rootView.findViewById(R.id.power_on_time_end);
        powerOnRepeatView = (TextView) rootView.findViewById(R.id.power_on_repeat);

        shutDownTimeEndView = (TextView) rootView.findViewById(R.id.shut_down_time_end);
        shutDownTimeStartView = (TextView) rootView.findViewById(R.id.shut_down_time_start);
        shutDownRepeatView = (TextView) rootView.findViewById(R.id.shut_down_repeat);

        getStickDeviceView = rootView.findViewById(R.id.get_stick_device_view);

        deleteView = (TextView) rootView.findViewById(R.id.tv_delete);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        // The tip text is set to saving here; deleteTiming switches it to deleting and it is not
        // set back.
        loadingDialog.setTimeoutMillis(30000);
        loadingDialog.setTipTextRes(R.string.saving);
        initData();
    }

    private void initData() {
        // Both sections are drawn empty first, so the screen is consistent before the async load
        // ends; with state STATE_NONE this can already open the first-time dialog.
        showPowerOnInfo(null);
        showShutDownInfo(null);
        loadTimingList();
    }


    private void deleteTiming(){
        loadingDialog.setTipTextRes(R.string.deleting);
        loadingDialog.show();
        // The shutdown status request is mapped through parseResultCode; success hides the
        // shutdown section and error only shows a toast.
        shutdownRequest = ApiClient.queryRemoteStatus(getUserName(), getPassword(), remoteId,
                "shutdown").flatMap(TimingUtils::parseResultCode).compose(RxUtils.applyMainSchedulers()).subscribe(s->onDeleteSuccess(s),throwable -> onDeleteError(throwable));
    }

    private void onDeleteSuccess(Integer result)throws Exception{
        deleteView.setVisibility(View.GONE);
        shutdownView.setVisibility(View.GONE);
        // Writes the same -1024L that showShutDownInfo writes when no shutdown timing is shown.
        DeviceInfoUtils.setNextPowerOffTime(device, -1024L);
        dismissLoadingDialog();
        showToast(R.string.delete_timing_success);
    }

    private void onDeleteError(Throwable throwable)throws Exception{
        dismissLoadingDialog();
        showToast(R.string.delete_timing_fail);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // For power_on_view: state 0 with owned wake-up devices opens device binding, state 0
        // without them opens a web page, and states 1, 2 or 3 open the power-on editor.
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (id == R.id.power_on_view) {
            AnalyticsHelper.recordKeyValue("\u4e3b\u673a\u5b9a\u65f6", "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5f00\u542f");
            int state = getTimingState();
            if (state == STATE_NONE) {
                if (hasWakeUpDevices()) {
                    pendingPowerOnEdit = true;
                    startFragment(BootStrapDeviceFragment.class,null);
                } else {
                    AnalyticsHelper.recordKeyValue("\u4e3b\u673a\u5b9a\u65f6",
                            "\u4e3b\u673a\u5b9a\u65f6_\u5b9a\u65f6\u5f00\u542f_\u4e86\u89e3\u8be6\u60c5");
                    LinkOpener.openInBrowser("http://short.example/rqaWHt", getActivity());
                }
            } else  {
                openPowerOnSetting();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        device = DeviceCache.findRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.host_timing_main_ui, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Both requests are disposed so no callback touches the views after destruction.
        RxUtils.disposeAll(loadRequest,shutdownRequest);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    /**
     * The settings label shows only when both flags are false; for example (true, false) shows
     * start, end and repeat and hides the label and the get-stick view.
     */
    public final void setPowerOnViewsVisible(boolean infoVisible, boolean getStickViewVisible) {
        powerOnSettingView.setVisibility((infoVisible || getStickViewVisible) ? View.GONE : View.VISIBLE);
        powerOnTimeStartView.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        powerOnTimeEndView.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        powerOnRepeatView.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        getStickDeviceView.setVisibility(getStickViewVisible ? View.VISIBLE : View.GONE);
    }

    public final void setShutDownViewsVisible(boolean visible) {
        deleteView.setVisibility(visible?View.VISIBLE:View.GONE);
        shutdownView.setVisibility(visible ? View.VISIBLE : View.GONE);
        shutDownTimeStartView.setVisibility(visible ? View.VISIBLE : View.GONE);
        shutDownTimeEndView.setVisibility(visible ? View.VISIBLE : View.GONE);
        shutDownRepeatView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 1 if the device can be woken up, plus 2 if a smart plug is bound to it
    public final int getTimingState() {
        int state = DeviceInfoUtils.isWakeUpAvailable(device) ? STATE_DEVICE_READY : STATE_NONE;
        // The alias is read from the DeviceCache alias map for this remoteId; an empty or missing
        // alias skips the smart plug lookup.
        String aliasId = (String) DeviceCache.getAliasMap().get(this.remoteId);
        if (!TextUtils.isEmpty(aliasId) && DeviceCache.getSmartPlugById(aliasId) != null) {
            state += STATE_SCHEDULED;
        }
        return state;
    }

    public final void loadTimingList() {
        // The loading view is hidden on both success and error.
        LoadingView.showLoadingView(rootView);
        loadRequest = ApiClient.fetchModuleStatus(remoteId)
                .flatMap(TimingUtils::parseTimingList).compose(RxUtils.applyMainSchedulers())
                .subscribe(s->onTimingListLoaded(s),throwable -> onLoadError(throwable));
    }

    /**
     * Each raw entry is cast to MelnoRiaInfo; a later entry of the same kind overwrites an earlier
     * one, and a section with no entry keeps what initData drew.
     */
    public final void onTimingListLoaded(ArrayList results) throws Exception {
        LoadingView.hideLoading();
        for (Object result : results) {
            MelnoRiaInfo info = (MelnoRiaInfo) result;
            if (info.isPowerOn()) {
                showPowerOnInfo(info);
            } else {
                showShutDownInfo(info);
            }
        }
    }

    /**
     * Only hides loading; both sections stay as initData left them.
     */
    public static void onLoadError(Throwable throwable)throws Exception {
        LoadingView.hideLoading();
    }

    public final void showPowerOnInfo(MelnoRiaInfo info) {
        // The info is kept for openPowerOnSetting and onResume; clearing the flag here means
        // onResume redraws at most once per return.
        pendingPowerOnEdit = false;
        timingInfo = info;
        // With state STATE_NONE the get-stick view replaces all timing details and the next
        // power-on time is reset, whatever info holds.
        if (getTimingState() == STATE_NONE) {
            if (!firstTimeDialogShown) {
                firstTimeDialogShown = true;
                showFirstTimeDialog();
            }
            setPowerOnViewsVisible(false, true);
            DeviceInfoUtils.setNextPowerOnTime(device, -1024L);
        } else {
            // No timing counts when info is null, when time and repeat are both negative, or when
            // isHaveTiming is false; for example time -1 with repeat -1 hides the details.
            if (info == null || ((info.getTime() < 0 && info.getRepeat() < 0) || !info.isHaveTiming())) {
                DeviceInfoUtils.setNextPowerOnTime(device, -1024L);
                setPowerOnViewsVisible(false, false);
            } else {
                setPowerOnViewsVisible(true, false);
                DeviceInfoUtils.setNextPowerOnTime(device, info.getTime());
                // Times below 13 * 60 = 780 pick the morning string; for example 720 gives morning
                // and 800 gives afternoon.
                powerOnTimeStartView.setText(info.getTime() < 13 * 60 ? R.string.morning : R.string.afternoon);
                powerOnTimeEndView.setText(DateTimeUtils.formatMinutesAsClock(info.getTime()));
                powerOnRepeatView.setText(DateTimeUtils.buildWeekText(getActivity(), info.getRepeat(), true));
            }

        }
    }

    public final void showShutDownInfo(MelnoRiaInfo info) {
        // Same no-timing rule as the power-on section; the delete link is shown and hidden
        // together with the shutdown details.
        if (info == null || ((info.getTime() < 0 && info.getRepeat() < 0) || !info.isHaveTiming())) {
            DeviceInfoUtils.setNextPowerOffTime(device, -1024L);
            setShutDownViewsVisible(false);
        } else {
            // The tip link is rebuilt each time a shutdown timing is shown.
            applyDeleteTipLink();
            setShutDownViewsVisible(true);
            DeviceInfoUtils.setNextPowerOffTime(device, info.getTime());
            shutDownTimeEndView.setText(DateTimeUtils.formatMinutesAsClock(info.getTime()));
            shutDownTimeStartView.setText(info.getTime() < 13 * 60 ? R.string.morning : R.string.afternoon);
            shutDownRepeatView.setText(DateTimeUtils.buildWeekText(getActivity(), info.getRepeat(), true));
        }
    }

    public final void applyDeleteTipLink() {
        String tipText = getString(R.string.str_delete_timing_tip);
        String deleteTag = getString(R.string.str_delete_timing_tag);
        // The span covers only the tag's text inside the tip, drawn in the link color without
        // underline.
        int start = tipText.indexOf(deleteTag);
        int end = start + deleteTag.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
        builder.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View view) {
                deleteTiming();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.g_link_textcolor));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteView.setText(builder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        deleteView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void openPowerOnSetting() {
        // With no loaded timing a blank one is sent; forcing powerOn to true makes
        // onActivityResult route the edited result to the power-on section.
        if (timingInfo == null) {
            timingInfo = new MelnoRiaInfo();
        }
        timingInfo.setPowerOn(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_HOST_TIMING_INFO, timingInfo);
        bundle.putString("KEY_REMOTE_ID",remoteId);
        startFragment(TimingAddFragment.class, bundle);
    }

    public final boolean hasWakeUpDevices() {
        List<WakeUpDevice> wakeUpDevices = DeviceCache.getOwnedWakeUpDevices();
        // A null list counts as having no devices.
        return wakeUpDevices != null && wakeUpDevices.size() > 0;
    }

    public final void showFirstTimeDialog() {
        // Two stored flags make the dialog appear at most twice. On a first run without devices
        // both are false, so it shows with bound state true and sets the first flag; next time it
        // shows with bound state false and sets the other flag; after that neither condition
        // holds. With devices on a first run it shows once with bound state false.
        boolean notified = MmkvPreferences.getBoolean2("is_show_host_timing_dialog", false,getActivity());
        boolean firstTimeDialog = MmkvPreferences.getBoolean2("IS_SHOW_FIRST_HOST_TIMING_DIALOG", false,getActivity());
        if (!notified || (!firstTimeDialog && !hasWakeUpDevices())) {
            BootStickBindDialog dialog = new BootStickBindDialog(getActivity());
            if (firstTimeDialog || hasWakeUpDevices()) {
                dialog.setBoundState(false);
                MmkvPreferences.putBoolean2("is_show_host_timing_dialog", true,getActivity());
            } else {
                dialog.setBoundState(true);
                MmkvPreferences.putBoolean2("IS_SHOW_FIRST_HOST_TIMING_DIALOG", true,getActivity());
            }
            dialog.setListener(new BootStickBindDialog.BootStickListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onHaveDeviceClick() {
                    // Set so onResume redraws the power-on section on return from device binding.
                    pendingPowerOnEdit = true;
                    startFragment(BootStrapDeviceFragment.class,null);
                }

                @Override
                public void onBootStickMore() {
                    LinkOpener.openInBrowser("http://short.example/qIZbYb", getActivity());
                }

                @Override
                public void onSmartSocketMore() {
                    LinkOpener.openInBrowser("http://short.example/GXZbss", getActivity());
                }
            }).show();
        }
    }

    private void dismissLoadingDialog(){
        if (loadingDialog!=null){
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A returned timing is routed to its section by isPowerOn; a missing bundle or parcel
            // changes nothing.
            MelnoRiaInfo info = (MelnoRiaInfo) data.getParcelable(EXTRA_HOST_TIMING_INFO);
            if (info != null) {
                if (info.isPowerOn()) {
                    showPowerOnInfo(info);
                } else {
                    showShutDownInfo(info);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws with the stored timingInfo, since getTimingState may differ after device
        // binding.
        if (pendingPowerOnEdit) {
            showPowerOnInfo(timingInfo);
        }
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }
}

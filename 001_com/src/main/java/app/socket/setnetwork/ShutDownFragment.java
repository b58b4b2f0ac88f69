/*
 * Manages one channel of a smart plug that has a remote host bound to it: it shows the host, lets
 * the user set a shutdown delay for the channel, and lets them unbind the host. The channel index
 * comes from the arguments and, together with the serial and model, yields the bind id used for
 * the host lookup and the unbind request. A chosen delay is converted from picker indices to
 * seconds and sent through setShutdownDelay, which keeps at most one request in flight and resends
 * the latest choice when that request ends. Unbinding goes through a confirmation dialog, then a
 * request whose code field decides success, then cache updates, and finally a closing dialog that
 * leaves the fragment.
 */
package app.socket.setnetwork;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.dialog.CountDownDialog;
import app.dialog.LoadingDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.listener.CountDownListener;
import app.util.AnalyticsHelper;
import app.util.ImageLoader;
import app.util.LocaleUtils;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class ShutDownFragment extends BaseFragment implements View.OnClickListener, CountDownListener, LoadingDialog.OnTimeoutListener {

    public TextView countdownText;
    public TextView shutdownTipText;
    /**
     * Delay last sent for the channel, in seconds; 0 means never close.
     */
    public int currentSeconds;
    /**
     * hours and minutes are derived from currentSeconds by refreshCountdownText, only when it is
     * positive, and are used to preset the picker.
     */
    public int hours;
    public int minutes;
    /**
     * Latest delay the user chose; it differs from currentSeconds while a newer choice waits for
     * the request in flight.
     */
    public int pendingSeconds;
    /**
     * Set to 2 once the unbind dialog is shown and to 1 after a successful unbind; onDialogClick
     * uses it to tell its dialogs apart.
     */
    public int unbindType;
    public CountDownDialog timePicker;
    public LoadingDialog loadingDialog;
    public List<String> hourList;
    public List<String> minuteList;
    public String sn;
    public String deviceType;
    public SmartPlug smartPlug;
    public View rootView;
    /**
     * True while a delay request is in flight.
     */
    public boolean requesting;
    public Disposable unbindSubScriber;
    public Disposable delaySubScriber;
    public RemoteDevice device;
    public int index;
    public String bindId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        smartPlug = DeviceCache.getSmartPlugById(sn);
        deviceType = SmartPlugApi.getPlugModel(smartPlug);
        index = getArguments().getInt("index");
        // The bind id depends on model, serial and channel, and is used for the host lookup, the
        // unbind request and the alias cache entry.
        bindId = SmartPlugApi.getRemoteIdForChannel(deviceType, sn, index);
        device = DeviceCache.findRemoteDevice(bindId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.smart_socket_shut_down_ui, null);
            initView();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and cancels its timeout before the requests are disposed.
        dismissLoading();
        RxUtils.disposeAll(unbindSubScriber, delaySubScriber);
    }

    private void dismissLoading() {
        // loadingDialog is created in initView, which may not have run.
        if (null != loadingDialog) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    private void initData() {

        // The hourList index equals the hours, 0 to 23.
        hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(i + " " + getString(R.string.hours));
        }

        minuteList = new ArrayList<>();
        // minuteList index 0 is the never-close entry, so index m stands for m - 1 minutes,
        // covering 0 to 59.
        minuteList.add(getString(R.string.never_close));
        for (int i = 0; i < 60; i++) {
            minuteList.add(i + getString(R.string.minute_later));
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        TextView titleTex = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTex.setText(R.string.bind_remote_host);

        ImageView hostIcon = rootView.findViewById(R.id.hostIcon);
        String avatarUrl = DeviceInfoUtils.getAvatarUrl(device);
        if (DeviceInfoUtils.isStatusOnline(device)) {
            ImageLoader.loadUrlPlaceholder(hostIcon, avatarUrl, R.drawable.icon_host_online);
        } else {
            ImageLoader.loadUrlTransformedPlaceholder(hostIcon, avatarUrl, R.drawable.icon_host_offline);
        }

        ImageView shutDownTips = rootView.findViewById(R.id.shut_down_tips);
        // The tip image is chosen by whether the UI language is Chinese.
        int stringId = LocaleUtils.isChineseLanguage() ? R.drawable.shutdown_tips : R.drawable.shutdown_tips_en;
        shutDownTips.setImageResource(stringId);

        //绑定提示
        TextView bindTipsText = rootView.findViewById(R.id.bind_tips);
        String bindTips = DeviceInfoUtils.getRemoteName(device) + " " + getString(R.string.have_been_bind);
        bindTipsText.setText(bindTips);

        countdownText = rootView.findViewById(R.id.shut_down_status);
        shutdownTipText = rootView.findViewById(R.id.shutdown_tip);
        TextView shutDownStatusTipTextView = rootView.findViewById(R.id.tv_shut_down_status_tip);
        // P1-family models get the strip wording; all others get the power wording.
        int rest = SmartPlugApi.isP1Family(deviceType) ? R.string.shutdown_close_strip : R.string.shutdown_close_power;
        shutDownStatusTipTextView.setText(rest);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.unbinding);
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setOnTimeoutListener(this);

        rootView.findViewById(R.id.shutdown_select).setOnClickListener(this);
        rootView.findViewById(R.id.cancelBind).setOnClickListener(this);

        // Reads the stored delay and builds the picker lists, which must exist before the picker
        // is opened.
        loadCountdown();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelBind) {
            showUnbindDialog();
        } else if (id == R.id.shutdown_select) {
            // The picker is built once and reused, so its preset indices come only from the delay
            // present on the first opening.
            if (null == timePicker) {
                timePicker = new CountDownDialog(getActivity(), hourList, minuteList);
                // Presets apply only to a positive delay: for 5400 seconds, hours 1 and minutes 30
                // give left index 1 and right index 31.
                if (currentSeconds > 0) {
                    if (hours > 0) {
                        timePicker.setLeftIndex(hours);
                    }
                    if (minutes >= 0) {
                        timePicker.setRightIndex(minutes + 1);
                    }
                }
            }
            timePicker.setCountDownListener(this);
            timePicker.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onGetCountDownData(int hourIndex, int minuteIndex) {
        int time;
        String eventId;
        String eventDescription;
        if (SmartPlugApi.isP1Family(deviceType)) {
            eventId = "\u5f00\u673a\u8bbe\u5907_\u63d2\u7ebf\u677f" + deviceType;
            eventDescription = String.format(
                    "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u5173\u673a\u540e\u5173\u7535\u6e90",
                    index);
        } else if (SmartPlugApi.isP8OrP8ProModel(deviceType)) {
            eventId = "\u5f00\u673a\u8bbe\u5907_PDU" + deviceType;
            eventDescription = String.format(
                    "PDU\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u5173\u673a\u540e\u5173\u7535\u6e90",
                    index);
        } else {
            eventId = "\u5f00\u673a\u8bbe\u5907_\u63d2\u5ea7" + deviceType;
            eventDescription = "\u63d2\u5ea7_\u7ed1\u5b9a\u4e3b\u673a_\u5173\u673a\u540e\u5173\u7535\u6e90";
        }
        // Never close applies when the minute index is 0, or when both pickers mean zero (hour 0,
        // minute index 1); the time is then 0.
        if (minuteIndex == 0 || (minuteIndex == 1 && hourIndex == 0)) {
            AnalyticsHelper.recordEventWithParams(
                    eventId,
                    eventDescription,
                    "\u5173\u95ed");
            countdownText.setText(R.string.never_close);
            shutdownTipText.setVisibility(View.VISIBLE);
            time = 0;
        } else {
            AnalyticsHelper.recordEventWithParams(
                    eventId,
                    eventDescription,
                    "\u81ea\u5b9a\u4e49\u6570\u503c");
            // With hour 0, minute index 11 gives 10 minutes, or 600 seconds. With hour 2 and
            // minute index 1, the text shows whole hours and the time is 7200. Hour 1 with minute
            // index 31 gives 3600 + 1800 = 5400.
            if (hourIndex == 0) {
                countdownText.setText(minuteList.get(minuteIndex));
                time = (minuteIndex - 1) * 60;
            } else {
                if (minuteIndex == 1) {
                    countdownText.setText(hourList.get(hourIndex) + getString(R.string.later));
                } else {
                    countdownText.setText(hourList.get(hourIndex) + " " + minuteList.get(minuteIndex));
                }
                time = hourIndex * 60 * 60 + ((minuteIndex - 1) * 60);
            }
            shutdownTipText.setVisibility(View.GONE);
        }
        // Every choice is passed on, even an unchanged one; setShutdownDelay skips the repeats.
        setShutdownDelay(time);
    }

    public final void setShutdownDelay(int seconds) {
        // The choice is always recorded first, so a request already in flight can pick it up when
        // it finishes.
        pendingSeconds = seconds;
        // Skips when a request is pending or when the value equals the last one sent.
        if (requesting || currentSeconds == seconds) {
            return;
        }
        requesting = true;
        currentSeconds = pendingSeconds;
        // The plug's cached value is set before the request is sent.
        smartPlug.setSecond(index, seconds);
        delaySubScriber = SmartPlugApi.setPlugDelay(getUserName(), getPassword(), sn, index, seconds)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onDelaySuccess, this::onDelayError);
    }

    public final void onDelaySuccess(String response) throws Exception {
        // Success and failure end the request the same way, so currentSeconds and the cached value
        // stay at what was sent.
        onDelayRequestFinished(currentSeconds, pendingSeconds);
    }

    public final void onDelayError(Throwable e) throws Exception {
        onDelayRequestFinished(currentSeconds, pendingSeconds);
    }

    public final void onDelayRequestFinished(int current, int pending) {
        requesting = false;
        // Example: 300 is in flight when the user picks 600, so pendingSeconds becomes 600; when
        // the 300 request ends, the mismatch sends 600.
        if (current != pending) {
            setShutdownDelay(pending);
        }
    }

    @Override
    public void onTimeOut() {
        // Only a toast is shown on timeout.
        showToast(R.string.request_time_out);
    }

    @Override
    public boolean onDialogClick(int requestID, int which, Bundle paramsDataBundle) {
        // The unbind-success dialog closes the fragment on any button, after setting
        // SessionState.customerFlagS.
        if (requestID == 1002 && unbindType == 1) {
            SessionState.customerFlagS = true;
            backFragment();
            return true;
        }
        // Only the positive button of the confirmation dialog sends the unbind request.
        if (requestID == 1000 && which == DialogInterface.BUTTON_POSITIVE && unbindType == 2) {
            requestUnbind();
            return true;
        }
        return super.onDialogClick(requestID, which, paramsDataBundle);
    }

    public final void showUnbindDialog() {
        // Set before the dialog opens so onDialogClick accepts its positive button.
        unbindType = 2;
        String eventId;
        String eventDescription;
        if (SmartPlugApi.isP1Family(deviceType)) {
            eventId = "\u5f00\u673a\u8bbe\u5907_\u63d2\u7ebf\u677f" + deviceType;
            eventDescription = String.format(
                    "\u63d2\u7ebf\u677f\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u89e3\u9664\u7ed1\u5b9a",
                    index);
        } else if (SmartPlugApi.isP8OrP8ProModel(deviceType)) {
            eventId = "\u5f00\u673a\u8bbe\u5907_PDU" + deviceType;
            eventDescription = String.format(
                    "PDU\u63d2\u53e3S%s_\u7ed1\u5b9a\u4e3b\u673a_\u89e3\u9664\u7ed1\u5b9a",
                    index + 1);
        } else {
            eventId = "\u5f00\u673a\u8bbe\u5907_\u63d2\u5ea7" + deviceType;
            eventDescription = "\u63d2\u5ea7_\u7ed1\u5b9a\u4e3b\u673a_\u89e3\u9664\u7ed1\u5b9a";
        }
        AnalyticsHelper.recordKeyValue(
                eventId,
                eventDescription);
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.make_sure_unbind));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm_unbind));
        showDialog(1000, bundle);
    }

    /**
     * 解绑远程主机id，并且有多个绑定主机，存远程id值为0
     */
    public final void onUnbindSuccess() {
        // Marks success so a click on dialog 1002 leaves the fragment.
        unbindType = 1;
        // For models matched by isBriviTixModel, each binding entry of this serial whose index
        // equals the channel gets remote id "0"; the same list object is then put back under the
        // serial.
        if (SmartPlugApi.isBriviTixModel(deviceType)) {
            Map<String, List<BriviTixBindInfo>> map = DeviceCache.getBriviTixBindings();
            List<BriviTixBindInfo> list = map.get(sn);
            if (null != list && list.size() > 0) {
                for (BriviTixBindInfo info : list) {
                    if (index == info.getmIndex()) {
                        info.setmRemoteId("0");
                    }
                }
                map.put(sn, list);
            }
        } else {
            // Other models clear the remark stored for the serial.
            Map<String, String> mRemarkMap = DeviceCache.getRemarkMap();
            mRemarkMap.put(sn, "");
        }
        // In both cases, the alias for the unbound host is dropped from the cache.
        DeviceCache.getAliasMap().remove(bindId);
        //更新UI
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.unbind_success));
        showDialog(1002, bundle);
    }

    public final void requestUnbind() {
        // The request goes through bindRemoteByIndex with the serial, bind id and channel; its
        // JSON code field is parsed before the switch to the main scheduler.
        loadingDialog.show();
        // 断开绑定的主机
        unbindSubScriber = SmartPlugApi.bindRemoteByIndex(
                getUserName(),
                getPassword(),
                sn, bindId, index)
                .map(ShutDownFragment::parseCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onUnbindResult, this::onUnbindError);
    }

    public static Integer parseCode(String response) throws Exception {
        // A body without an integer code throws, which sends the flow to onUnbindError.
        return new JSONObject(response).getInt("code");
    }

    public final void onUnbindResult(Integer code) throws Exception {
        dismissLoading();
        // Only code 0 counts as success; any other code shows the failure dialog.
        if (code == 0) {
            onUnbindSuccess();
        } else {
            showDialogConfirm(R.string.unbind_fail);
        }
    }

    public final void onUnbindError(Throwable e) throws Exception {
        dismissLoading();
        showDialogConfirm(R.string.unbind_fail);
    }

    @SuppressLint("SetTextI18n")
    public final void refreshCountdownText() {
        // Only a positive delay changes the text: 5400 gives 1 hour 30 minutes, 3600 gives whole
        // hours and 1800 gives minutes only. At 0, the layout text and the tip are left as they
        // are.
        if (currentSeconds > 0) {
            hours = currentSeconds / 3600;
            minutes = (currentSeconds % 3600) / 60;
            if (hours > 0 && minutes > 0) {
                countdownText.setText(hours + " " + getString(R.string.hours) + " " + minutes + " " + getString(R.string.minute) + getString(R.string.later));
            } else if (hours > 0) {
                countdownText.setText(hours + " " + getString(R.string.hours) + getString(R.string.later));
            } else {
                countdownText.setText(minutes + " " + getString(R.string.minute) + getString(R.string.later));
            }
            shutdownTipText.setVisibility(View.GONE);
        }
    }

    public final void loadCountdown() {
        // Reads the channel's delay from the cached plug, so smartPlug must not be null here.
        currentSeconds = smartPlug.getSecond(index);
        refreshCountdownText();
        initData();
    }
}

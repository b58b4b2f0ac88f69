/*
 * Fragment screen for one outlet of a smart plug that is bound to a remote host. It shows that
 * host, lets the user pick how long after shutdown the outlet power is cut, and lets the user
 * unbind the host. onCreate resolves the plug, model, outlet index, remote id and host from the
 * arguments, and initView reads the outlet's current delay and builds the picker wheels. A choice
 * in CountDownDialog goes through onGetCountDownData, which turns wheel indices into seconds, to
 * setTime, which keeps one request in flight at a time. Unbinding runs confirm dialog 1000, then
 * unbind, then success dialog 1002, then leaves the screen, with mDialogType telling the two
 * dialogs apart.
 */
package com.brivatia.sunlogin.ui.socket;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import app.dialog.CountDownDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.interfaces.ICountDownListener;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description::插座关机定时UI
 */
public class SmartSocketShutDownUI extends FragmentUI implements View.OnClickListener, ICountDownListener, LoadingDialog.OnTimeoutListener {

    private View mView;
    private TextView shutdownStatus;

    private SmartPlug smartPlug;
    private List<String> firstWheel;
    private List<String> secondWheel;
    private CountDownDialog countDownDialog;
    private TextView shutdownTips;
    /**
     * Delay in seconds last sent or read from the plug for this outlet; 0 means the power is never
     * cut.
     */
    private int currentTime;
    /**
     * True while a delay request is in flight, so setTime sends only one request at a time.
     */
    private boolean isRequest;
    /**
     * Most recently picked delay in seconds, kept even when no request is sent so it can be sent
     * once the current request ends.
     */
    private int chooseTime;
    /**
     * startPos and endPos hold the hours and minutes split out of currentTime; they stay 0 when no
     * delay is set.
     */
    private int startPos;
    private int endPos;
    private int mIndex;
    private RemoteDevice mHost;
    private String remoteId;
    private String sn;
    private LoadingDialog mLoadingDialog;
    /**
     * 1 while the unbind-success dialog is showing, 2 while the unbind confirmation is showing;
     * onDialogClick checks it against the request code.
     */
    private int mDialogType;
    private String modelType;
    private Disposable unBindDisposable;
    private Disposable setTimeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
        mIndex = getArguments().getInt("index");
        // The remote id depends on the model, serial number and outlet index, and is then used to
        // look up the bound host.
        remoteId = SocketRequestUtils.getRemoteId(modelType, sn, mIndex);
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and filled only once, so a re-created view reuses the same widgets
        // and state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.smart_socket_shut_down_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.bind_remote_host);
        ImageView hostIcon = mView.findViewById(R.id.hostIcon);
        String imageUrl = RemoteDeviceUtils.getAvatarImageUrl(mHost);
        if (RemoteDeviceUtils.isOnline(mHost)) {
            ImageLoadUtils.loadImage(hostIcon, imageUrl, R.drawable.icon_host_online);
        } else {
            ImageLoadUtils.loadOfflineImage(hostIcon, imageUrl, R.drawable.icon_host_offline);
        }
        ImageView shutDownTipsImg = mView.findViewById(R.id.shut_down_tips);
        shutDownTipsImg.setImageResource(LanguageUtils.isChinese() ? R.drawable.shutdown_tips : R.drawable.shutdown_tips_en);
        TextView bindTips = mView.findViewById(R.id.bind_tips);
        bindTips.setText(RemoteDeviceUtils.getName(mHost) + " " + getString(R.string.have_been_bind));
        shutdownStatus = mView.findViewById(R.id.shut_down_status);
        shutdownTips = mView.findViewById(R.id.shutdown_tip);
        TextView shutDownStatusTips = mView.findViewById(R.id.tv_shut_down_status_tip);
        shutDownStatusTips.setText(SocketRequestUtils.isBriviTix(modelType) ?
                R.string.shutdown_close_strip : R.string.shutdown_close_power);

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.unbinding);
        // 30000 ms; if the unbind request has not finished by then, onTimeOut shows a toast.
        mLoadingDialog.setTimeOut(30000);
        mLoadingDialog.setOnTimeoutListener(this);
        mView.findViewById(R.id.shutdown_select).setOnClickListener(this);
        mView.findViewById(R.id.cancelBind).setOnClickListener(this);
        getTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shutdown_select:
                // The dialog is built only on the first tap, so the starting wheel positions are
                // applied once; later taps reopen it as the user left it.
                if (countDownDialog == null) {
                    countDownDialog = new CountDownDialog(getActivity(),
                            firstWheel, secondWheel);
                    if (currentTime > 0) {
                        if (startPos > 0) {
                            countDownDialog.setLeftIndex(startPos);
                        }
                        if (endPos >= 0) {
                            // The right wheel has "never close" at index 0, so minute m sits at
                            // index m + 1; for 5400 s, endPos is 30 and index 31 is selected.
                            countDownDialog.setRightIndex(endPos + 1);
                        }
                    }
                }
                // The listener is set again on every tap, including when an existing dialog is
                // reused.
                countDownDialog.setCountDownListener(this::onGetCountDownData);
                countDownDialog.show();
                break;
            case R.id.cancelBind:
                showUnBindDialog();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getTime() {
        // getInitPos must run before initData here because it fills the status text that the
        // wheels do not need; both only read currentTime.
        currentTime = smartPlug.getSecond(mIndex);
        getInitPos();
        initData();
    }

    private void getInitPos() {
        if (currentTime > 0) {
            // For 5400 s this gives 1 hour and 30 minutes, so the status shows both parts. Below
            // 60 s both parts are 0 and the last branch shows 0 minutes.
            startPos = currentTime / 3600;
            endPos = currentTime % 3600 / 60;
            if (startPos > 0 && endPos > 0) {
                shutdownStatus.setText(String.format("%s %s %s %s%s", startPos, getString(R.string.hours)
                        , endPos, getString(R.string.minute), getString(R.string.later)));
            } else if (startPos > 0) {
                shutdownStatus.setText(String.format("%s %s%s", startPos, getString(R.string.hours),
                        getString(R.string.later)));
            } else {
                shutdownStatus.setText(String.format("%s %s%s", endPos, getString(R.string.minute),
                        getString(R.string.later)));
            }
            shutdownTips.setVisibility(View.GONE);
        }
    }

    private void initData() {
        firstWheel = new ArrayList<>();
        // Hours 0 to 23, so the list index equals the hour value.
        for (int i = 0; i < 24; i++) {
            firstWheel.add(i + " " + getString(R.string.hours));
        }
        secondWheel = new ArrayList<>();
        // Index 0 means no cut-off; indices 1 to 60 stand for 0 to 59 minutes.
        secondWheel.add(getString(R.string.never_close));
        for (int i = 0; i < 60; i++) {
            secondWheel.add(i + getString(R.string.minute_later));
        }

    }

    private void setTime(int time) {
        this.chooseTime = time;
        // A new pick made while a request is in flight is only stored in chooseTime. A value equal
        // to the current delay sends nothing.
        if (isRequest || currentTime == time) {
            return;
        }
        isRequest = true;
        currentTime = time;
        // The local plug value is updated before the request and is left as it is if the request
        // fails.
        smartPlug.setSecond(mIndex, time);
        // once the request ends, resend if another time was chosen meanwhile
        setTimeDisposable = SocketRequestUtils.setSocketDelay(getUserName(), getPassword(), sn, mIndex, time)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    // Both outcomes clear isRequest and compare the sent delay with the latest
                    // pick.
                    setTime(currentTime, chooseTime);

                }, throwable -> {
                    setTime(currentTime, chooseTime);
                });
    }

    /**
     * The second parameter shadows the field of the same name, so the comparison is between the
     * delay just sent and the latest pick.
     */
    private void setTime(int lastTime, int currentTime) {
        isRequest = false;
        if (lastTime != currentTime) {
            setTime(currentTime);
        }
    }

    private void unbind() {
        mLoadingDialog.show();
        unBindDisposable = SocketRequestUtils.unbindSocketToHost(getUserName(), getPassword(), sn, remoteId, mIndex)
                .map(res -> {
                    JSONObject object = new JSONObject(res);
                    // The response is read as JSON and only its "code" is passed on; a parse error
                    // reaches the error handler and shows the failure dialog.
                    return object.getInt("code");
                }).compose(Subscribe.switchSchedulers())
                .subscribe(code -> {
                    dismissLoading();

                    // Only code 0 counts as success; any other code shows the failure dialog.
                    if (code == 0) {
                        //解绑成功
                        showUnBindSuccess();
                    } else {
                        showDialogConfirm(R.string.unbind_fail);
                    }

                }, throwable -> {
                    dismissLoading();
                    showDialogConfirm(R.string.unbind_fail);
                });
    }

    private void showUnBindSuccess() {
        mDialogType = 1;
        // Multi-outlet models keep a list per serial number. The matching outlet entry gets remote
        // id "0", while single plugs get an empty string in their map entry.
        if (SocketRequestUtils.isSupportMorePluginHole(modelType)) {
            List<BriviTixBindInfo> list = (List<BriviTixBindInfo>) RemoteDeviceStore.getBriviTixMap().get(sn);
            if (list != null && list.size() > 0) {
                for (BriviTixBindInfo info : list) {
                    if (mIndex == info.getmIndex()) {
                        info.setmRemoteId("0");
                    }
                }
                RemoteDeviceStore.getBriviTixMap().put(sn, list);
            }
        } else {
            RemoteDeviceStore.getSmartPlugMap().put(sn, "");
        }
        // The host's binding entry is removed in both cases.
        RemoteDeviceStore.getBindSmartPluginMap().remove(remoteId);
        Bundle mBundle = new Bundle();
        mBundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.unbind_success));
        showDialog(1002, mBundle);

    }

    private void showUnBindDialog() {
        mDialogType = 2;
        String eventName;
        String eventValue;
        if (SocketRequestUtils.isBriviTix(modelType)) {
            // The strip event reports mIndex as it stands, while the PDU branch below reports
            // mIndex + 1.
            eventName = "开机设备_插线板" + modelType;
            eventValue = String.format("插线板插口S%s_绑定主机_解除绑定", mIndex);
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            eventName = "开机设备_PDU" + modelType;
            eventValue = String.format("PDU插口S%s_绑定主机_解除绑定", mIndex + 1);
        } else {
            eventName = "开机设备_插座" + modelType;
            eventValue = "插座_绑定主机_解除绑定";
        }
        StatisticUtil.sendSensorEvent(eventName, eventValue);

        Bundle mBundle = new Bundle();
        mBundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.make_sure_unbind));
        mBundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm_unbind));
        showDialog(1000, mBundle);
    }

    @Override
    protected boolean onDialogClick(int requestCode, int button, Bundle config) {
        // The success dialog leaves the screen on any button and sets StoreManager.UNBIND first.
        if (requestCode == 1002 && mDialogType == 1) {
            StoreManager.UNBIND = true;
            backFragment();
            return true;
        }
        // The unbind request starts only on the positive button of the confirmation dialog.
        if (requestCode == 1000 && button == Dialog.BUTTON_POSITIVE && mDialogType == 2) {
            unbind();
            return true;
        }
        return super.onDialogClick(requestCode, button, config);
    }

    @Override
    public void onGetCountDownData(int start, int end) {
        String eventName;
        String eventValue;
        if (SocketRequestUtils.isBriviTix(modelType)) {
            eventName = "开机设备_插线板" + modelType;
            eventValue = String.format("插线板插口S%s_绑定主机_关机后关电源", mIndex);
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            eventName = "开机设备_PDU" + modelType;
            eventValue = String.format("PDU插口S%s_绑定主机_关机后关电源", mIndex);
        } else {
            eventName = "开机设备_插座" + modelType;
            eventValue = "插座_绑定主机_关机后关电源";
        }
        // end 0 is "never close", and end 1 with start 0 is 0 hours and 0 minutes; both are shown
        // as no cut-off.
        if (end == 0 || (end == 1 && start == 0)) {
            StatisticUtil.sendSensorEvent(eventName, eventValue, "关闭");
            shutdownStatus.setText(R.string.never_close);
            shutdownTips.setVisibility(View.VISIBLE);
        } else {
            StatisticUtil.sendSensorEvent(eventName, eventValue, "自定义数值");
            String status;
            if (start == 0) {
                // With 0 hours only the minute label is shown, and with 0 minutes (end 1) only the
                // hour label plus "later".
                status = secondWheel.get(end);
            } else if (end == 1) {
                status = firstWheel.get(start) + getString(R.string.later);
            } else {
                status = firstWheel.get(start) + " " + secondWheel.get(end);
            }
            shutdownStatus.setText(status);
            shutdownTips.setVisibility(View.GONE);
        }
        // end 0 maps to 0 seconds; otherwise index end stands for end - 1 minutes, so start 1 and
        // end 31 gives 3600 + 30 * 60 = 5400.
        int selectTime = end == 0 ? 0 : start * 3600 + (end - 1) * 60;
        setTime(selectTime);
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog and disposes both pending requests so their callbacks no
        // longer touch this screen's views.
        dismissLoading();
        Subscribe.disposable(unBindDisposable,setTimeDisposable);
    }
}

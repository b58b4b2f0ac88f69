/*
 * Runs a wired network setup and bind screen for several device models. It talks to the device
 * over Bluetooth in two ways: BluFi custom JSON data, and the type-two sender used for models that
 * DeviceUtils.isSupportedDevice accepts. Server calls go through RxJava. A main-looper Handler
 * carries the timed steps: progress ticks, the overall timeout, and re-polls of device info and
 * config. Device replies reach the inner NetworkEventHandler, which updates the shared flags and
 * socketInfo, then binds, retries or shows failure UI. A bind runs server bind, then
 * set_client_init to the device, then the device's acknowledgement, then onAddSuccess and the
 * naming fragment. onDestroy disposes every subscription and clears the Handler.
 */
package app.ui.setnetwork;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.clj.fastble.data.BleDevice;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.bean.hardware.socket.SocketBindParams;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.bluetooth.SimActivationFragment;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.fragment.BaseFragment;
import app.kvm.ui.IpSettingFragment;
import app.kvm.ui.SetNamePwdFragment;
import app.listener.ActionListener;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import app.parser.JsonRequests;
import app.ixrolin.SessionState;
import app.socket.SmartPlugJsonParser;
import app.socket.setnetwork.SetSocketNameFragment;
import app.socket.setnetwork.SocketNetworkFragment;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothConnectUtils;
import app.util.DeviceUtils;
import app.util.LoadingView;
import app.util.LocaleUtils;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.SmartPlugApi;
import app.util.SocketBindHelper;
import app.util.SunloginApi;
import app.util.LinkOpener;
import ble.control.BleCallback;
import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import net.ixsavo.HostResolver;
import popup.WifiPayDialog;
import blufi.espressif.BlufiClient;
import io.reactivex.disposables.Disposable;
import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

import java.util.concurrent.TimeUnit;

public class SetNetworkFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener {

    /**
     * Message ids for the Handler built in onCreate. MSG_PROGRESS carries the next percentage in
     * arg1. The other ids carry no payload.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_TIMEOUT = 2;
    private static final int MSG_INIT_DEVICE = 3;
    private static final int MSG_NET_INFO = 4;
    private static final int MSG_CONFIG = 5;
    private static final int MSG_ENABLE_BUTTON = 6;
    /**
     * Timings are in milliseconds. WIRED_DELAY_MS delays the first query for P8/P8Pro models after
     * the wired button is pressed. NET_INFO_RETRY_MS and RETRY_DELAY_MS space out repeated
     * get_dev_info polls.
     */
    private static final int WIRED_DELAY_MS = 5000;
    private static final int DEFAULT_TIMEOUT_MS = 25000;
    private static final int LONG_TIMEOUT_MS = 120000;
    private static final int NET_INFO_RETRY_MS = 10000;
    private static final int RETRY_DELAY_MS = 6000;
    private static final String VALID_STATUS = "valid";

    /**
     * Chosen in onCreate: 120000 for P4 variants and supported devices, else 25000. It sets both
     * when MSG_TIMEOUT fires and how fast the progress bar advances, so the bar fills at about the
     * moment the timeout fires.
     */
    private int timeoutMs = DEFAULT_TIMEOUT_MS;
    private Handler handler;

    private CircularProgressView progressView;
    private View progressLayout;

    private TextView titleText;
    private TextView ipText;

    private View networkSetView;

    private Button rightButton;

    /**
     * Set to 1 by showRetryDialog. onDialogClick then opens a help page only while it is 1.
     */
    private int state = 0;
    private View rootView;

    private View networkHintView;
    private ImageView wayOneImage, wayTwoImage;

    private TextView bindMessageText, wiredButton, retryWiredButton;
    private View wifiNetworkButton, retryWifiButton;

    private TextView errorTitleText, errorReasonText;
    private ImageView addErrorImage;
    private View addFailedView;
    private ImageView wifiVipImage, retryWifiVipImage;

    private String modelName;

    private WifiPayDialog wifiPopup;
    /**
     * Starts true, so the Wi-Fi buttons open smart config directly. The Q1 path sets it false, and
     * onDeviceStatus sets it from the server's service_id check.
     */
    private boolean serviceActive = true;
    private ActionDialog policyDialog;
    private SocketAddInfo socketInfo;
    private String sn;
    private LoadingDialog loadingDialog;

    /**
     * Set by onAddSuccess. showRetryDialog uses it to tell an init timeout apart from earlier
     * failures.
     */
    private boolean bleInitialized = false;

    /**
     * Despite the name, onReceiveCustomData sets it from isWiredOnline, which reports the device's
     * ethernet or cellular status. onNetStatus sets it from the Bluetooth sender's connection
     * flag.
     */
    private boolean bleConnected = false;
    private boolean activated;
    /**
     * True from the moment bindSocket starts. While set, isSocketReady returns false, so later
     * device replies cannot start a second bind. Only a new wired-button press clears it.
     */
    private boolean addStarted = false;
    /**
     * Gates whether the wired button starts a connection (true) or opens SIM activation (false).
     * P8/P8Pro and supported devices start with it true. P4 variants earn it through
     * checkIccidStatus or onSimActivated.
     */
    private boolean deviceReady = false;
    /**
     * One instance serves as BluFi callback, type-two sender callback and click listener for every
     * button, so all device events and clicks share the fragment's fields.
     */
    private final NetworkEventHandler listener = new NetworkEventHandler();

    private void dismissLoadingDialog() {
        // loadingDialog exists only after initViews, so both helpers guard against null. They also
        // skip the call when the dialog is already in the wanted state.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private class NetworkEventHandler extends BluFiCallbackWrapper implements View.OnClickListener, BleCallback {
        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            super.onReceiveCustomData(client, status, data);
            // Status 0 means the custom data arrived intact. Other statuses are only logged and
            // leave every flag unchanged.
            if (status == 0) {
                String json = new String(data);
                AppLog.info(AppLog.tag, "PduSetNetWork>>>onReceiveCustomData>>>success>>>" + json);
                // The parser merges the new JSON into the existing socketInfo. A null result means
                // nothing usable and stops handling. socketInfo is reset to null on each
                // wired-button press, so each attempt starts from a fresh object.
                socketInfo = SmartPlugJsonParser.fillSocketAddInfo(socketInfo, json);
                if (socketInfo == null) return;
                bleConnected = isWiredOnline(socketInfo);
                // Until the device is marked ready, every reply goes to the ICCID/SIM checks
                // instead of the function dispatch below. This is how P4 variants reach
                // deviceReady.
                if (!deviceReady) {
                    checkIccidStatus();
                    return;
                }
                if (socketInfo.getResult() == 0 && deviceReady) {
                    String func = socketInfo.getFunction();
                    if (TextUtils.isEmpty(func)) return;
                    if ("get_dev_info".equalsIgnoreCase(func)) {
                        // get_dev_info when online binds only if isSocketReady holds. When
                        // offline, P8-family models fail at once with the wired-failure text,
                        // while others may be polled again.
                        if (bleConnected) {
                            if (isSocketReady(socketInfo)) {
                                bindSocket(socketInfo);
                            }
                        } else {
                            if (SmartPlugApi.isP8Family(modelName)) {
                                onSnReceived(getString(R.string.str_pdu_wired_connect_failed));
                            } else {
                                scheduleNetInfoRetry();
                            }
                        }
                    } else if ("set_client_init".equalsIgnoreCase(func)) {
                        onAddSuccess();
                    } else if ("get_usr_conf".equalsIgnoreCase(func)) {
                        if (SmartPlugApi.isP8OrP8ProModel(modelName)
                                && !TextUtils.isEmpty(socketInfo.getIpAddress())
                                && !"0.0.0.0".equalsIgnoreCase(socketInfo.getIpAddress())) {
                            ipText.setText(getString(R.string.str_pdu_ip_address, socketInfo.getIpAddress()));
                            ipText.setVisibility(View.VISIBLE);
                        }
                        if (bleConnected && isSocketReady(socketInfo)) {
                            bindSocket(socketInfo);
                        } else {
                            scheduleNetInfoRetry();
                        }
                    }
                }
            } else {
                AppLog.info(AppLog.tag, "setNetWork>>>onReceiveCustomData>>>error>>>" + status);
            }
        }

        // Wired link counts as online when ethernet (or, on supported models, cellular) is reported valid.
        private boolean isWiredOnline(SocketAddInfo info) {
            // Worked example: a P8-family model whose ether status is "VALID" yields true, because
            // the match ignores case. If that model also passes isP4Supported and ether is
            // "invalid", the cellular status decides instead. A model in neither group yields
            // false.
            boolean result = false;
            if (SmartPlugApi.isP8Family(modelName)) {
                if (!TextUtils.isEmpty(info.getEtherWork())) {
                    result = VALID_STATUS.equalsIgnoreCase(info.getEtherWork());
                }
            }
            if (!SmartPlugApi.isP4Supported(modelName)) return result;

            if (!result) {
                if (!TextUtils.isEmpty(info.getCellwork())) {
                    result = VALID_STATUS.equalsIgnoreCase(info.getCellwork());
                }
            }
            return result;
        }

        private void scheduleNetInfoRetry() {
            // Only a P4-supported model that is offline but has its identifiers is polled again,
            // after 10 s. A model that is ready but not covered by that case fails with the P4
            // wired text. When the socket is not ready, nothing is scheduled and the overall
            // timeout governs.
            if (needsNetInfoRetry(socketInfo)) {
                handler.sendEmptyMessageDelayed(MSG_NET_INFO, NET_INFO_RETRY_MS);
            } else if (isSocketReady(socketInfo)) {
                onSnReceived(getString(R.string.str_p4_wired_connect_failed));
            }
        }

        private void checkIccidStatus() {
            // An ICCID status that isValidStatus rejects for this model triggers another
            // get_dev_info after 6 s, so the check repeats until the status turns valid or the
            // fragment goes away.
            if (!SmartPlugApi.isValidStatus(socketInfo.getIccidStatus(), modelName)) {
                handler.sendEmptyMessageDelayed(MSG_NET_INFO, RETRY_DELAY_MS);
                return;
            }
            // If the identifiers are present and the device reports itself online, it is marked
            // ready straight away. If it is not online, the server is asked whether the SIM is
            // activated. If the identifiers are missing, the user config is requested at once, and
            // its reply comes back through this same method.
            if (isSocketReady(socketInfo)) {
                if (bleConnected) {
                    deviceReady = true;
                    wiredButton.setEnabled(true);
                    wiredButton.setText(getString(R.string.str_pdu_connect_title));
                } else {
                    checkSimStatus(socketInfo.getIccid());
                }
            } else {
                handler.sendEmptyMessage(MSG_CONFIG);
            }
        }

        private void checkSimStatus(String sn) {
            AppLog.info(AppLog.tag, "getSimStatus");
            // The result arrives on the main thread through RxUtils.applyMainSchedulers, so the
            // button can be updated directly. The disposable joins the fragment's list so
            // onDestroy cancels a pending request.
            Disposable disposable = SmartPlugApi.requestPowerInfo(sn)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onSimActivated, this::onSimActivateError);
            getDisposableList().add(disposable);
        }

        private void onSimActivated(String result) throws Exception {
            // The button is enabled in both cases. With an inactive SIM it is relabelled to prompt
            // activation, and deviceReady stays false, so a press routes to SimActivationFragment.
            activated = JsonRequests.getBooleanField(result, "is_activated");
            wiredButton.setEnabled(true);
            if (activated) {
                deviceReady = true;
                wiredButton.setText(R.string.str_pdu_connect_title);
            } else {
                wiredButton.setText(R.string.active_sim_card);
            }
        }

        private void onSimActivateError(Throwable e) throws Exception {
            // A failed lookup is treated like an inactive SIM: the button is enabled and offers
            // activation, and deviceReady is left unchanged.
            wiredButton.setEnabled(true);
            wiredButton.setText(R.string.active_sim_card);
        }

        private boolean needsNetInfoRetry(SocketAddInfo info) {
            // All three conditions must hold. Example: a P4-supported model with sn and iccid set
            // but both links not valid gives true, so a poll is scheduled instead of a failure.
            return SmartPlugApi.isP4Supported(modelName) && !isWiredOnline(info) && isSocketReady(info);
        }

        private boolean isSocketReady(SocketAddInfo info) {
            boolean result = false;
            if (info == null) return result;
            // Once a bind has started, this returns false even when the identifiers are present.
            // Every caller therefore stops binding or retrying after the first bind attempt.
            if (addStarted) return false;
            // P4 variants need both sn and iccid, and P8/P8Pro models need only sn. Any other
            // model is never ready here, so the socket bind path is never taken for it.
            if (SmartPlugApi.isP4Variant(modelName)) {
                return !TextUtils.isEmpty(info.getSn()) && !TextUtils.isEmpty(info.getIccid());
            }
            if (SmartPlugApi.isP8OrP8ProModel(modelName)) {
                return !TextUtils.isEmpty(info.getSn());
            }
            return result;
        }

        @Override
        public void onNetStatus(BleDevice device, int result, boolean connected) {
            // Stored before the model check, so an unsupported model still updates the flag that
            // showRetryDialog and onDialogClick read.
            bleConnected = connected;
            if (connected && DeviceUtils.isSupportedDevice(modelName)) {
                // With a known sn the flow continues at once. Otherwise the sn is requested, and
                // its reply arrives in onText, which continues once bleConnected is set.
                if (!TextUtils.isEmpty(sn)) {
                    prepareAndContinue();
                } else {
                    BluetoothConnectUtils.getTypeTwoSender().requestDeviceSn();
                }
            }
        }

        @Override
        public void onText(String text) {
            dismissLoadingDialog();
            // The reply text is taken as the device sn and reused for navigation, the Wi-Fi
            // service lookup and the pay dialog. When not connected, a Q1 asks whether Wi-Fi is
            // supported, and that answer comes back in onSwitchResult.
            sn = text;
            if (bleConnected) {
                prepareAndContinue();
            } else {
                if (DeviceUtils.isQ1(modelName)) {
                    BluetoothConnectUtils.getTypeTwoSender().checkWifiSupport();
                }
            }
        }

        private void prepareAndContinue() {
            int delay = 0;
            // Only overseas Q1 devices are sent the resolved server hosts, and navigation is then
            // delayed by 1 s instead of posted at once.
            if (SessionState.isOverseas() && DeviceUtils.isQ1(modelName)) {
                HostResolver hostResolver = HostResolver.getInstance();
                String slapi = hostResolver.replaceHost("slapi.vendor.example");
                String api = hostResolver.replaceHost("api-std.vendor.example");
                BluetoothConnectUtils.getTypeTwoSender().setServerHosts(slapi, api);
                delay = 1000;
            }
            handler.postDelayed(this::showSuccessAndNavigate, delay);
        }

        private void showSuccessAndNavigate() {
            // resetAddView(false) also clears pending progress, net-info and timeout messages, so
            // a late MSG_TIMEOUT cannot show failure after navigating. networkSetView is shown
            // again afterwards so the choice screen is visible on return.
            if (progressView != null) progressView.setProgress(1.0F);
            resetAddView(false);
            Bundle bundle = new Bundle();
            bundle.putString("SN", sn);
            startFragment(SetNamePwdFragment.class, bundle);
            if (networkSetView != null) {
                networkSetView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSwitchResult(boolean status) {
            AppLog.info(AppLog.tag, "onWifiSupportResult >>>>>" + status);
            // Only a true answer starts the server lookup. A false one leaves the Wi-Fi buttons
            // hidden for Q1, since initViews hid them.
            if (status) {
                queryDeviceStatus();
            }
        }

        @Override
        public void onWifiInfo(String led, String ip, String mask, String gateway, String dns) {
            // The five values the device reports are packed into a parcelable and handed to
            // IpSettingFragment under "DATA" so the user can edit the wired settings.
            NetWayBean netWayBean = new NetWayBean();
            netWayBean.setWired_proto(led);
            netWayBean.setWired_dns(dns);
            netWayBean.setWired_ip(ip);
            netWayBean.setWired_netmask(mask);
            netWayBean.setWired_gateway(gateway);
            Bundle bundle = new Bundle();
            bundle.putParcelable("DATA", netWayBean);
            startFragment(IpSettingFragment.class, bundle);
        }

        private void openSmartConfig() {
            Bundle bundle = new Bundle();
            // Bind type 1 and the model name are the arguments SocketNetworkFragment receives. No
            // sn is passed.
            bundle.putInt("smart_config_bind_type", 1);
            bundle.putString("smart_config_model_name", modelName);
            startFragment(SocketNetworkFragment.class, bundle);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_wired_network || id == R.id.btn_retry_wired) {
                // The callback is registered again before each attempt, so a callback changed
                // while this fragment was covered is taken back.
                BluetoothConnectUtils.getTypeTwoSender().setCallback(listener);
                if (deviceReady) {
                    // Each attempt clears the link flag, the bind guard and the parsed info, and
                    // shows the progress view, which also arms the timeout. Supported devices then
                    // ask for Wi-Fi status; other models send the get_dev_info and get_usr_conf
                    // queries. P8/P8Pro models wait 5 s before that first step.
                    bleConnected = false;
                    addStarted = false;
                    showLoadingView();
                    socketInfo = null;
                    if (handler != null) {
                        int msg = DeviceUtils.isSupportedDevice(modelName) ? MSG_ENABLE_BUTTON : MSG_INIT_DEVICE;
                        int delay = SmartPlugApi.isP8OrP8ProModel(modelName) ? WIRED_DELAY_MS : 0;
                        handler.sendEmptyMessageDelayed(msg, delay);
                    }
                } else {
                    // The analytics strings are recorded exactly as written. The SIM screen gets
                    // SN and iccid only when a reply has been parsed already.
                    AnalyticsHelper.recordKeyValue("开机设备_插线板" + modelName, "插线板_连接设备_进入SIM卡列表");
                    Bundle bundle = new Bundle();
                    if (socketInfo != null) {
                        bundle.putString("SN", socketInfo.getSn());
                        bundle.putString("iccid", socketInfo.getIccid());
                    }
                    startFragment(SimActivationFragment.class, bundle, true);
                }
            } else if (id == R.id.btn_wifi_network || id == R.id.tv_retry_wifi) {
                if (serviceActive) {
                    openSmartConfig();
                } else {
                    // The pay dialog is built once and reused; a later press only reloads it. Its
                    // loadWifiServiceUrl call uses the sn current at creation time.
                    if (wifiPopup == null) {
                        wifiPopup = new WifiPayDialog(getActivity());
                        wifiPopup.setPayCallback(new ActionListener() {
                            @Override
                            public void onAction() {
                                // After the pay action, smart config opens 1 s later through the
                                // Handler. onCancel below marks the service active, turns both
                                // badges to the enabled image (except overseas) and tells the
                                // device the service is on.
                                handler.postDelayed(this::openSmartConfigAfterDelay, 1000L);
                            }

                            @Override
                            public void onCancel() {
                                serviceActive = true;
                                if (!SessionState.isOverseas()) {
                                    wifiVipImage.setImageResource(R.drawable.kvm_wifi_vip_enable);
                                    retryWifiVipImage.setImageResource(R.drawable.kvm_wifi_vip_enable);
                                }
                                BluetoothConnectUtils.getTypeTwoSender().setWifiServiceEnabled(true);
                            }

                            private void openSmartConfigAfterDelay() {
                                openSmartConfig();
                            }
                        });
                        wifiPopup.loadWifiServiceUrl(sn, true);
                    } else {
                        wifiPopup.reload();
                    }
                    wifiPopup.showAtAnchor(rootView);
                }
            } else if (id == R.id.link_text) {
                LinkOpener.openInBrowser("http://url.vendor.example/ZdGHHt", getActivity());
            }
            // Runs for every click, including clicks that matched no branch.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void queryDeviceStatus() {
        // The first argument is an empty string, and the sn comes from the device. Success and
        // failure both run on the main thread, and both make the Wi-Fi buttons visible.
        Disposable disposable = SunloginApi.fetchRemoteFeed("", sn)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onDeviceStatus, this::onWifiStatusError);
        getDisposableList().add(disposable);
    }

    private void onDeviceStatus(String jsonStr) throws Exception {
        String sn = JsonRequests.getStringFieldFromJson(jsonStr, "sn");
        int serviceId = JsonRequests.getIntField(jsonStr, "service_id");
        // The service counts as active only if this fragment knows an sn, the server's sn equals
        // it and service_id is positive. Example: a matching sn with service_id 0 gives false, and
        // the badges show kvm_wifi_vip.
        serviceActive = !TextUtils.isEmpty(this.sn) && this.sn.equals(sn) && serviceId > 0;
        wifiNetworkButton.setVisibility(View.VISIBLE);
        retryWifiButton.setVisibility(View.VISIBLE);
        // The VIP badges are made visible only outside overseas sessions. Their image is still set
        // either way.
        if (!SessionState.isOverseas()) {
            wifiVipImage.setVisibility(View.VISIBLE);
            retryWifiVipImage.setVisibility(View.VISIBLE);
        }
        if (serviceActive) {
            BluetoothConnectUtils.getTypeTwoSender().setWifiServiceEnabled(true);
            wifiVipImage.setImageResource(R.drawable.kvm_wifi_vip_enable);
            retryWifiVipImage.setImageResource(R.drawable.kvm_wifi_vip_enable);
        } else {
            wifiVipImage.setImageResource(R.drawable.kvm_wifi_vip);
            retryWifiVipImage.setImageResource(R.drawable.kvm_wifi_vip);
        }
    }

    /**
     * On failure the Wi-Fi buttons still appear, and serviceActive keeps its earlier value (false
     * on the Q1 path), so a press opens the pay dialog. The error message is logged only when a
     * throwable is given.
     */
    private void onWifiStatusError(Throwable e) throws Exception {
        wifiNetworkButton.setVisibility(View.VISIBLE);
        retryWifiButton.setVisibility(View.VISIBLE);
        if (!SessionState.isOverseas()) {
            wifiVipImage.setVisibility(View.VISIBLE);
            retryWifiVipImage.setVisibility(View.VISIBLE);
        }
        if (e != null) {
            AppLog.error(AppLog.tag, "getDeviceWifiStatus >>>>>" + e.getLocalizedMessage());
        }
    }

    private void onAddSuccess() {
        // Marking initialization done and removing the timeout stops MSG_TIMEOUT from turning this
        // success into a failure during the 2 s pause that follows.
        bleInitialized = true;
        AnalyticsHelper.recordKeyValue("插座/插线板添加", "插座/插线板添加_添加成功");
        removeTimeoutMessage();
        // The single item exists only to wait 2 s before onAddComplete runs on the main thread.
        // Disposing the list in onDestroy cancels the wait.
        Disposable disposable = Flowable.just(1)
                .delay(2L, TimeUnit.SECONDS)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onAddComplete, new LogErrorConsumer());
        getDisposableList().add(disposable);
    }

    private void onAddComplete(Integer integer) throws Exception {
        // The bar is forced to full, since the progress messages stop at 99%.
        // SetSocketNameFragment receives the sn under "KEY_SN", unlike the "SN" key used for
        // SetNamePwdFragment.
        if (progressView != null) progressView.setProgress(1.0F);
        resetAddView(false);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        startFragment(SetSocketNameFragment.class, bundle);
    }

    private void resetAddView(boolean showError) {
        // Shared by success (false) and failure (true). Only the failure panel differs. Pending
        // MSG_PROGRESS, MSG_NET_INFO and MSG_TIMEOUT messages are removed, while MSG_CONFIG,
        // MSG_INIT_DEVICE and MSG_ENABLE_BUTTON are left in place.
        if (networkSetView != null) {
            networkSetView.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (addFailedView != null) {
            if (showError) {
                addFailedView.setVisibility(View.VISIBLE);
            } else {
                addFailedView.setVisibility(View.GONE);
            }
        }
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }
        removeProgressMessage();
        removeNetInfoMessage();
        removeTimeoutMessage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a showing pay dialog is told about the new configuration. The fragment's own views
        // are not rebuilt.
        if (wifiPopup != null && wifiPopup.isShowing()) {
            wifiPopup.updateForConfiguration(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All timed steps run on the main looper, so handlers may touch views and fields without
        // locking. Messages are removed by id elsewhere, and all of them at once in onDestroy.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        updateProgress(msg.arg1);
                        break;
                    case MSG_TIMEOUT:
                        // A timeout reuses the failure path with an empty message, so
                        // showRetryDialog picks the text from the current flags.
                        onSnReceived("");
                        break;
                    case MSG_NET_INFO:
                        AppLog.info(AppLog.tag, "get device net info");
                        SmartPlugApi.sendGetDevInfo();
                        break;
                    case MSG_CONFIG:
                        AppLog.info(AppLog.tag, "get device config");
                        SmartPlugApi.sendGetUserConfig();
                        break;
                    case MSG_INIT_DEVICE:
                        SmartPlugApi.sendGetDevInfo();
                        SmartPlugApi.sendGetUserConfig();
                        break;
                    case MSG_ENABLE_BUTTON:
                        // The title-bar button is hidden while the supported device is asked for
                        // its Wi-Fi status. onSnReceived shows it again on failure.
                        if (rightButton != null) rightButton.setVisibility(View.INVISIBLE);
                        BluetoothConnectUtils.getTypeTwoSender().requestWifiStatus();
                        break;
                }
            }
        };
        // Callbacks are attached before any view exists, so replies that arrive early already
        // reach the shared listener. The BluFi client is attached only when a connection object
        // exists.
        BluetoothConnectUtils.getTypeTwoSender().setCallback(listener);
        BlufiClient blufiClient = BluetoothConnectUtils.getConnection();
        if (blufiClient != null) {
            blufiClient.setBlufiCallback(listener);
        }
        // Without arguments, modelName stays null and the 25000 ms timeout applies.
        Bundle bundle = getArguments();
        if (bundle != null) {
            modelName = bundle.getString("smart_config_model_name");
            boolean helpDevice = DeviceUtils.isSupportedDevice(modelName);
            timeoutMs = SmartPlugApi.isP4Variant(modelName) || helpDevice ? LONG_TIMEOUT_MS : DEFAULT_TIMEOUT_MS;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated once and cached. When the view is recreated after back
        // navigation, the same tree and state are returned, and initViews does not run again.
        if (rootView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            rootView = layoutInflater.inflate(R.layout.non_wireless_set_network_ui, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        titleText = rootView.findViewById(R.id.g_headtitle_title_textview);
        networkSetView = rootView.findViewById(R.id.rv_set_network);
        progressLayout = rootView.findViewById(R.id.rl_progress);
        addFailedView = rootView.findViewById(R.id.rl_pdu_add_failed);
        progressView = rootView.findViewById(R.id.circularProgressView);
        ipText = rootView.findViewById(R.id.tv_ip);
        wiredButton = rootView.findViewById(R.id.btn_wired_network);
        wifiNetworkButton = rootView.findViewById(R.id.btn_wifi_network);
        retryWifiButton = rootView.findViewById(R.id.tv_retry_wifi);
        retryWiredButton = rootView.findViewById(R.id.btn_retry_wired);
        addErrorImage = rootView.findViewById(R.id.iv_add_error);
        errorTitleText = rootView.findViewById(R.id.tv_error_title);
        errorReasonText = rootView.findViewById(R.id.tv_error_reason);
        wifiVipImage = rootView.findViewById(R.id.iv_wifi_vip);
        retryWifiVipImage = rootView.findViewById(R.id.iv_retry_wifi_vip);

        wiredButton.setOnClickListener(listener);
        wifiNetworkButton.setOnClickListener(listener);
        retryWifiButton.setOnClickListener(listener);
        retryWiredButton.setOnClickListener(listener);

        networkHintView = rootView.findViewById(R.id.tv_set_network_hint);
        bindMessageText = rootView.findViewById(R.id.tv_bind_message);
        View lampHintView = rootView.findViewById(R.id.tv_hardware_lamp_hint);
        wayOneImage = rootView.findViewById(R.id.iv_set_network_way_one);
        wayTwoImage = rootView.findViewById(R.id.iv_set_network_way_two);
        rightButton = rootView.findViewById(R.id.g_headtitle_right_button);

        // The loading dialog uses a 4000 ms timeout and reports it to this fragment. onTimeOut
        // does nothing, so the dialog's own timeout handling is all that happens.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeout(4000);
        loadingDialog.setMessage(R.string.game_pad_loading);

        TextView linkText = rootView.findViewById(R.id.link_text);
        linkText.setOnClickListener(listener);
        // P8/P8Pro models are ready at once but must pass the bind policy check first. P4 variants
        // get their own layout and wait for device info. Supported devices get model-specific
        // images, and all of them become ready immediately.
        if (SmartPlugApi.isP8OrP8ProModel(modelName)) {
            if (SmartPlugApi.isExactP8Pro(modelName)) {
                wayOneImage.setImageResource(R.drawable.icon_pdu_p8pro_set_network_one);
                wayTwoImage.setImageResource(R.drawable.icon_pdu_p8pro_set_network_two);
            }
            deviceReady = true;
            titleText.setText(getString(R.string.title_remote_control_network));
            bindMessageText.setVisibility(View.GONE);
            checkBindPolicy();
        } else if (SmartPlugApi.isP4Variant(modelName)) {
            showP4Layout();
        } else if (DeviceUtils.isSupportedDevice(modelName)) {
            lampHintView.setVisibility(View.VISIBLE);
            if (DeviceUtils.isQ2Pro(modelName)) {
                wayOneImage.setImageResource(R.drawable.bind_q2pro_first);
                wayTwoImage.setImageResource(R.drawable.bind_q2pro_second);
                addErrorImage.setImageResource(R.drawable.icon_q2pro_add_error);
            } else if (DeviceUtils.isQ1(modelName)) {
                wayOneImage.setImageResource(R.drawable.bind_q1_first);
                wayTwoImage.setImageResource(R.drawable.bind_q1_second);
                addErrorImage.setImageResource(R.drawable.icon_q1_add_error);
                errorReasonText.setText(R.string.str_add_q1_failed_reason);
                setSpannedHint(linkText, getString(R.string.kvm_net_detect_hint), getString(R.string.kvm_net_detect_more),
                        R.color.g_link_textcolor);
                // Q1 hides the Wi-Fi buttons until the server lookup shows them, and starts with
                // serviceActive false so Wi-Fi goes through the pay dialog. The sn request is
                // posted after 2 s, and the loading dialog stays up until onText dismisses it.
                wifiNetworkButton.setVisibility(View.GONE);
                retryWifiButton.setVisibility(View.GONE);
                AppLog.info(AppLog.tag, "get device sn");
                showLoadingDialog();
                serviceActive = false;
                handler.postDelayed(() -> startDeviceScan(), 2000L);
            } else if (DeviceUtils.isQ1Pro(modelName)) {
                wayOneImage.setImageResource(R.drawable.bind_q1pro_first);
                wayTwoImage.setImageResource(R.drawable.bind_q1pro_second);
                addErrorImage.setImageResource(R.drawable.icon_q1pro_add_error);
                setSpannedHint(linkText, getString(R.string.kvm_net_detect_hint), getString(R.string.kvm_net_detect_more),
                        R.color.g_link_textcolor);
            } else {
                wayOneImage.setImageResource(R.drawable.bind_a2v2_first);
                wayTwoImage.setImageResource(R.drawable.bind_a2v2_second);
                addErrorImage.setImageResource(R.drawable.icon_a2v2_add_error);
            }
            // For supported devices the title-bar button opens the wired IP settings through
            // onRightClick.
            rightButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
            rightButton.setText(R.string.set_q2pro_eth_ip);
            rightButton.setVisibility(View.VISIBLE);
            deviceReady = true;
        }
    }

    private void showP4Layout() {
        // P4 variants show a single image, hide the Wi-Fi choices, and move the wired button up by
        // setting its bottom margin to 40 dp when it sits in a LinearLayout.
        networkHintView.setVisibility(View.INVISIBLE);
        wayOneImage.setVisibility(View.VISIBLE);
        wayTwoImage.setVisibility(View.GONE);
        bindMessageText.setVisibility(View.VISIBLE);
        wifiNetworkButton.setVisibility(View.GONE);
        retryWifiButton.setVisibility(View.GONE);
        wayOneImage.setImageResource(R.drawable.icon_p4_set_network);
        titleText.setText(getString(R.string.str_pdu_connect_title));
        wiredButton.setText(getString(R.string.str_pdu_connect_title));
        ViewGroup.LayoutParams layoutParams = wiredButton.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.bottomMargin = ScreenUtils.dpToPx(40, getActivity());
        }

        retryWiredButton.setText(getString(R.string.reagain));
        addErrorImage.setImageResource(R.drawable.icon_p4_add_error);
        errorTitleText.setText(getString(R.string.p4_connect_net_error_title));
        String text1 = getString(R.string.p4_connect_net_error_reason_one);
        String linkText = getString(R.string.p4_connect_net_error_reason_one_detail);
        String text2 = getString(R.string.p4_connect_net_error_reason_two);
        String text = text1 + linkText + text2;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span runs from text1's end for the link's length. Example: a 10-character text1 and
        // a 6-character link give the range 10 to 16, covering only the link. The colour span and
        // the clickable span share that range.
        int start = text1.length();
        int end = linkText.length();
        builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_enable)), start, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View widget) {
                LinkOpener.openInBrowser("http://url.vendor.example/XdGraq", getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The click span paints its own colour and drops the underline, so the link looks
                // like the surrounding red span and not a default hyperlink.
                ds.setColor(SetNetworkFragment.this.getActivity().getResources().getColor(R.color.text_orayred_enable));
                ds.setUnderlineText(false);
            }
        }, start, start + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        errorReasonText.setText(builder);
        // deviceReady is still false here on first display, so the button starts disabled with a
        // waiting label. The first get_dev_info goes out after 6 s, and its reply enters
        // checkIccidStatus.
        wiredButton.setEnabled(this.deviceReady);
        if (!this.deviceReady) {
            wiredButton.setText(R.string.get_info_and_wait);
            handler.sendEmptyMessageDelayed(MSG_NET_INFO, RETRY_DELAY_MS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first stops server callbacks from touching views.
        // removeCallbacksAndMessages(null) then also drops the posted runnables, such as the
        // delayed navigation and the sn request, which the removeMessages calls by id would miss.
        getDisposableList().dispose();
        removeInitMessage();
        removeProgressMessage();
        removeNetInfoMessage();
        removeTimeoutMessage();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The Bluetooth link is dropped and the sender's callback cleared, so no later reply
        // reaches this destroyed fragment.
        BluetoothConnectUtils.disconnect();
        BluetoothConnectUtils.getTypeTwoSender().setCallback(null);
        dismissLoadingDialog();
        if (wifiPopup != null && wifiPopup.isShowing()) {
            wifiPopup.dismiss();
        }
    }

    /**
     * Static so the delayed post in initViews holds no reference to the fragment. It only asks the
     * device for its sn.
     */
    private static void startDeviceScan() {
        BluetoothConnectUtils.getTypeTwoSender().requestDeviceSn();
    }

    private void showLoadingView() {
        titleText.setText(getString(R.string.str_pdu_connect_title));
        if (ipText != null) {
            ipText.setText(getString(R.string.connecteding));
            ipText.setVisibility(View.VISIBLE);
        }
        if (networkSetView != null) {
            networkSetView.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (addFailedView != null) {
            addFailedView.setVisibility(View.GONE);
        }
        // Any earlier timeout is removed before a new one is armed, so repeated presses keep one
        // pending timeout measured from the latest press. Progress restarts at 1%.
        removeTimeoutMessage();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);
        }
        updateProgress(1);
    }

    private long getProgressDelay(int progress) {
        // Integer division. Example: 25000 / 120 = 208 ms per step, doubled to 416 ms from step
        // 80. Steps 2 to 79 take 78 × 208 and steps 80 to 100 take 21 × 416, about 24960 ms in
        // total, close to the timeout. With 120000 it is 78 × 1000 + 21 × 2000 = 120000 ms.
        long delay = timeoutMs / 120;
        if (progress >= 80) {
            delay *= 2;
        }
        return delay;
    }

    private void onSnReceived(String sn) {
        // Serves as the failure handler for the timeout and the wired-failure cases. The sender's
        // queued messages are cleared first. Unsupported models get the retry dialog with the
        // given text (empty means chosen from the flags), while supported devices only get the
        // title-bar button back. The failure panel is shown in both cases.
        BluetoothConnectUtils.getTypeTwoSender().clearMessages();
        if (!DeviceUtils.isSupportedDevice(modelName)) {
            showRetryDialog(sn);
        } else {
            if (rightButton != null) {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
        resetAddView(true);
    }

    private void updateProgress(int progress) {
        // Each call shows the current percentage and schedules the next one, so one message drives
        // the whole animation. It stops after scheduling 100, which displays nothing, so the bar
        // rests at 0.99 unless success sets it to full. Without a progress view nothing is
        // scheduled.
        if (progress < 100 && progressView != null) {
            float ratio = progress / 100f;
            progressView.setProgress(ratio);
            int nextProgress = progress + 1;
            Message message = Message.obtain(handler);
            message.what = MSG_PROGRESS;
            message.arg1 = nextProgress;
            handler.sendMessageDelayed(message, getProgressDelay(nextProgress));
        }
    }

    private void removeProgressMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    private void removeNetInfoMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_NET_INFO);
        }
    }

    private void removeTimeoutMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    private void removeInitMessage() {
        if (handler != null) {
            handler.removeMessages(MSG_INIT_DEVICE);
        }
    }

    @Override
    public boolean onRightClick() {
        // Asks the supported device for its wired settings. The return value true reports the
        // click as handled.
        BluetoothConnectUtils.getTypeTwoSender().requestWiredConfig();
        return true;
    }

    @Override
    public boolean onDialogClick(int requestCode, int which, Bundle data) {
        // Code 1000 is the retry dialog shown by showRetryDialog. Only its negative button opens
        // help, choosing the page from the model group and then the link flag. Any button on that
        // dialog is reported as handled.
        if (requestCode == 1000) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                if (state == 1) {
                    if (SmartPlugApi.isP8OrP8ProModel(modelName)) {
                        LinkOpener.openInBrowser("http://url.vendor.example/YJrIbs", getActivity());
                    } else if (DeviceUtils.isSupportedDevice(modelName)) {
                        LinkOpener.openInBrowser("http://url.vendor.example/ItYXXt", getActivity());
                    } else if (!bleConnected) {
                        LinkOpener.openInBrowser("http://url.vendor.example/XdGraq", getActivity());
                    } else {
                        LinkOpener.openInBrowser("http://url.vendor.example/HHZJXr", getActivity());
                    }
                }
            }
            return true;
        }
        return super.onDialogClick(requestCode, which, data);
    }

    @Override
    public void onTimeOut() {

    }

    private void showDefaultRetryDialog() {
        showRetryDialog("");
    }

    private void showRetryDialog(String message) {
        CharSequence sequence;
        state = 1;
        Bundle arguments = new Bundle();
        // An empty message is filled from how far the attempt got. Without a bind started, it
        // reports the sn timeout. With a bind started but the device not online, it reports the
        // wired failure for the model family. Online but not initialized, it reports the init
        // timeout. Otherwise the title stays empty. Example: a P8 timeout after bindSocket with
        // ether not valid gives str_pdu_wired_connect_failed.
        if (TextUtils.isEmpty(message)) {
            if (!addStarted) {
                message = getString(R.string.str_get_sn_time_out);
            } else if (!bleConnected) {
                if (SmartPlugApi.isP8Family(modelName)) {
                    message = getString(R.string.str_pdu_wired_connect_failed);
                } else {
                    message = getString(R.string.str_p4_wired_connect_failed);
                }
            } else if (!bleInitialized) {
                message = getString(R.string.str_init_ble_device_time_out);
            }
        }
        arguments.putString("DIALOG_EXIT_TITLE", message);
        // The body text depends only on whether the model is a supported device. The negative
        // button is the "get message" action that onDialogClick handles.
        sequence = getString(DeviceUtils.isSupportedDevice(modelName) ? R.string.str_q2pro_retry_connected : R.string.str_pdu_retry_connected);
        arguments.putString("DIALOG_EXIT_CONTENT", sequence.toString());
        arguments.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.get_message));
        arguments.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, arguments);
        AnalyticsHelper.recordKeyValue("插座/插线板添加", "插座/插线板添加_添加失败");
    }

    private void checkBindPolicy() {
        // The check receives the root view, model and account credentials. Its Boolean result and
        // any error are handled on the main thread.
        Disposable disposable = SmartPlugJsonParser.checkPduPolicy(this.rootView, this.modelName, getUserName(), getPassword(), getActivity())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(b -> SetNetworkFragment.this.onPolicyResult(b), e -> SetNetworkFragment.this.onPolicyError(e));
        getDisposableList().add(disposable);
    }

    private void setSpannedHint(TextView textView, String text, String text2, int textId) {
        // Only the second part is coloured. Example: "ab" + "cd" colours indices 2 to 4.
        String text1 = text + text2;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text1);
        ForegroundColorSpan textSpan = new ForegroundColorSpan(getActivity().getResources().getColor(textId));
        spannableString.setSpan(textSpan, text.length(), text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void showPolicyDialog() {
        // The dialog object is reused across calls, and its title, message and buttons are reset
        // each time. In Chinese locales the text is coloured from index 4 to its end, while other
        // locales show plain text.
        if (policyDialog == null) {
            policyDialog = new ActionDialog(getActivity());
        }
        policyDialog.setTitleText(getString(R.string.use_tips));
        String tips = getString(R.string.pdu_policy);
        if (LocaleUtils.isChineseLanguage()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(tips);
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_textcolor)), 4, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyDialog.setMessage(builder);
        } else {
            policyDialog.setMessage(tips);
        }
        policyDialog.setMessageClickListener(v -> onPolicyLinkClick(v))
                .setPositiveButton(R.string.agree_and_continue, (dialog, which) -> onAgreeClick(dialog, which))
                .setNegativeButton(R.string.Cancel, (dialog, which) -> onCancelClick(dialog, which))
                .show();
    }

    private void onPolicyResult(Boolean agreed) throws Exception {
        // A positive result is stored under a key built from "AGREE_PDU_POLICY" plus the user
        // name, and the dialog is skipped. A negative result or an error shows the dialog. The
        // loading view is hidden in every case.
        if (agreed) {
            MmkvPreferences.putBoolean2("AGREE_PDU_POLICY" + getUserName(), true, getActivity());
        } else {
            showPolicyDialog();
        }
        LoadingView.hideLoadingView(rootView);
    }

    private void onPolicyError(Throwable throwable) throws Exception {
        showPolicyDialog();
        LoadingView.hideLoadingView(rootView);
    }

    @SensorsDataInstrumented
    private void onPolicyLinkClick(View v) {
        LinkOpener.openInBrowser("http://url.vendor.example/aqsqWt", getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAgreeClick(DialogInterface dialog, int which) {
        // The agreement is stored locally before the server call, and the server result is only
        // logged. A failed upload therefore does not bring the dialog back.
        MmkvPreferences.putBoolean2("AGREE_PDU_POLICY" + getUserName(), true, getActivity());
        Disposable disposable = SmartPlugApi.agreePrivacy(getUserName(), getPassword(), modelName)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
        getDisposableList().add(disposable);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onCancelClick(DialogInterface dialog, int which) {
        // Cancelling the policy leaves the screen through backFragment.
        backFragment();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void bindSocket(SocketAddInfo socketInfo) {
        // The guard is set before the chain starts, so any reply arriving during the server calls
        // finds isSocketReady false. The chain sets the sn, gets bind parameters, verifies them,
        // and then sends set_client_init, whose reply triggers onAddSuccess.
        addStarted = true;
        Disposable disposable = Flowable.just(socketInfo)
                .flatMap(data -> prepareSocketBind(data))
                .flatMap(data -> SocketBindHelper.verifyBindParams(data))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(data -> onSocketBound(data), e -> onSocketBindError(e));
        getDisposableList().add(disposable);
    }

    private Publisher<SocketBindParams> prepareSocketBind(SocketAddInfo info) throws Exception {
        // The sn from the device overwrites the field here, so later navigation and error reports
        // use the bound device's sn.
        sn = info.getSn();
        return SocketBindHelper.bindSocketWithDefaultModel(this, info, false);
    }

    private void onSocketBound(SocketBindParams bindParams) throws Exception {
        // Only sends the init command. Success is decided when the device replies with function
        // set_client_init.
        SmartPlugApi.sendSetClientInit(bindParams, sn);
    }

    private void onSocketBindError(Throwable throwable) throws Exception {
        // Code 3003 shows a confirm dialog saying the socket is already bound. Code 8000 shows the
        // bind-failure text, and other API codes use the flag-based text. The code is always
        // reported with the sn. A non-API error reports its localized message instead. The failure
        // panel is shown in all cases, while addStarted stays set.
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getErrorCode();
            if (code == 3003) {
                AnalyticsHelper.recordKeyValue("插座/插线板添加", "插座/插线板添加_添加失败");
                showDialogConfirm(R.string.socket_have_been_bind);
            } else if (code == 8000) {
                showRetryDialog(getString(R.string.str_pdu_get_bind_failed));
            } else {
                showDefaultRetryDialog();
            }
            SmartPlugApi.notifyPlugMessage(sn, code);
        } else {
            showDefaultRetryDialog();
            SmartPlugApi.notifyPlugText(sn, throwable.getLocalizedMessage());
        }
        resetAddView(true);
    }
}

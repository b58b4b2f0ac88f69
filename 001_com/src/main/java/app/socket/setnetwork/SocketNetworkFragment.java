/*
 * Lets the user confirm a Wi-Fi SSID and password, passes them to a smart plug, registers the
 * plug, and then opens a naming screen. The fragment reads bindType and a model name from its
 * arguments. When bindType is 1, the credentials go over an existing Bluetooth link, and
 * ConfigCallback follows the device's replies. For other types, a ProvisionTask broadcasts the
 * credentials with the esptouch or esptouch2 libraries and then binds the plug it finds. A
 * main-looper Handler shared by all paths animates the progress ring and fires a timeout that ends
 * provisioning. Location permission and a network-state receiver keep the SSID field current.
 */
package app.socket.setnetwork;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.espressif.iot.esptouch2.provision.EspProvisioningRequest;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.bean.hardware.socket.SocketBindParams;
import com.brivatia.sunlogin.widget.CircularProgressView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.dialog.ActionDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.kvm.ui.SetNamePwdFragment;
import com.brivatia.sunlogin.wrapper.BluFiCallbackWrapper;
import app.socket.SmartPlugJsonParser;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.BluetoothConnectUtils;
import app.util.BluetoothDialogs;
import app.util.DeviceUtils;
import app.util.EditTextHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ReceiverRegistrar;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.SocketBindHelper;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.LinkOpener;
import app.util.WifiUtils;

import ble.control.BleCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ixsavo.HostResolver;

import org.json.JSONObject;

import rx.support.LogErrorConsumer;

public class SocketNetworkFragment extends BaseFragment {
    /**
     * This text is turned into bytes and parsed back to an int, so it becomes
     * ProvisionTask.deviceCount; the esptouch search therefore asks for one device.
     */
    public static final String CONFIG_VERSION = "1";
    /**
     * Android reports this placeholder SSID when the name cannot be read. handleWifiInfo compares
     * against it ignoring case.
     */
    public static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * Handler message codes. MSG_PROGRESS carries the next percent in arg1 and reschedules itself.
     * MSG_TIMEOUT ends the attempt with a failure dialog.
     */
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_TIMEOUT = 2;
    /**
     * Timeouts in ms, picked by getTimeoutMillis. BLE types get twice the default (120 s) and AP
     * types get the default. bindType 1 with a supported model gets the 120 s value, and
     * everything else gets 25 s.
     */
    public static final int DEFAULT_TIMEOUT_MS = 60000;
    public static final int WIFI_TIMEOUT_MS = 25000;
    public static final int Q2PRO_TIMEOUT_MS = 120000;
    private View rootView;
    private TextView ssidText;
    private EditText passwordEdit;
    private ImageButton eyeButton;
    private View progressView;
    private View contentView;
    private String modelName;
    private CircularProgressView loadingProgress;
    /**
     * Computed once in onCreate from bindType and the model. Both the timeout message and
     * calcProgressDelay use it.
     */
    private int timeoutMillis = DEFAULT_TIMEOUT_MS;
    /**
     * Read from the arguments. 1 is the Bluetooth Wi-Fi mode, 0 and 2 are AP types, and 3 and 4
     * are BLE types that isApMode also counts. For values other than 1 it is cast to the
     * ProvisionTask mode byte.
     */
    private int bindType = 0;
    /**
     * Tells which of the three dialogs sharing id 1000 is showing: 1 unsupported network, 2
     * connection failure, 3 confirm network. onDialogClick reads it.
     */
    private int dialogAction = 0;
    /**
     * The running provisioning task, or null when idle or after stopProvisioning. startBinding
     * re-installs its task here after stopping provisioning.
     */
    private ProvisionTask provisionTask;
    private boolean passwordVisible;
    private io.reactivex.disposables.Disposable initSubscription;
    /**
     * Main-looper handler created in onCreate. ConfigCallback.onText also uses it to post
     * onSnReady.
     */
    private Handler timeoutHandler;
    private io.reactivex.disposables.Disposable permissionSubscription;
    private ActionDialog permissionDialog;
    /**
     * Stage flags for Bluetooth mode, set in order by ConfigCallback: Wi-Fi joined, device info
     * received, client init done. showConnectFailDialog titles the failure after the first flag
     * that is still false.
     */
    private boolean networkConfigured = false;
    private boolean snReceived = false;
    private boolean bleInitialized = false;
    /**
     * Guards unregisterReceiver in onDestroy so that it runs at most once.
     */
    private boolean receiverRegistered;
    private io.reactivex.disposables.Disposable deviceInfoSubscription;
    /**
     * Set by stopProvisioning and cleared by submitNetworkConfig before a new task starts. While
     * it is true, onDeviceSearchResult and handleWifiInfo stop early.
     */
    private boolean cancelled;
    /**
     * Set when the user leaves for location settings from the permission dialog, so onResume asks
     * for permission again on return.
     */
    private boolean locationSettingsOpened = false;
    /**
     * Lets onResume fill the SSID on the first resume in Bluetooth mode. Tapping change_wifi sets
     * it again, so the return from Wi-Fi settings refreshes the field.
     */
    private boolean firstResume = true;
    /**
     * One instance serves as click listener, BluFi callback and BleCallback. That is why it is
     * registered in onCreate, initViews and submitNetworkConfig.
     */
    private final ConfigCallback callback = new ConfigCallback();
    /**
     * BSSID of the connected access point, taken from handleWifiInfo. submitNetworkConfig refuses
     * to start without it.
     */
    private String bssid;
    /**
     * Reacts to network-state broadcasts. From Android Q on, the connection is re-read through
     * WifiManager only when location permission is held. Before Q, the WifiInfo extra of the
     * intent is used directly; it may be null, and handleWifiInfo treats null as a lost
     * connection.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                    if (VersionUtils.isAndroidQOrLater()) {
                        boolean state = PermissionUtils.hasLegacyPermissions(getActivity(),
                                PermissionUtils.getLocationPermissions());
                        if (state) {
                            onWifiStateChanged(SocketNetworkFragment.this);
                        }
                    } else {
                        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        onWifiInfoChanged(SocketNetworkFragment.this, wifiInfo);
                    }
                }
            }
        }
    };

    /**
     * 获取位置权限
     *
     * @param permission 权限
     * @throws Exception 捕获异常处理
     */
    private void onLocationPermissionGranted(String permission) throws Exception {
        // With permission granted, the SSID and BSSID can be read, so the field is filled right
        // away.
        fetchWifiInfo();
    }

    /**
     * 获取位置权限异常
     *
     * @param throwable 捕获异常
     * @throws Exception 捕获异常处理
     */
    private void onLocationPermissionDenied(Throwable throwable) throws Exception {
        // On Android S and later, a denial with location off leads to the
        // location-settings dialog. Otherwise a tip explains the permission.
        if (VersionUtils.isAndroidSOrLater() && !WifiUtils.isNetworkLocationEnabled(getActivity())) {
            showPermissionDialog();
        } else {
            BluetoothDialogs.showBluetoothTipDialog(getActivity(), getString(VersionUtils.isAndroidSOrLater() ? R.string.str_location_permission_tip_version_s : R.string.get_wifi_info_permission_tip));
        }
    }

    /**
     * Runs one non-Bluetooth provisioning attempt. It broadcasts the credentials with either the
     * esptouch search task (step 0) or the esptouch2 provisioner (step 2), may fall back from one
     * to the other, and then binds the plug at the returned address. It holds the fragment weakly
     * and reaches the fragment's UI through its static helpers. cancel disposes its four Rx
     * chains.
     */
    public static class ProvisionTask {
        /**
         * Weak, so pending work does not keep a closed fragment alive.
         */
        private final WeakReference<SocketNetworkFragment> activityRef;
        private com.espressif.iot.esptouch2.provision.EspProvisioner provisioner;
        private com.espressif.iot.esptouch.IEsptouchTask searchTask;
        private boolean searchFlag;
        /**
         * 0 while the esptouch search runs and 2 while the esptouch2 provisioner runs.
         * retryIfNeeded, onStatusTick and restartConnecting each switch only from the step they
         * expect.
         */
        private int step;
        /**
         * Device count passed to executeForResults. It is -1 when the count bytes are empty;
         * otherwise it is their parsed text, which is 1 when the task comes from
         * submitNetworkConfig.
         */
        private int deviceCount;
        private byte[] ssid, bssid, password;
        /**
         * Copy of the fragment's bindType. 2 uses only esptouch2, 0 only the search, 3 starts with
         * the search and 4 with esptouch2; 3 and 4 also arm a 60 s fallback timer.
         */
        private byte mode;
        private String sn;
        private final Object lock = new Object();
        private io.reactivex.disposables.Disposable bindSubscription;
        private io.reactivex.disposables.Disposable initSubscription;
        private io.reactivex.disposables.Disposable statusSubscription;
        private io.reactivex.disposables.Disposable searchSubscription;

        public ProvisionTask(SocketNetworkFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * 启动配置
         *
         * @param datas 数据参数
         */
        public void start(byte[]... datas) {
            // The positional array order is ssid, bssid, password, device-count text, search flag,
            // mode. Only the first byte of the last two is read, and the search flag is on when
            // that byte is 1.
            synchronized (lock) {
                ssid = datas[0];
                bssid = datas[1];
                password = datas[2];
                byte[] countData = datas[3];
                searchFlag = datas[4][0] == 1;
                byte[] typeData = datas[5];

                // Example: submitNetworkConfig passes the bytes of "1", so deviceCount becomes 1.
                // Text that is not a number would throw NumberFormatException here.
                if (countData.length == 0) {
                    deviceCount = -1;
                } else {
                    String countText = new String(countData);
                    deviceCount = Integer.parseInt(countText);
                }

                mode = typeData[0];
            }
            // Modes 3 and 4 arm the 60 s fallback timer before broadcasting, so onStatusTick can
            // switch methods if no device answers.
            if (hasBleFlag(mode)) {
                startStatusPolling();
            }
            // Modes 2 and 4 start with esptouch2; modes 0 and 3 start with the esptouch search.
            if (hasWifiFlag(mode)) {
                provision(ssid, bssid, password);
            } else {
                startSearch();
            }
        }

        /**
         * 判断是否包含wifi标识
         *
         * @param flag 标识
         * @return 返回包含结果
         */
        public final boolean hasWifiFlag(byte flag) {
            // Besides choosing the first method, this also sets the VERSION2 flag passed to the
            // naming screen in onBindSuccess.
            return flag == 2 || flag == 4;
        }

        /**
         * 判断是否包含蓝牙标识
         *
         * @param flag 标识
         * @return 返回包含结果
         */
        public final boolean hasBleFlag(byte flag) {
            return flag == 3 || flag == 4;
        }

        /**
         * 初始化监听
         */
        public class ProvisionListener implements com.espressif.iot.esptouch2.provision.EspProvisioningListener {
            @Override
            public void onStart() {
                AppLog.verbose(AppLog.tag, "ProvisionListener onStart: ");
            }

            @Override
            public void onResponse(com.espressif.iot.esptouch2.provision.EspProvisioningResult provisionResult) {
                // A device answered, so the fallback timer must no longer switch methods.
                disposeTimer();
                String response = provisionResult.bssid;
                String hostAddress = provisionResult.address.getHostAddress();
                AppLog.verbose(AppLog.tag, "ProvisionListener onResponse: " + response + " " + hostAddress);
                SocketNetworkFragment activity = activityRef.get();
                // activity may be null here; startBinding returns early in that case.
                startBinding(activity, hostAddress);
            }

            @Override
            public void onError(Exception e) {
                AppLog.warn(AppLog.tag, "ProvisionListener onError: " + e);
                // Stopped before restartConnecting so the provisioner does not keep broadcasting
                // while a search runs. In modes other than 4, nothing else follows.
                provisioner.stopProvisioning();
                restartConnecting();
            }

            @Override
            public void onStop() {
                AppLog.verbose(AppLog.tag, "ProvisionListener onStop: ");
            }
        }

        /**
         * 开启搜索
         */
        public final void startSearch() {
            // The search is step 0. A fresh esptouch task is built on each call, so a fallback
            // after provisioning starts a new broadcast.
            step = 0;
            searchTask = new com.espressif.iot.esptouch.EsptouchTask(ssid, bssid, password, activityRef.get().getActivity());
            searchTask.setPackageBroadcast(searchFlag);
            // The blocking executeForResults call runs in the map step. A result list goes to
            // onDeviceSearchResult; an exception goes to onSearchError, which may fall back to
            // esptouch2.
            searchSubscription = io.reactivex.Flowable.just(searchTask)
                    .map(task -> searchDevices(task))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(items -> onDeviceSearchResult(items), error -> onSearchError(error));
        }

        /**
         * 搜索设备
         *
         * @param task 搜索任务
         * @return 返回搜索设备列表
         * @throws Exception 捕获异常处理
         */
        public final List searchDevices(com.espressif.iot.esptouch.IEsptouchTask task) throws Exception {
            // Runs inside the Rx chain of startSearch. retryIfNeeded, onStatusTick and cancel call
            // interrupt() on the same task.
            return task.executeForResults(deviceCount);
        }

        /**
         * 返回搜索结果
         *
         * @param error 搜索的异常
         */
        public final void onSearchError(Throwable error) {
            // Only mode 3 moves on to esptouch2 after a failed search. In mode 0 the error is
            // dropped, and the fragment's timeout message ends the attempt.
            retryIfNeeded();
        }

        /**
         * 设备搜索成功
         *
         * @param items 搜索数据
         */
        public final void onDeviceSearchResult(List<com.espressif.iot.esptouch.IEsptouchResult> items) {
            // The fallback timer is stopped before the outcome is checked, so onStatusTick follows
            // neither a success nor a failure here.
            disposeTimer();
            if (items == null) {
                return;
            }
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // Results arriving after stopProvisioning are dropped.
            if (cancelled((activityRef.get()))) {
                return;
            }
            // Only the first result is examined, matching the single device that
            // submitNetworkConfig asks for. A cancelled or failed result goes to retryIfNeeded.
            com.espressif.iot.esptouch.IEsptouchResult result = items.get(0);
            if (!result.isCancelled() && result.isSuc() && activityRef.get() != null) {
                String address = items.get(0).getInetAddress().getHostAddress();
                startBinding(activityRef.get(), address);
            } else {
                retryIfNeeded();
            }
        }

        /**
         * 重新请求连接
         */
        public final void retryIfNeeded() {
            // Example: in mode 3 while the search (step 0) runs, this interrupts the search and
            // starts esptouch2. That sets step 2, so a second failure cannot trigger it again.
            if (mode == 3 && step == 0) {
                disposeTimer();
                if (searchTask != null) {
                    searchTask.interrupt();
                }

                provision(ssid, bssid, password);
            }
        }

        /**
         * 开启绑定
         *
         * @param activity 碎片
         * @param address  地址
         */
        public final void startBinding(SocketNetworkFragment activity, String address) {
            if (activity == null) {
                return;
            }

            // Stopping through the fragment disposes this task's timer and broadcasts, nulls the
            // fragment's task reference and sets its cancelled flag. The next line must therefore
            // put the task back before the chain below starts.
            cancelProvisioning(activity);
            // Kept as the fragment's task so leaving the screen disposes the binding chain.
            activity.provisionTask = this;
            SmartPlugApi.setCurrentSn(address);
            // After a 2 s pause, the chain asks the device for its info and parses it into
            // SocketAddInfo. It then obtains bind parameters (recording sn), verifies them, sends
            // the bind with the verified server name and port, and reads the integer result. Any
            // exception along the way ends in onBindError.
            bindSubscription = io.reactivex.Flowable.just(1).delay(2L, TimeUnit.SECONDS)
                    .flatMap(aLong -> fetchDeviceInfo(aLong))
                    .map(result -> SmartPlugJsonParser.parseSocketAddInfo(result))
                    .flatMap(deviceInfo -> fetchBindInfo(activity, deviceInfo))
                    .flatMap(bindParams -> SocketBindHelper.verifyBindParams(bindParams))
                    .flatMap(bindInfo -> bindSocket(bindInfo))
                    .map(result -> parseResultCode(result))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(result -> onBindResult(activity, result), error -> onBindError(activity, error));

        }

        /**
         * 请求绑定
         *
         * @param bindInfo 绑定信息
         * @return 返回绑定结果
         * @throws Exception 捕获异常处理
         */
        public final org.reactivestreams.Publisher<String> bindSocket(SocketBindParams bindInfo) throws Exception {
            // sn was set by fetchBindInfo earlier in the same chain, so this must run after that
            // step.
            return SmartPlugApi.bindPlug(bindInfo.getServerName(), bindInfo.getServerPort(), sn);
        }

        /**
         * 请求绑定
         *
         * @param activity   碎片
         * @param deviceInfo 设备信息
         * @return 返回绑定参数
         * @throws Exception 捕获异常处理
         */
        public final org.reactivestreams.Publisher<SocketBindParams> fetchBindInfo(SocketNetworkFragment activity, SocketAddInfo deviceInfo)
                throws Exception {
            sn = deviceInfo.getSn();
            return SocketBindHelper.bindSocketWithDefaultModel(activity, deviceInfo, false);
        }

        /**
         * 绑定成功
         *
         * @param activity 碎片
         * @param result   结果
         * @throws Exception 捕获异常处理
         */
        public final void onBindResult(SocketNetworkFragment activity, Integer result) throws Exception {
            // 0 means the device accepted the bind. Any other code is reported with its text and
            // shown as a failure.
            if (result == 0) {
                onProvisionSuccess(activity, sn);
            } else {
                SmartPlugApi.notifyPlugText(sn, ReportLogger.errorMessage(result));
                onFailure(activity);
            }
        }

        /**
         * 绑定失败
         *
         * @param activity 碎片
         * @param throwable 异常
         * @throws Exception 捕获异常处理
         */
        public final void onBindError(SocketNetworkFragment activity, Throwable throwable) throws Exception {
            // Code 3003 is handled as an already-bound plug with its own dialog. Every API error
            // code is reported for sn; other exceptions are reported by their message.
            if (throwable instanceof ApiException) {
                int code = ((ApiException) throwable).getErrorCode();
                if (code == 3003) {
                    onAlreadyBound(activity);
                } else {
                    onFailure(activity);
                }
                SmartPlugApi.notifyPlugMessage(sn, code);
            } else {
                onFailure(activity);
                SmartPlugApi.notifyPlugText(sn, throwable.getLocalizedMessage());
            }
        }

        /**
         * 请求获取设备信息
         *
         * @param integer 整型
         * @return 返回设备信息
         * @throws Exception 捕获异常处理
         */
        public static org.reactivestreams.Publisher<String> fetchDeviceInfo(Integer integer) throws Exception {
            // Called with the delayed value 1 from startBinding; the value itself is ignored.
            return SmartPlugApi.requestPlugSn();
        }

        /**
         * 观测绑定结果
         *
         * @param info 信息
         * @return 返回绑定结果
         * @throws Exception 捕获异常处理
         */
        public static Integer parseResultCode(String info) throws Exception {
            // Throws JSONException when the reply is not JSON or lacks an integer result. The
            // exception then lands in onBindError.
            return new JSONObject(info).getInt("result");
        }

        /**
         * 绑定成功
         *
         * @param sn       编号
         * @param activity 碎片
         * @throws Exception 捕获异常处理
         */
        public final void onBindSuccess(String sn, SocketNetworkFragment activity) throws Exception {
            // Runs 2 s after onProvisionSuccess. It fills the ring, restores the content view
            // (which also clears pending handler messages) and opens the naming screen.
            updateProgressToFull();
            hideLoading();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            // True for modes 2 and 4, the ones that started with esptouch2.
            bundle.putBoolean("VERSION2", hasWifiFlag(mode));
            if (activity != null) {
                activity.startFragment(SetSocketNameFragment.class, bundle);
            }
        }

        /**
         * 配置等待计时
         */
        public final void startStatusPolling() {
            // One-shot timer: after 60 s it emits once into onStatusTick. disposeTimer cancels it
            // when a device answers first.
            statusSubscription = io.reactivex.Flowable.just(60)
                    .delay(60L, TimeUnit.SECONDS)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(aLong -> onStatusTick(aLong));
        }

        /**
         * 状态等待计时
         *
         * @param delay 计时时间
         * @throws Exception 捕获异常处理
         */
        public final void onStatusTick(Integer delay) throws Exception {
            // After 60 s, mode 4 still in esptouch2 falls back to the search, and mode 3 still
            // searching falls back to esptouch2. Once step has changed, nothing happens.
            if (mode == 4 && step == 2) {
                if (provisioner != null) {
                    provisioner.stopProvisioning();
                }
                startSearch();
            } else if (mode == 3 && step == 0) {
                if (searchTask != null) {
                    searchTask.interrupt();
                }
                provision(ssid, bssid, password);
            }
        }

        /**
         * 设备已被绑定
         *
         * @param activity 碎片
         */
        public final void onAlreadyBound(SocketNetworkFragment activity) {
            AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                    "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u5931\u8d25");
            if (activity != null) {
                activity.showDialogConfirm(R.string.socket_have_been_bind);
            }

            hideLoading();
        }

        /**
         * 绑定失败
         *
         * @param activity 碎片
         */
        public final void onFailure(SocketNetworkFragment activity) {
            if (activity != null) {
                showConnectFailure(activity);
            }
            hideLoading();
        }

        /**
         * 绑定完成
         *
         * @param activity 碎片
         * @param sn       序列号
         */
        public final void onProvisionSuccess(SocketNetworkFragment activity, String sn) {
            AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                    "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u6210\u529f");
            if (activity != null) {
                // The timeout is removed first so it cannot show a failure during the 2 s pause
                // below.
                cancelTimeout(activity);
                // Stored in the task's own initSubscription, not the fragment's, so cancel
                // disposes it if the user leaves during the pause.
                initSubscription = io.reactivex.Flowable.just(activity).delay(2L, TimeUnit.SECONDS)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(sock -> onBindSuccess(sn, sock), new LogErrorConsumer());
            }
        }

        /**
         * 关闭配置
         */
        public final void closeProvisioner() {
            // Fully releases the provisioner. destroy uses this, while the fallback paths only
            // stop it.
            if (provisioner != null) {
                provisioner.stopProvisioning();
                provisioner.close();
                provisioner = null;
            }
        }

        /**
         * 隐藏等待界面
         */
        public final void hideLoading() {
            if (activityRef.get() != null) {
                hideLoadingView(activityRef.get());
            }
        }

        /**
         * 更新进度
         */
        public final void updateProgressToFull() {
            if (activityRef.get() != null) {
                getLoadingProgress(activityRef.get()).setProgress(1.0f);
            }
        }

        /**
         * 开启配置
         *
         * @param ssid     校验信息
         * @param bssid    区分标识
         * @param password 密码
         */
        public final void provision(byte[] ssid, byte[] bssid, byte[] password) {
            // step is set before the null check, so even without a fragment, retryIfNeeded and
            // onStatusTick treat this attempt as esptouch2.
            step = 2;
            SocketNetworkFragment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The request is built from the same byte arrays as the search, so both methods carry
            // the same credentials.
            EspProvisioningRequest request = new EspProvisioningRequest
                    .Builder(activity.getActivity())
                    .setSSID(ssid)
                    .setBSSID(bssid)
                    .setPassword(password)
                    .build();

            provisioner = new com.espressif.iot.esptouch2.provision.EspProvisioner(activity.getActivity());
            provisioner.startProvisioning(request, new ProvisionListener());
        }

        /**
         * 重启回调
         */
        public final void restartConnecting() {
            // Only mode 4 in step 2 switches to the search. The timer is disposed so that
            // onStatusTick cannot start a second search.
            if (mode == 4 && step == 2) {
                disposeTimer();
                if (provisioner != null) {
                    provisioner.stopProvisioning();
                }
                startSearch();
            }
        }

        /**
         * 释放定时器
         */
        public final void disposeTimer() {
            RxUtils.disposeAll(statusSubscription);
        }

        /**
         * 取消订阅
         */
        public void cancel() {
            // Interrupting the search and stopping the provisioner end any blocking work before
            // their Rx chains are disposed.
            if (searchTask != null) {
                searchTask.interrupt();
            }
            if (provisioner != null) {
                provisioner.stopProvisioning();
            }
            RxUtils.disposeAll(bindSubscription, initSubscription, statusSubscription, searchSubscription);
        }

        /**
         * 销毁资源
         */
        public void destroy() {
            // Unlike cancel, also closes the provisioner. Used by onDestroy and
            // stopProvisioning.
            cancel();
            closeProvisioner();
        }
    }

    /**
     * 启动wifi设置窗口
     */
    private void openWifiSettings() {
        // Nothing is awaited here. The user's return triggers onResume, which re-reads the Wi-Fi
        // info under its own conditions.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        getActivity().startActivity(intent);
    }

    /**
     * 取消订阅
     */
    private void stopProvisioning() {
        // The flag is set first so results still in flight are ignored. Afterwards the fragment no
        // longer holds a task.
        cancelled = true;
        if (provisionTask != null) {
            provisionTask.destroy();
        }
        provisionTask = null;
    }

    /**
     * 确认网络
     */
    private void onConfirmClick() {
        hideSoftInput();

        String ssid = ssidText.getText().toString();
        String password = passwordEdit.getText().toString();

        // In Bluetooth mode the SSID field is editable, so the stored byte tag is cleared and
        // submitNetworkConfig encodes the text as typed.
        if (isWifiMode()) {
            ssidText.setTag(null);

            if (TextUtils.isEmpty(ssid)) {
                showDialogConfirm(R.string.wifi_ssid_is_empty);
            } else {
                showConfirmNetworkDialog(ssid, password);
            }
        } else {
            // Other modes need the phone on Wi-Fi. When WifiUtils.isNotFiveGhz returns true, the
            // unsupported-network dialog with a change-network button replaces the confirmation.
            if (NetworkUtils.isWifiConnected(getActivity())) {
                if (WifiUtils.isNotFiveGhz(getActivity())) {
                    showOnlySocketWifiDialog();
                } else if (TextUtils.isEmpty(ssid)) {
                    showDialogConfirm(R.string.wifi_not_connect);
                } else {
                    showConfirmNetworkDialog(ssid, password);
                }
            } else {
                showDialogConfirm(R.string.lan_scan_network_only_wifi);
            }
        }
    }

    /**
     * 获取wifi信息
     */
    private void fetchWifiInfo() {
        AppLog.info(AppLog.tag, "getWifiInfo");
        Context context = getActivity().getApplicationContext();
        // The application context is used for the system service. A null manager is shown as a
        // permission error.
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            // With location permission this yields the real SSID. Without it, Android reports
            // UNKNOWN_SSID, which handleWifiInfo handles.
            WifiInfo wifiInfo = manager.getConnectionInfo();
            handleWifiInfo(wifiInfo);
        } else {
            showDialogConfirm(getString(R.string.get_wifi_info_permission_error));
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TextView title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.set_network);

        ssidText = (TextView) rootView.findViewById(R.id.network);
        // Outside Bluetooth mode the SSID comes only from the connected network, so the field
        // cannot be edited.
        if (!isWifiMode()) {
            ssidText.setFocusable(false);
        }
        TextView linkText = (TextView) rootView.findViewById(R.id.link_text);
        linkText.setOnClickListener(callback);
        passwordEdit = (EditText) rootView.findViewById(R.id.network_password);
        loadingProgress = (CircularProgressView) rootView.findViewById(R.id.circularProgressView);
        contentView = rootView.findViewById(R.id.content_view);
        progressView = rootView.findViewById(R.id.progress_view);

        TextView wifiGuide = (TextView) rootView.findViewById(R.id.tv_wifi_guide);
        ImageView wifiGuideImg = (ImageView) rootView.findViewById(R.id.iv_wifi_guide);
        TextView wifiNetText = (TextView) rootView.findViewById(R.id.kvm_net_hint);

        // Supported models get a two-part link text whose second part is coloured as a link, plus
        // a network hint. Models other than Q1 also get the 5 GHz guide image and tips.
        if (DeviceUtils.isSupportedDevice(modelName)) {
            linkText.setGravity(Gravity.LEFT);
            linkText.setTextColor(getActivity().getResources().getColor(R.color.enable_text_color));
            String text = getString(R.string.kvm_net_detect_hint);
            text += getString(R.string.kvm_net_detect_more);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_textcolor));
            // Example: if the hint has 20 characters and the suffix 6, the colour covers
            // characters 20 to 26, which is only the suffix.
            builder.setSpan(colorSpan, getString(R.string.kvm_net_detect_hint).length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkText.setText(builder);

            wifiNetText.setVisibility(View.VISIBLE);
            if (!DeviceUtils.isQ1(modelName)) {
                wifiNetText.setText(R.string.kvm_net_detect_5g);
                wifiGuideImg.setImageResource(R.drawable.guide_remote_control_wifi_5g);
                wifiGuide.setText(R.string.set_q2pro_wifi_tips);
            } else {
                wifiNetText.setText(R.string.kvm_net_detect);
            }
            ssidText.setHint(R.string.set_q2pro_wifi_hint);
        }

        ImageButton changeWifi = (ImageButton) rootView.findViewById(R.id.change_wifi);
        eyeButton = (ImageButton) rootView.findViewById(R.id.show_open_eye);
        Button confirm = (Button) rootView.findViewById(R.id.confirm);
        EditTextHelper.bindClearButton(eyeButton, passwordEdit);

        changeWifi.setOnClickListener(callback);
        eyeButton.setOnClickListener(callback);
        confirm.setOnClickListener(callback);
    }

    /**
     * 配置视图
     */
    private void showContentView() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        // Clearing both messages stops the progress loop and the timeout whenever the form is
        // shown again.
        removeProgressMessage();
        removeTimeoutMessage();
    }

    /**
     * 显示确认网络信息的对话框
     */
    private void showConfirmNetworkDialog(String ssid, String password) {
        dialogAction = 3;
        AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u786e\u8ba4\u7f51\u7edc");
        // An empty password is shown as the no-password text only in this dialog;
        // submitNetworkConfig still reads the real field.
        if (TextUtils.isEmpty(password)) {
            password = getString(R.string.no_password);
        }
        // This is a plain replace, not String.format: every %s becomes the SSID and every %b the
        // password text.
        String message = getString(R.string.make_sure_wifi_info)
                .replace("%s", ssid)
                .replace("%b", password);
        Bundle params = new Bundle();
        params.putString("DIALOG_EXIT_TITLE", getString(R.string.set_network));
        params.putString("DIALOG_EXIT_CONTENT", message);
        showDialog(1000, params);
    }

    private void showOnlySocketWifiDialog() {
        dialogAction = 1;
        Bundle params = new Bundle();
        params.putString("DIALOG_EXIT_CONTENT", getString(R.string.only_support_socket_wifi));
        params.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        params.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.change_network));
        showDialog(1000, params);
    }

    /**
     * 连接失败的对话框
     */
    private void showConnectFailDialog() {
        dialogAction = 2;
        Bundle params = new Bundle();
        String title = getString(R.string.connect_fail);
        if (isWifiMode()) {
            // The title names the first unfinished Bluetooth-mode stage. Other modes, and a
            // sequence that passed every stage, keep the generic connect_fail title.
            if (!networkConfigured) {
                title = getString(R.string.str_configure_network_time_out);
            } else if (!snReceived) {
                title = getString(R.string.str_get_sn_time_out);
            } else if (!bleInitialized) {
                title = getString(R.string.str_init_ble_device_time_out);
            }
        }
        params.putString("DIALOG_EXIT_TITLE", title);
        params.putString("DIALOG_EXIT_CONTENT",
                DeviceUtils.isSupportedDevice(modelName)
                        ? getString(R.string.str_q2pro_retry_connected)
                        : getString(R.string.retry_connected));
        params.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.get_message));
        params.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        showDialog(1000, params);
        AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u5931\u8d25");
    }

    /**
     * 显示等待界面
     */
    private void showLoadingView() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        // Any older timeout is removed before a fresh one of timeoutMillis is posted. The progress
        // loop then starts at 1 percent.
        removeTimeoutMessage();
        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
        }
        advanceProgress(1);
    }

    /**
     * 对话框按钮点击
     *
     * @param action 对话框类型
     * @param which  点击的按钮
     * @param bundle 数据
     */
    @Override
    public boolean onDialogClick(int action, int which, Bundle bundle) {
        // All three custom dialogs share id 1000, so dialogAction decides the action. The event is
        // consumed even when no branch matches.
        if (action == 1000) {
            if (DialogInterface.BUTTON_POSITIVE == which && dialogAction == 1) {
                openWifiSettings();
            } else if (DialogInterface.BUTTON_POSITIVE == which && dialogAction == 3) {
                // The connection is checked again because it may have dropped while the dialog was
                // open.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showDialogConfirm(R.string.wifi_disconnected_changed);
                } else {
                    submitNetworkConfig();
                }
            } else if (DialogInterface.BUTTON_NEGATIVE == which && dialogAction == 2) {
                LinkOpener.openInBrowser(getHelpUrl(), getActivity());
            }
            return true;
        } else {
            return super.onDialogClick(action, which, bundle);
        }
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // showContentView clears the handler messages before the task is stopped and the fragment
        // closes.
        showContentView();
        stopProvisioning();
        backFragment();
        return true;
    }

    /**
     * 打开位置设置窗口
     *
     * @param dialog 对话框
     * @param which  点击的按钮
     */
    @SensorsDataInstrumented
    private void onLocationSettingsClick(DialogInterface dialog, int which) {
        // Setting the flag before leaving lets onResume request permission again once the user
        // returns.
        locationSettingsOpened = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * 显示权限对话框
     */
    private void showPermissionDialog() {
        // Built once and reused. show is skipped while the dialog is visible, so repeated
        // broadcasts do not stack dialogs.
        if (permissionDialog == null) {
            permissionDialog = new ActionDialog(getActivity());
            permissionDialog.setTitleText(getString(R.string.g_dialog_title));
            permissionDialog.setMessage(getString(R.string.get_wifi_info_permission_tip2));
            permissionDialog.setPositiveButton(getString(R.string.str_bluetooth_open), (dialog, which) -> onLocationSettingsClick(dialog, which));
        }
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * 关闭权限窗口
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    /**
     * 请求位置服务权限
     */
    private void requestLocationPermission() {
        // Only Android Q and later request permission at runtime here. On older versions, Wi-Fi
        // info comes from broadcasts and onResume does nothing.
        if (VersionUtils.isAndroidQOrLater()) {
            permissionSubscription = PermissionUtils.locationObservable(getActivity())
                    .subscribe(granted -> onLocationPermissionGranted(granted), error -> onLocationPermissionDenied(error));
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Main-looper handler shared by the progress loop, the timeout and onText's delayed call.
        // On timeout it restores the form, shows the failure dialog, drops queued type-two sender
        // messages and stops provisioning.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        updateProgress(SocketNetworkFragment.this, msg.arg1);
                        break;
                    case MSG_TIMEOUT:
                        hideLoadingView(SocketNetworkFragment.this);
                        showConnectFailure(SocketNetworkFragment.this);
                        BluetoothConnectUtils.getTypeTwoSender().clearMessages();
                        cancelProvisioning(SocketNetworkFragment.this);
                        break;
                    default:
                        break;
                }
            }
        };
        // Without arguments, bindType stays 0 (an AP type), timeoutMillis stays 60 s and no
        // Bluetooth callback is set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bindType = bundle.getInt("smart_config_bind_type");
            modelName = bundle.getString("smart_config_model_name");
            // 根据型号和通道，动态修改配网的超时时间
            timeoutMillis = getTimeoutMillis();
            // In Bluetooth mode, supported models register callback with the type-two sender.
            // Other models register it with the BluFi client, if one exists.
            if (isWifiMode()) {
                // 注册事件回调
                if (DeviceUtils.isSupportedDevice(modelName)) {
                    BluetoothConnectUtils.getTypeTwoSender().setCallback(callback);
                } else {
                    blufi.espressif.BlufiClient connection = BluetoothConnectUtils.getConnection();
                    if (connection != null) {
                        connection.setBlufiCallback(callback);
                    }
                }
            }
        }
        // The receiver and the permission request are set up in every mode, possibly before the
        // view exists; handleWifiInfo checks ssidText for null.
        registerWifiReceiver();
        requestLocationPermission();
    }

    /**
     * 获取超时时间
     *
     * @return 超时时间
     */
    public final int getTimeoutMillis() {
        int timeoutMillis;
        // Order matters: types 3 and 4 also pass isApMode, so the BLE check must come first to
        // give them 120 s instead of 60 s.
        if (isBleMode()) {
            timeoutMillis = DEFAULT_TIMEOUT_MS * 2;
        } else if (isApMode()) {
            timeoutMillis = DEFAULT_TIMEOUT_MS;
        } else if (isWifiMode() && DeviceUtils.isSupportedDevice(modelName)) {
            timeoutMillis = Q2PRO_TIMEOUT_MS;
        } else {
            timeoutMillis = WIFI_TIMEOUT_MS;
        }
        return timeoutMillis;
    }

    /**
     * 获取连接失败的帮助文档url地址
     *
     * @return 返回连接失败的帮助文档url地址
     */
    public final String getHelpUrl() {
        final String helpUrl;
        // Makes the same choice as ConfigCallback.getLinkUrl except in the supported-model branch,
        // which opens a different page here.
        if (isApMode()) {
            helpUrl = "http://url.vendor.example/dsaWHr";
        } else if (SmartPlugApi.isP8OrP8ProModel(modelName)) {
            helpUrl = "http://url.vendor.example/YJrIbs";
        } else if (DeviceUtils.isSupportedDevice(modelName)) {
            helpUrl = "http://url.vendor.example/ItYXXt";
        } else {
            helpUrl = "http://url.vendor.example/HHZJXr";
        }
        return helpUrl;
    }

    /**
     * 是否是蓝牙模式
     *
     * @return 返回蓝牙模式结果
     */
    public final boolean isBleMode() {
        return bindType == 4 || bindType == 3;
    }

    /**
     * 是否是ap模式
     *
     * @return 是否是ap模式结果
     */
    public final boolean isApMode() {
        // Includes the BLE types 3 and 4. Callers that treat them differently test isBleMode
        // first.
        return bindType == 0 || bindType == 2 || bindType == 3 || bindType == 4;
    }

    /**
     * 是否是wifi模式
     *
     * @return 返回wifi模式结果
     */
    public final boolean isWifiMode() {
        return bindType == 1;
    }

    /**
     * 创建碎片
     *
     * @param inflater           参数
     * @param container          参数
     * @param savedInstanceState 参数
     * @return 根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so returning to this fragment reuses it with its
        // field values and listeners.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.set_socket_ui, null);
            initViews();
        }
        return rootView;
    }

    /**
     * 恢复碎片
     */
    @Override
    public void onResume() {
        super.onResume();
        // With permission, the SSID is read on the first resume in Bluetooth mode and on every
        // resume in other modes, so a network changed in settings shows up. Without permission, it
        // asks again only when returning from location settings.
        if (VersionUtils.isAndroidQOrLater()) {
            boolean state = PermissionUtils.hasLegacyPermissions(getActivity(),
                    PermissionUtils.getLocationPermissions());
            if (state) {
                if (firstResume || !isWifiMode()) {
                    firstResume = false;
                    fetchWifiInfo();
                }
            } else if (locationSettingsOpened) {
                locationSettingsOpened = false;
                requestLocationPermission();
            }
        }
    }

    /**
     * 销毁碎片
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task's own subscriptions are disposed separately by destroy below.
        RxUtils.disposeAll(permissionSubscription, deviceInfoSubscription, initSubscription);
        BluetoothConnectUtils.getTypeTwoSender().clearMessages();
        dismissPermissionDialog();

        if (receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(wifiStateReceiver);
        }

        if (provisionTask != null) {
            provisionTask.destroy();
        }

        removeProgressMessage();
        removeTimeoutMessage();

        // Only Bluetooth mode holds a link to the plug, so only it disconnects.
        if (isWifiMode()) {
            BluetoothConnectUtils.disconnect();
        }
    }

    /**
     * 移除进度条
     */
    private void removeProgressMessage() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * 移除超时
     */
    private void removeTimeoutMessage() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
    }

    /**
     * 隐藏等待界面
     *
     * @param activity 碎片
     */
    private static void hideLoadingView(SocketNetworkFragment activity) {
        // Static forwarders like this give ProvisionTask, the handler and ConfigCallback one route
        // to the fragment's private members through an explicit instance.
        activity.showContentView();
    }

    /**
     * 显示连接失败对话框
     *
     * @param activity 碎片
     */
    private static void showConnectFailure(SocketNetworkFragment activity) {
        activity.showConnectFailDialog();
    }

    /**
     * 更新进度
     *
     * @param activity 碎片
     * @param value    信息
     */
    private static void updateProgress(SocketNetworkFragment activity, int value) {
        activity.advanceProgress(value);
    }

    /**
     * 移除超时消息
     *
     * @param activity 碎片
     */
    private static void cancelTimeout(SocketNetworkFragment activity) {
        activity.removeTimeoutMessage();
    }

    /**
     * 取消配网
     *
     * @param activity 碎片
     */
    private static void cancelProvisioning(SocketNetworkFragment activity) {
        // Sets cancelled, destroys the task and drops it. startBinding and the timeout handler
        // rely on all three effects.
        activity.stopProvisioning();
    }

    /**
     * 判断是否取消
     *
     * @param activity 碎片
     * @return 返回取消结果
     */
    private static boolean cancelled(SocketNetworkFragment activity) {
        // Read by onDeviceSearchResult to drop results that arrive after stopProvisioning.
        return activity.cancelled;
    }

    /**
     * 返回超时定时器
     *
     * @param activity 碎片
     * @return 返回定时器
     */
    private static Handler getTimeoutHandler(SocketNetworkFragment activity) {
        return activity.timeoutHandler;
    }

    /**
     * 设置序列号获取状态
     *
     * @param activity 碎片
     * @param value    值
     */
    private static void setSnReceived(SocketNetworkFragment activity, boolean value) {
        activity.snReceived = value;
    }

    /**
     * 设置ble初始化状态
     *
     * @param activity 碎片
     * @param value    值
     */
    private static void setBleInitialized(SocketNetworkFragment activity, boolean value) {
        activity.bleInitialized = value;
    }

    private static void setNetworkConfigured(SocketNetworkFragment activity, boolean value) {
        activity.networkConfigured = value;
    }

    private static boolean isNetworkConfigured(SocketNetworkFragment activity) {
        return activity.networkConfigured;
    }

    private static void setPasswordVisible(SocketNetworkFragment activity, boolean value) {
        activity.passwordVisible = value;
    }

    private static boolean isPasswordVisible(SocketNetworkFragment activity) {
        return activity.passwordVisible;
    }

    private static ImageButton getEyeButton(SocketNetworkFragment activity) {
        return activity.eyeButton;
    }

    private static EditText getPasswordEdit(SocketNetworkFragment activity) {
        return activity.passwordEdit;
    }

    private static boolean isApModeOf(SocketNetworkFragment activity) {
        return activity.isApMode();
    }

    /**
     * 获取机型
     *
     * @param activity 碎片
     * @return 返回机型
     */
    private static String getModelName(SocketNetworkFragment activity) {
        return activity.modelName;
    }

    /**
     * 获取加载进度条
     *
     * @param activity 碎片
     * @return 返回加载进度条
     */
    private static CircularProgressView getLoadingProgress(SocketNetworkFragment activity) {
        return activity.loadingProgress;
    }

    private static void setInitSubscription(SocketNetworkFragment activity, io.reactivex.disposables.Disposable value) {
        activity.initSubscription = value;
    }

    private static void setDeviceInfoSubscription(SocketNetworkFragment activity, io.reactivex.disposables.Disposable value) {
        activity.deviceInfoSubscription = value;
    }

    private static void setFirstResume(SocketNetworkFragment activity, boolean value) {
        activity.firstResume = value;
    }

    private static void onWifiStateChanged(SocketNetworkFragment activity) {
        activity.fetchWifiInfo();
    }

    private static void onWifiInfoChanged(SocketNetworkFragment activity, WifiInfo wifiInfo) {
        activity.handleWifiInfo(wifiInfo);
    }

    private static void confirmNetwork(SocketNetworkFragment activity) {
        activity.onConfirmClick();
    }

    private static void launchWifiSettings(SocketNetworkFragment activity) {
        activity.openWifiSettings();
    }

    /**
     * Shows the same dialog as showConnectFailure; ConfigCallback uses this one.
     */
    private static void showDisconnectFailure2(SocketNetworkFragment activity) {
        activity.showConnectFailDialog();
    }

    /**
     * Self-rescheduling progress animation. Each MSG_PROGRESS shows value percent, then posts
     * value + 1, and it stops once a message carries 100. Starting from showLoadingView at 1, the
     * messages carry 2..100, so 99 delays are summed. For AP types 0 and 2: 88 × 550 ms (values
     * 2..89) + 11 × 700 ms (90..100) = 56.1 s, just inside the 60 s timeout. For BLE types 3 and
     * 4: 88 × 1100 + 11 × 1400 = 112.2 s, just inside their 120 s timeout.
     */
    private void advanceProgress(int value) {
        if (value < 100) {
            if (loadingProgress == null) {
                return;
            }

            loadingProgress.setProgress(value / 100f);

            value += 1;

            // The new value travels in arg1, so handleMessage passes it back here for the next
            // step.
            Message message = Message.obtain(timeoutHandler);
            message.what = MSG_PROGRESS;
            message.arg1 = value;
            final long delay;
            if (isBleMode()) {
                if (value >= 90) {
                    delay = 1400;
                } else {
                    delay = 1100;
                }
            } else if (isApMode()) {
                if (value >= 90) {
                    delay = 700;
                } else {
                    delay = 550;
                }
            } else {
                // Only types outside AP and BLE reach this branch, mainly bindType 1, so the step
                // scales with timeoutMillis.
                delay = calcProgressDelay(value);
            }
            timeoutHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * 计算进度条的延时
     * 每次延时为超时时间的1/120，进度达到80后延时加倍。
     *
     * @param value 当前进度
     * @return 延时时间
     */
    private long calcProgressDelay(int value) {
        // Example: 25 s gives 208 ms per step and 416 ms from 80 up. For the messages carrying
        // 2..100 that is 78 × 208 + 21 × 416 = 24,960 ms, just under the timeout. With 120 s it is
        // 78 × 1000 + 21 × 2000 = 120,000 ms.
        long delay = timeoutMillis / 120;

        if (value >= 80) {
            delay *= 2;
        }

        return delay;
    }

    /**
     * 注册wifi广播
     */
    private void registerWifiReceiver() {
        // Set before registering, so onDestroy unregisters exactly once.
        receiverRegistered = true;

        final IntentFilter networkFilter;
        networkFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        ReceiverRegistrar.registerReceiver(
                getActivity(),
                wifiStateReceiver,
                networkFilter);
    }

    /**
     * 处理获取到的wifi信息
     *
     * @param info 信息
     */
    private void handleWifiInfo(WifiInfo info) {
        // A null WifiInfo, which can come from a broadcast before Android Q, during a running
        // attempt that was not cancelled means the phone left Wi-Fi. The attempt is stopped, the
        // user is told, and the form is restored.
        if (info == null) {
            if (provisionTask != null && !cancelled) {
                stopProvisioning();
                showDialogConfirm(R.string.wifi_disconnected_changed);
                showContentView();
            }
            return;
        }

        String ssid = info.getSSID();

        // An unknown SSID with location services off means the name cannot be read, so the user is
        // asked to enable location.
        if (UNKNOWN_SSID.equalsIgnoreCase(ssid) && !WifiUtils.isNetworkLocationEnabled(getActivity())) {
            showPermissionDialog();
        }
        bssid = info.getBSSID();

        // Android wraps SSIDs that decode as UTF-8 in double quotes. Example: "\"Home\"" becomes
        // Home.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        // The field keeps its value only when the SSID is unknown, Wi-Fi is disconnected and the
        // mode is Bluetooth, so a name the user entered is not replaced by the placeholder.
        if (ssidText != null && (!UNKNOWN_SSID.equalsIgnoreCase(ssid) || NetworkUtils.isWifiConnected(getActivity()) || !isWifiMode())) {
            ssidText.setText(ssid);
            // submitNetworkConfig sends these raw bytes unless onConfirmClick cleared the tag.
            ssidText.setTag(com.espressif.iot.esptouch.util.ByteUtil.getBytesByString(ssid));
        }
    }

    /**
     * Collects UI clicks and the device replies for Bluetooth mode. For BluFi devices the flow
     * goes status, then get_dev_info, then bind parameters, then set_client_init, then the naming
     * screen. For supported models, the type-two sender reports network status and a serial
     * number, which opens the name and password screen.
     */
    public class ConfigCallback extends BluFiCallbackWrapper implements View.OnClickListener, BleCallback {
        /**
         * Serial number of the device being bound, set by requestBindParams.
         */
        public String sn;

        /**
         * 网络状态回调
         *
         * @param device 设备
         * @param state  状态
         * @param enable 是否可用
         */
        @Override
        public void onNetStatus(BleDevice device, int state, boolean enable) {
            // Once a supported device reports that the network is up, its status is queried; the
            // serial number then arrives in onText.
            if (enable && DeviceUtils.isSupportedDevice(getModelName(SocketNetworkFragment.this))) {
                BluetoothConnectUtils.getTypeTwoSender().queryStatus();
            }
        }

        /**
         * 收到序列号
         *
         * @param text 序列号
         */
        @Override
        public void onText(String text) {
            long duration = 0;
            // Overseas Q1 devices first receive the resolved API hosts, and the screen change
            // waits 1000 ms. Otherwise onSnReady is posted with no delay on the main handler.
            if (SessionState.isOverseas() && DeviceUtils.isQ1(getModelName(SocketNetworkFragment.this))) {
                duration = 1000;
                HostResolver resolver = HostResolver.getInstance();
                String apiHost = resolver.replaceHost("api.vendor.example");
                String altApiHost = resolver.replaceHost("api-std.vendor.example");
                BluetoothConnectUtils.getTypeTwoSender().setServerHosts(apiHost, altApiHost);
            }

            getTimeoutHandler(SocketNetworkFragment.this).postDelayed(() -> onSnReady(text), duration);
        }

        /**
         * 设备状态回调
         *
         * @param connection 连接
         * @param status     状态
         * @param response   回复
         */
        @Override
        public void onDeviceStatusResponse(blufi.espressif.BlufiClient connection, int status, blufi.espressif.response.BlufiStatusResponse response) {
            super.onDeviceStatusResponse(connection, status, response);
            // The device's station link to Wi-Fi ends the first stage. The flag ensures the
            // device-info request goes out only once, even if more status replies follow.
            if (status == 0 && response != null && response.isStaConnectWifi()) {
                AppLog.info(AppLog.tag, "setNetWork>>>onDeviceStatusResponse>>>success>>>" + response.generateValidInfo());
                if (!isNetworkConfigured(SocketNetworkFragment.this)) {
                    SmartPlugApi.sendGetDevInfo();
                    setNetworkConfigured(SocketNetworkFragment.this, true);
                }
            }
        }

        /**
         * 配置参数发送回调
         *
         * @param connection 连接
         * @param status     状态
         */
        @Override
        public void onPostConfigureParams(blufi.espressif.BlufiClient connection, int status) {
            super.onPostConfigureParams(connection, status);
            if (status == 0) {
                // 写入成功
                AppLog.info(AppLog.tag, "setNetWork>>>onPostConfigureParams>>>success>>>" + status);
            } else {
                // 写入失败
                AppLog.info(AppLog.tag, "setNetWork>>>onPostConfigureParams>>>error>>>" + status);
            }
        }

        /**
         * 消息请求
         *
         * @param connection 连接
         * @param status     状态
         * @param data       接收到的数据
         */
        @Override
        public void onReceiveCustomData(blufi.espressif.BlufiClient connection, int status, byte[] data) {
            super.onReceiveCustomData(connection, status, data);
            if (status == 0) {
                // Replies are JSON text. A null parse result, a non-zero result or an empty
                // function is ignored, and the timeout ends the attempt if nothing else follows.
                String text = new String(data);
                AppLog.info(AppLog.tag, "setNetWork>>>onReceiveCustomData>>>success>>>" + text);

                SocketAddInfo info = SmartPlugJsonParser.fillSocketAddInfo(null, text);
                if (info == null) {
                    return;
                }
                if (info.getResult() == 0) {
                    String func = info.getFunction();
                    if (TextUtils.isEmpty(func)) {
                        return;
                    }

                    // get_dev_info answers the request from onDeviceStatusResponse;
                    // set_client_init answers saveBindParams.
                    if ("get_dev_info".equalsIgnoreCase(func)) {
                        bindDevice(info);
                    } else if ("set_client_init".equalsIgnoreCase(func)) {
                        onClientInitSuccess();
                    }
                }
            } else {
                AppLog.info(AppLog.tag, "setNetWork>>>onReceiveCustomData>>>error>>>" + status);
            }
        }

        /**
         * 点击操作
         *
         * @param view 参数
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.change_wifi) {
                // Reset so onResume reloads the SSID after the user returns from Wi-Fi settings,
                // also in Bluetooth mode.
                setFirstResume(SocketNetworkFragment.this, true);
                launchWifiSettings(SocketNetworkFragment.this);
            } else if (id == R.id.show_open_eye) {
                // Toggles the stored flag and applies it to both the password field and the eye
                // icon.
                setPasswordVisible(SocketNetworkFragment.this, !isPasswordVisible(SocketNetworkFragment.this));
                ViewUtils.setPasswordVisible(isPasswordVisible(SocketNetworkFragment.this),
                        getPasswordEdit(SocketNetworkFragment.this), getEyeButton(SocketNetworkFragment.this));
            } else if (id == R.id.confirm) {
                confirmNetwork(SocketNetworkFragment.this);
            } else if (id == R.id.link_text) {
                LinkOpener.openInBrowser(getLinkUrl(), getActivity());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * 获取链接地址
         *
         * @return 返回链接地址
         */
        public final String getLinkUrl() {
            final String url;
            if (isApModeOf(SocketNetworkFragment.this)) {
                url = "http://url.vendor.example/dsaWHr";
            } else if (SmartPlugApi.isP8OrP8ProModel(getModelName(SocketNetworkFragment.this))) {
                url = "http://url.vendor.example/YJrIbs";
            } else if (DeviceUtils.isSupportedDevice(getModelName(SocketNetworkFragment.this))) {
                url = "http://url.vendor.example/XHXHbc";
            } else {
                url = "http://url.vendor.example/HHZJXr";
            }
            return url;
        }

        /**
         * 绑定设备
         *
         * @param addInfo 信息
         */
        public final void bindDevice(SocketAddInfo addInfo) {
            // Marks the second stage as reached before the network calls, so a later failure
            // dialog names the init stage.
            setSnReceived(SocketNetworkFragment.this, true);
            // The subscription is stored on the fragment so onDestroy disposes it. Verified
            // parameters are written to the device; any error goes to onBindError.
            setDeviceInfoSubscription(SocketNetworkFragment.this, io.reactivex.Flowable.just(addInfo)
                    .flatMap(deviceInfo -> requestBindParams(deviceInfo))
                    .flatMap(bindParams -> SocketBindHelper.verifyBindParams(bindParams))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(bindParams -> saveBindParams(bindParams), error -> onBindError(error)));
        }

        /**
         * 请求绑定参数
         *
         * @param deviceInfo 设备信息
         * @return 返回绑定参数
         * @throws Exception 捕获异常处理
         */
        public final org.reactivestreams.Publisher<SocketBindParams> requestBindParams(SocketAddInfo deviceInfo) throws Exception {
            sn = deviceInfo.getSn();
            return SocketBindHelper.bindSocketWithDefaultModel(SocketNetworkFragment.this, deviceInfo, false);
        }

        /**
         * 保存绑定参数
         *
         * @param bindParams 绑定参数
         * @throws Exception 捕获异常处理
         */
        public final void saveBindParams(SocketBindParams bindParams) throws Exception {
            // The device's set_client_init reply, handled in onReceiveCustomData, completes the
            // sequence.
            SmartPlugApi.sendSetClientInit(bindParams, sn);
        }

        /**
         * 绑定错误
         *
         * @param error 错误
         * @throws Exception 捕获异常处理
         */
        public final void onBindError(Throwable error) throws Exception {
            // Like ProvisionTask.onBindError: 3003 shows the already-bound dialog, other failures
            // show the connect-failure dialog, and the code or message is reported for sn.
            if (error instanceof ApiException) {
                int code = ((ApiException) error).getErrorCode();
                if (code == 3003) {
                    AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                            "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u5931\u8d25");
                    showDialogConfirm(R.string.socket_have_been_bind);
                } else {
                    showDisconnectFailure2(SocketNetworkFragment.this);
                }
                hideLoadingView(SocketNetworkFragment.this);
                SmartPlugApi.notifyPlugMessage(sn, code);
            } else {
                showDisconnectFailure2(SocketNetworkFragment.this);
                hideLoadingView(SocketNetworkFragment.this);
                SmartPlugApi.notifyPlugText(sn, error.getLocalizedMessage());
            }
        }

        /**
         * 绑定成功
         *
         * @param integer 结果
         * @throws Exception 捕获异常处理
         */
        public final void onBindSuccess(Integer integer) throws Exception {
            // Opens the naming screen with sn but without VERSION2, unlike the ProvisionTask path.
            if (getLoadingProgress(SocketNetworkFragment.this) != null) {
                getLoadingProgress(SocketNetworkFragment.this).setProgress(1.0f);
            }
            hideLoadingView(SocketNetworkFragment.this);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            startFragment(SetSocketNameFragment.class, bundle);
        }

        /**
         * 获取到序列号成功
         *
         * @param sn 序列号
         */
        public final void onSnReady(String sn) {
            if (getLoadingProgress(SocketNetworkFragment.this) != null) {
                getLoadingProgress(SocketNetworkFragment.this).setProgress(1.0f);
            }
            hideLoadingView(SocketNetworkFragment.this);
            Bundle bundle = new Bundle();
            bundle.putString("SN", sn);
            // This path opens the name and password screen under the key SN instead of the socket
            // naming screen.
            startFragment(SetNamePwdFragment.class, bundle);
        }

        /**
         * 设备初始化完成
         */
        public final void onClientInitSuccess() {
            // Final stage. The timeout is removed so it cannot fire during the 2 s pause before
            // onBindSuccess, and the subscription is kept on the fragment so onDestroy disposes
            // it.
            setBleInitialized(SocketNetworkFragment.this, true);
            AnalyticsHelper.recordKeyValue("\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0",
                    "\u63d2\u5ea7/\u63d2\u7ebf\u677f\u6dfb\u52a0_\u6dfb\u52a0\u6210\u529f");
            cancelTimeout(SocketNetworkFragment.this);
            setInitSubscription(SocketNetworkFragment.this, io.reactivex.Flowable.just(1).delay(2L, TimeUnit.SECONDS)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(integer -> onBindSuccess(integer), new LogErrorConsumer()));
        }
    }

    /**
     * 发送网络配置信息
     */
    public final void submitNetworkConfig() {
        String ssid = ssidText.getText().toString();
        String password = passwordEdit.getText().toString();

        // The tag holds the bytes from handleWifiInfo. When onConfirmClick cleared it, the typed
        // text is encoded instead.
        byte[] ssidBytes = ssidText.getTag() == null ? com.espressif.iot.esptouch.util.ByteUtil.getBytesByString(ssid) : (byte[]) ssidText.getTag();
        byte[] passwordBytes = com.espressif.iot.esptouch.util.ByteUtil.getBytesByString(password);
        // BSSID text such as aa:bb:cc:dd:ee:ff is parsed to bytes. An empty BSSID gives an empty
        // array, which the check below rejects.
        byte[] bssidBytes = TextUtils.isEmpty(bssid) ? new byte[0] : com.espressif.iot.esptouch.util.TouchNetUtil.parseBssid2bytes(bssid);
        // CONFIG_VERSION doubles as the device-count text, and the single byte 1 turns on package
        // broadcast in the search task.
        byte[] countBytes = CONFIG_VERSION.getBytes();
        byte[] searchBytes = {1};

        // Both the SSID and the BSSID must be known, in every mode. Otherwise nothing starts and
        // no timeout is armed.
        if (ssidBytes == null || ssidBytes.length <= 0 || bssidBytes == null || bssidBytes.length <= 0) {
            showToast(R.string.wifi_not_connect);
            return;
        }
        // Loading starts before sending, so the timeout covers the whole attempt.
        showLoadingView();
        if (isWifiMode()) {
            // Supported models get the callback attached again before configureWifi. Other models
            // send the SSID bytes and password over the BluFi link.
            if (DeviceUtils.isSupportedDevice(modelName)) {
                BluetoothConnectUtils.getTypeTwoSender().setCallback(callback);
                BluetoothConnectUtils.getTypeTwoSender().configureWifi(ssid, password);
            } else {
                BluetoothConnectUtils.sendData(ssidBytes, password);
            }
        } else {
            byte mode = (byte) bindType;
            byte[][] requestDatas = {ssidBytes, bssidBytes, passwordBytes, countBytes, searchBytes, {mode}};
            // Cleared so that results from the new task are not dropped because of an earlier
            // stop.
            cancelled = false;

            provisionTask = new ProvisionTask(SocketNetworkFragment.this);
            provisionTask.start(requestDatas);
        }
    }
}

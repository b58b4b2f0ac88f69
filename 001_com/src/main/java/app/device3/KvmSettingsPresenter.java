/*
 * Presenter that starts Rx requests against one remote device and pushes the parsed results to the
 * attached view. Each public handler builds one request through SunloginApi, NetWorkInfoFetcher or
 * DeviceUtils, stores its Disposable in a field, and hands the result through applyMainSchedulers
 * to a private callback. Every callback checks getView() for null again, since the view can be
 * detached before the response arrives. Raw responses are JSON strings whose err_no is 0 on
 * success, and the reboot and unbind handlers also treat 1 as a request for a password. onRefresh
 * cancels whatever is still pending.
 */
package app.device3;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.device2.DeviceInfoUtils;
import app.device2.RemoteDataParser;
import app.parser.JsonRequests;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.SunloginApi;
import io.reactivex.disposables.Disposable;
import rx.support.LogErrorConsumer;

import java.util.HashMap;

import org.json.JSONObject;

public class KvmSettingsPresenter extends RemoteDeviceActions.RemoteDevicePresenter<RemoteDeviceActions.RemoteDeviceView> {
    /**
     * One field per request kind, each holding the most recent subscription; the handlers
     * overwrite it on every call, and onRefresh is the only method here that disposes them.
     */
    public Disposable upgradeSubscription;
    public Disposable netInfoSubscription;
    public Disposable deleteSubscription;
    public Disposable restartSubscription;
    public Disposable toggleSubscription;
    public Disposable apSwitchSubscription;
    public Disposable wakeupStatusSubscription;
    public Disposable netModeSubscription;
    
    /**
     * Created once in the constructor and used only by onDelete to fetch network info.
     */
    public NetWorkInfoFetcher networkApi;

    public Disposable kvmInfoSubscription;

    public KvmSettingsPresenter() {
        this.networkApi = new NetWorkInfoFetcher();
    }

    @Override
    public void onRefresh() {
        // Disposing stops pending callbacks from reaching the view. RxUtils handles the eight
        // fields passed here, and netModeSubscription is disposed separately behind its own null
        // check.
        RxUtils.disposeAll(upgradeSubscription,
                netInfoSubscription,
                deleteSubscription,
                restartSubscription,
                toggleSubscription,
                apSwitchSubscription,
                wakeupStatusSubscription,
                kvmInfoSubscription);
        if (netModeSubscription != null) {
            netModeSubscription.dispose();
        }
    }

    @Override
    public void onOpenRemote(RemoteDevice remoteDevice) {
        AppLog.info(AppLog.tag, "ap_switch>>>>>>>>");
        // Reads the hotspot state. Parse errors are caught inside parseApSwitchState and turn into
        // the default state, so they do not reach onApSwitchError.
        apSwitchSubscription = SunloginApi.getHostap(remoteDevice)
                .map(rsq -> queryApSwitch(remoteDevice, rsq))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onApSwitchResult, KvmSettingsPresenter::onApSwitchError);
    }

    private Boolean queryApSwitch(RemoteDevice remoteDevice, String rsq) throws Exception {
        return parseApSwitchState(remoteDevice, rsq);
    }

    private void onApSwitchResult(Boolean enable) throws Exception {
        AppLog.info(AppLog.tag, "ap_switch>>>>" + enable);
        if (getView() != null) {
            getView().setWifiEnabled(enable);
        }
    }

    private static void onApSwitchError(Throwable error) throws Exception {
        AppLog.info(AppLog.tag, "ap_switch>>> fail" + error.getMessage());
    }

    @Override
    public void onCloseRemote(RemoteDevice remoteDevice) {
        // Fetches network info and network mode in one batch request; a failed request falls back
        // to onDeviceSelected, and so does a parse failure.
        kvmInfoSubscription = SunloginApi.fetchNetInfoBatch(remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(res -> parseKvmInfo(remoteDevice, res),
                        err -> onKvmInfoError(remoteDevice, err));
    }

    /**
     * Expects {"data":{"results":{"get_net_info":{...},"get_net_mode":{...}}}}. If data or results
     * is missing, the method returns without a view call, while malformed JSON goes to the catch
     * below. Both result entries are optional and handled independently, so one response can
     * update both the network info and the error code.
     */
    private void parseKvmInfo(RemoteDevice remoteDevice, String res) throws Exception {
        if (getView() == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(res).optJSONObject("data");
            if (json == null) {
                return;
            }
            JSONObject results = json.optJSONObject("results");
            if (results != null) {
                if (results.has("get_net_info")) {
                    JSONObject netInfoJson = results.optJSONObject("get_net_info");
                    if (netInfoJson != null) {
                        // Network info is shown only when its own err_no is 0. A nonzero code
                        // leaves the view unchanged, unlike get_net_mode below.
                        if (JsonRequests.getIntValue(netInfoJson, "err_no") == 0) {
                            // The sub-object is turned back into a string because parseNetWorkInfo
                            // takes raw JSON text.
                            NetWorkInfo networkInfo = NetWorkInfoFetcher.parseNetWorkInfo(netInfoJson.toString());
                            if (getView() != null) {
                                getView().showNetWorkInfo(networkInfo);
                            }
                        }
                    }
                }
                // Worked cases: {"err_no":0,"mode":2} shows code 2, {"err_no":0} shows 0 through
                // optInt's default, and a nonzero err_no or a non-object value also shows 0.
                if (results.has("get_net_mode")) {
                    JSONObject netModeJson = results.optJSONObject("get_net_mode");
                    if (netModeJson != null) {
                        if (JsonRequests.getIntValue(netModeJson, "err_no") == 0) {
                            int mode = netModeJson.optInt("mode", 0);
                            if (getView() != null) {
                                getView().showErrorCode(mode);
                            }
                        } else {
                            if (getView() != null) {
                                getView().showErrorCode(0);
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().showErrorCode(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure falls back the same way as a failed request in onKvmInfoError.
            AppLog.info(AppLog.tag, "getBatchKvmInfo parse error >>>" + e.getMessage());
            if (getView() != null) {
                getView().onDeviceSelected(remoteDevice);
            }
        }
    }

    private void onKvmInfoError(RemoteDevice remoteDevice, Throwable err) throws Exception {
        AppLog.info(AppLog.tag, "getBatchKvmInfo fail >>>" + err.getMessage());
        if (getView() != null) {
            getView().onDeviceSelected(remoteDevice);
        }
    }

    @Override
    public void onDelete(RemoteDevice remoteDevice) {
        // Fetches only the network info and passes it to showNetWorkInfo; errors go to
        // LogErrorConsumer.
        netInfoSubscription = networkApi.fetchNetWorkInfo(remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onNetWorkInfo, new LogErrorConsumer());
    }

    private void onNetWorkInfo(NetWorkInfo networkInfo) throws Exception {
        if (getView() != null) {
            getView().showNetWorkInfo(networkInfo);
        }
    }

    @Override
    public void onRename(RemoteDevice remoteDevice) {
        // Fetches the network mode alone; onNetMode shows the result through showErrorCode.
        netModeSubscription = SunloginApi.fetchNetMode(remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onNetMode, new LogErrorConsumer());
    }

    /**
     * getInt throws when mode is missing or cannot be converted, and the view is then not updated.
     * A mode of -1 is shown as 0: {"mode":-1} gives showErrorCode(0), while {"mode":3} gives 3.
     */
    private void onNetMode(String netModeResponse) throws Exception {
        JSONObject json = new JSONObject(netModeResponse);
        int mode = json.getInt("mode");
        if (mode == -1) {
            mode = 0;
        }
        if (getView() != null) {
            getView().showErrorCode(mode);
        }
    }

    @Override
    public void onRemoteInfo(RemoteDevice remoteDevice) {
        // Without a remote id no request is made, and wakeupStatusSubscription keeps its old
        // value.
        String sunloginRemoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
        if (TextUtils.isEmpty(sunloginRemoteId)) {
            return;
        }
        // parseQ5Status turns the remote info into a WakeupDeviceStatus. onErrorReturn replaces a
        // failed fetch or parse with RemoteDataParser's default status, so the view still receives
        // network info, and onQ5StatusError only sees errors raised after that point.
        wakeupStatusSubscription = SunloginApi.fetchRemoteInfo(sunloginRemoteId)
                .flatMap(RemoteDataParser::parseQ5Status)
                .onErrorReturn(KvmSettingsPresenter::wakeupStatusFallback)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onWakeupStatus, KvmSettingsPresenter::onQ5StatusError);
    }

    private static WakeupDeviceStatus wakeupStatusFallback(Throwable error) throws Exception {
        return RemoteDataParser.defaultWakeupStatus();
    }

    private void onWakeupStatus(WakeupDeviceStatus deviceStatus) throws Exception {
        if (getView() != null) {
            getView().showNetWorkInfo(deviceStatus.getNetWorkInfo());
        }
    }

    private static void onQ5StatusError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "getQ5Status error>>>>>>>" + throwable.getLocalizedMessage());
    }

    @Override
    public void onConnect(Activity activity, RemoteDevice remoteDevice) {
        // Offline devices get no request, so the view receives no onResult call.
        if (DeviceInfoUtils.isStatusOnline(remoteDevice)) {
            upgradeSubscription = DeviceUtils.fetchDeviceDetails(remoteDevice)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(deviceDetails -> onUpgradeInfo(remoteDevice, activity, deviceDetails),
                            new LogErrorConsumer());
        }
    }

    /**
     * Chooses the onResult code from the isupgrade flag and a per-device preference keyed by the
     * license key plus ":version". Worked cases: "1" with the preference false gives onResult(0,
     * result, true); "1" with it true gives onResult(4, result, true); "0" or a missing value
     * gives onResult(4, result, false). A null map produces no call.
     */
    private void onUpgradeInfo(RemoteDevice remoteDevice, Activity activity, HashMap result) throws Exception {
        if (result != null) {
            if (getView() != null) {
                String isUpgrade = (String) result.get("isupgrade");
                boolean isCached = MmkvPreferences.getBoolean2(DeviceInfoUtils.getLicenseKey(remoteDevice) + ":" + "version",
                        false,
                        activity);
                boolean upgrade = "1".equals(isUpgrade);
                if (upgrade && !isCached) {
                    ((RemoteDeviceActions.RemoteDeviceView) getView()).onResult(0,
                            result,
                            true);
                } else {
                    ((RemoteDeviceActions.RemoteDeviceView) getView()).onResult(4,
                            result,
                            upgrade);
                }
            }
        }
    }

    @Override
    public void onShareWith(Activity activity, RemoteDevice remoteDevice, String password) {
        // hideProgress is called before the reboot request is sent, not when it finishes.
        if (getView() != null) {
            getView().hideProgress();
        }
        restartSubscription = SunloginApi.rebootDevice(remoteDevice, password)
                .map(rsq -> parseRestartErrNo(rsq))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(errno -> onRestartResult(remoteDevice, password, activity, errno),
                        err -> onRestartError(activity, remoteDevice, err));
    }

    /**
     * Every outcome first calls showConnecting. For errno 0, the password is stored under the
     * device's getKvmEnterPassword key, isLoginToMore is reset and the view is restored with
     * release_all_fragment. For errno 1, the device wants a password, so the view is restored with
     * the remote id and is_restart. Any other errno shows the failure toast.
     */
    private void onRestartResult(RemoteDevice remoteDevice, String password, Activity activity, Integer errno) throws Exception {
        if (getView() == null) {
            return;
        }

        getView().showConnecting();
        if (errno == 0) {
            // The password is stored only here, after the device accepted it, so a rejected
            // password is never saved.
            MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(remoteDevice),
                    password,
                    activity);
            getView().showToastMessage(String.format(activity.getString(R.string.kvm_restart_mitebex_success),
                    activity.getString(DeviceUtils.getDeviceNameResId(remoteDevice))));
            MmkvPreferences.putBoolean2("isLoginToMore", false, activity);

            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            getView().onLoadFailed();
            getView().onRestore(false, bundle);
        } else if (errno == 1) {
            getView().showToastMessage(R.string.kvm_need_password);

            Bundle bundle = new Bundle();
            String remoteId = remoteDevice.getRemoteId();
            bundle.putString("KEY_REMOTE_ID", remoteId);
            bundle.putBoolean("is_restart", true);
            getView().onRestore(true, bundle);
        } else {
            getView().showToastMessage(String.format(activity.getString(R.string.kvm_restart_mitebex_fail),
                    activity.getString(DeviceUtils.getDeviceNameResId(remoteDevice))));
        }
    }

    /**
     * A failed request ends the same way as an unknown errno: showConnecting, then the failure
     * toast naming the device.
     */
    private void onRestartError(Activity activity, RemoteDevice remoteDevice, Throwable e) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().showConnecting();
        getView().showToastMessage(String.format(activity.getString(R.string.kvm_restart_mitebex_fail),
                activity.getString(DeviceUtils.getDeviceNameResId(remoteDevice))));
    }

    /**
     * Only err_no of the reboot response is used.
     */
    private static Integer parseRestartErrNo(String response) throws Exception {
        return JsonRequests.getIntField(response, "err_no");
    }

    @Override
    public void onSetOnline(RemoteDevice remoteDevice, boolean enable) {
        // Toggles the hotspot, and the response's err_no becomes the argument of onToggleResult.
        toggleSubscription = SunloginApi.setHotspotEnabled(remoteDevice, enable)
                .map(rsq -> parseToggleErrNo(rsq))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onToggleResult,
                        err -> onToggleError(err));
    }

    /**
     * The parameter enable holds err_no here. setLoading(true) happens only for 0, while any other
     * code, like a request failure, gives setLoading(false).
     */
    private void onToggleResult(Integer enable) throws Exception {
        if (getView() != null) {
            getView().setLoading(enable == 0);
        }
    }

    private void onToggleError(Throwable err) throws Exception {
        if (getView() != null) {
            getView().setLoading(false);
        }
    }

    private static Integer parseToggleErrNo(String response) throws Exception {
        return JsonRequests.getIntField(response, "err_no");
    }

    @Override
    public void onSendCommand(Activity activity, RemoteDevice remoteDevice, String password) {
        // onSaveSuccess is called before the unbind request is sent.
        if (getView() != null) {
            getView().onSaveSuccess();
        }
        deleteSubscription = SunloginApi.unbindDevice(remoteDevice, password)
                .map(rsq -> parseDeleteErrNo(rsq))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(errno -> onDeleteResult(remoteDevice, errno),
                        err -> onDeleteError(err));
    }

    /**
     * refreshState runs first for every result. errno 0 calls showDisconnected; errno 1 asks for a
     * password and restores the view with the remote id and is_delete; any other errno shows
     * delete_kvm_fail.
     */
    private void onDeleteResult(RemoteDevice remoteDevice, Integer errno) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().refreshState();
        if (errno == 0) {
            getView().showDisconnected();
        } else if (errno == 1) {
            getView().showToastMessage(R.string.kvm_need_password);

            Bundle bundle = new Bundle();
            String remoteId = remoteDevice.getRemoteId();
            bundle.putString("KEY_REMOTE_ID", remoteId);
            bundle.putBoolean("is_delete", true);
            getView().onRestore(true, bundle);
        } else {
            getView().showToastMessage(R.string.delete_kvm_fail);
        }
    }

    /**
     * A failed request is handled like an unknown errno.
     */
    private void onDeleteError(Throwable err) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().refreshState();
        getView().showToastMessage(R.string.delete_kvm_fail);
    }

    private static Integer parseDeleteErrNo(String response) throws Exception {
        return JsonRequests.getIntField(response, "err_no");
    }

    /**
     * Starts from isAutoApAllowed and overrides it only when err_no is 0 and hostap has an enabled
     * field. Worked cases: {"err_no":0,"hostap":{"enabled":1}} gives true, enabled 0 gives false,
     * and {"err_no":5} keeps the default. JSON errors inside the try are logged and leave the
     * default in place.
     */
    private boolean parseApSwitchState(RemoteDevice remoteDevice, String response) {
        boolean enable = DeviceInfoUtils.isAutoApAllowed(remoteDevice);
        try {
            JSONObject respJson = new JSONObject(response);
            if (JsonRequests.getIntValue(respJson, "err_no") == 0 &&
                    respJson.has("hostap")) {
                JSONObject hostapJson = respJson.getJSONObject("hostap");
                if (hostapJson.has("enabled")) {
                    enable = JsonRequests.getIntValue(hostapJson, "enabled") == 1;
                }
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "ap_switch>>> fail" + e.getMessage());
        }
        return enable;
    }
}

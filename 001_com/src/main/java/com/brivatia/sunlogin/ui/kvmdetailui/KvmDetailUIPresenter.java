/*
 * Presenter for the KVM device detail screen. Each public method starts one asynchronous server
 * request for the given device, moves delivery onto the schedulers from
 * Subscribe.switchSchedulers(), and passes the parsed result to the attached view. Because results
 * can arrive after the screen is gone, each callback checks getView() before touching it. Each
 * request keeps its Disposable in its own field, and destroyDisposable cancels all of them
 * together. Unbind and restart disable their button before the request and turn it back on when
 * any result or error arrives.
 */
package com.brivatia.sunlogin.ui.kvmdetailui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.DeviceInfoParse;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class KvmDetailUIPresenter extends KvmDetailUIContract.AbsKvmDetailUIPresenter<KvmDetailUIContract.IKvmDetailUIView> {
    /**
     * Source of the Wi-Fi network info stream used by getKvmWifiData.
     */
    private KvmDetailUIModel mModel;
    /**
     * One field per request kind. Starting the same request again replaces the stored handle with
     * the new subscription.
     */
    private Disposable disposableWifiModel;
    private Disposable unBindDisposable;
    private Disposable restartDisposable;
    private Disposable switchKKWifiDisposable;
    private Disposable disposableUpgradeVersion;
    private Disposable getApSwitchStatusDisposable;
    private Disposable getQ5StatusDisposable;
    private Disposable netWorkWaysDisposable;
    public KvmDetailUIPresenter() {
        mModel = new KvmDetailUIModel();
    }

    @Override
    public void initVersionData(Activity activity, RemoteDevice device) {
        // Offline devices are not queried, so the version view keeps its current state.
        if (RemoteDeviceUtils.isOnline(device)) {
            disposableUpgradeVersion = KvmOperationUtils.getUpgradeInfo(device)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(map -> {
                        if (map != null) {
                            if (getView() == null) {
                                return;
                            }
                            String isupgrade = map.get("isupgrade");
                            // A per-device flag stored under the device key code plus ":version".
                            // When it is true, an available upgrade is still reported but the
                            // badge is hidden.
                            boolean isShow = SPUtils.getBoolean(RemoteDeviceUtils.getKeyCode(device) + ":version", false, activity);
                            // For example, isupgrade "1" with the flag false shows VISIBLE with
                            // true. With the flag true it passes INVISIBLE with true. isupgrade
                            // "0" passes INVISIBLE with false.
                            if ("1".equals(isupgrade) && !isShow) {
                                getView().updateNewVersionView(View.VISIBLE, map, true);
                            } else {
                                getView().updateNewVersionView(View.INVISIBLE, map, "1".equals(isupgrade));
                            }
                        }
                    }, new DefaultErrorConsumer());
        }
    }

    @Override
    public void getNetWorkWays(RemoteDevice device) {
        netWorkWaysDisposable = RequestServerUtils.getKvmNetWorkWays(device)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    // If the body is not JSON or has no "mode", the exception goes to
                    // DefaultErrorConsumer and the view is not updated.
                    int mode = new JSONObject(s).getInt("mode");
                    //-1表示没有获取网络方式,默认0
                    if (mode == -1) {
                        mode = 0;
                    }
                    if (getView() == null) {
                        return;
                    }
                    getView().showNetWorkSetting(mode);
                }, new DefaultErrorConsumer());
    }

    @Override
    public void getKvmWifiData(RemoteDevice device) {
        disposableWifiModel = mModel.getWifiModel(device)
                .compose(Subscribe.switchSchedulers())
                .subscribe(netWorkInfo -> {
                    if (getView() != null) {
                        // This is the same view method that getQ5Status feeds, so both data
                        // sources fill the same network settings view.
                        getView().initNetWorkSetting(netWorkInfo);
                    }
                }, new DefaultErrorConsumer());
    }


    @Override
    public void getQ5Status(RemoteDevice device) {
        String remoteId = RemoteDeviceUtils.getRemoteId(device);
        // Without a remote id no request is made and no view callback happens.
        if (TextUtils.isEmpty(remoteId)) {
            return;
        }
        getQ5StatusDisposable = RequestServerUtils.getQ5Status(remoteId)
                .flatMap(DeviceInfoParse::parseQ5Statue)
                .onErrorReturn(throwable -> DeviceInfoParse.generateDefaultDeviceStatus())
                .compose(Subscribe.switchSchedulers())
                .subscribe(wakeupDeviceStatus -> {
                            if (getView() != null) {
                                getView().initNetWorkSetting(wakeupDeviceStatus.getNetWorkInfo());
                            }
                        },
                        throwable -> LogUtil.i(LogUtil.TAG, "getQ5Status error>>>>>>>" + throwable.getLocalizedMessage()));
    }

    @Override
    public void unBindKvm(Activity activity, RemoteDevice device, String password) {
        if (getView() != null) {
            // Disabling delete first stops a second unbind while this one runs. Both result
            // branches below enable it again.
            getView().setOnEnableDeleteKVM();
        }
        unBindDisposable = RequestServerUtils.unBindKK(device, password)
                .map(s -> JSONUtils.parseJsonInt(s, "err_no"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(errorCode -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().setEnableDeleteKVM();
                    // err_no 0 means unbound and the host is deleted. 1 means a password is
                    // required. Any other code is shown as a failure.
                    if (errorCode == 0) {
                        getView().deleteHost();//成功后删除操作。
                    } else if (errorCode == 1) {
                        getView().showToastMessage(R.string.kvm_need_password);
                        // 删除主机的解绑主机操作权限验证
                        Bundle fragmentBundle = new Bundle();
                        // The password screen gets the remote id and the is_delete flag, which
                        // mark this request as a delete.
                        fragmentBundle.putString("KEY_REMOTE_ID", device.getRemoteId());
                        fragmentBundle.putBoolean("is_delete", true);
                        getView().deleteStartFragment(true, fragmentBundle);
                    } else {
                        getView().showToastMessage(R.string.delete_host_fail);
                    }
                }, e -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().setEnableDeleteKVM();
                    getView().showToastMessage(R.string.delete_host_fail);
                });
    }

    @Override
    public void restartKvm(Activity activity, RemoteDevice device, String password) {
        if (getView() != null) {
            getView().setOnEnableRestartKVM();
        }
        restartDisposable = RequestServerUtils.restartKK(device, password)
                .map(s -> JSONUtils.parseJsonInt(s, "err_no"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(errCode -> {
                    if (getView() == null) {
                        return;
                    }
                    // Codes other than 0 and 1 re-enable the restart control and show the failure toast.
                    getView().setEnableRestartKVM();
                    // Only a successful restart saves the entered password, under the device's KVM
                    // password key, so a failed or rejected password is never stored.
                    if (errCode == 0) {
                        //重启成功后，把用户输入的密码存到SP中
                        SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(device), password, activity);
                        // The message is built from a format string and the device-specific name
                        // resource from KvmOperationUtils.
                        getView().showToastMessage(String.format(activity.getString(R.string.kvm_restart_mitebex_success), activity.getString(KvmOperationUtils.getKvmDeviceNameResId(device))));
                        SPUtils.putBoolean("isLoginToMore", false, activity);
                        Bundle fragmentBundle = new Bundle();
                        // release_all_fragment is passed with false as the first argument. The
                        // password case passes true instead.
                        fragmentBundle.putBoolean("release_all_fragment", true);
                        getView().setHostServiceUsed();
                        getView().deleteStartFragment(false, fragmentBundle);

                    } else if (errCode == 1) {//需要输入密码
                        getView().showToastMessage(R.string.kvm_need_password);

                        Bundle fragmentBundle = new Bundle();
                        // Same password flow as unbind, but marked with is_restart rather than
                        // is_delete.
                        fragmentBundle.putString("KEY_REMOTE_ID", device.getRemoteId());
                        fragmentBundle.putBoolean("is_restart", true);
                        getView().deleteStartFragment(true, fragmentBundle);
                    } else {
                        getView().showToastMessage(String.format(activity.getString(R.string.kvm_restart_mitebex_fail), activity.getString(KvmOperationUtils.getKvmDeviceNameResId(device))));
                    }
                }, e -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().setEnableRestartKVM();
                    // A network or parse error shows the same failure text as a non-zero, non-1
                    // code.
                    getView().showToastMessage(String.format(activity.getString(R.string.kvm_restart_mitebex_fail), activity.getString(KvmOperationUtils.getKvmDeviceNameResId(device))));
                });
    }

    @Override
    public void switchKKWifiStatus(RemoteDevice device, boolean enable) {
        switchKKWifiDisposable = RequestServerUtils.switchWifiStatus(device, enable)
                .map(s -> JSONUtils.parseJsonInt(s, "err_no"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(errCode -> {
                    if (getView() != null) {
                        // The switch reports success only when err_no is exactly 0. Any error in
                        // the stream reports false.
                        getView().switchStatus(errCode == 0);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().switchStatus(false);
                    }
                });
    }

    @Override
    public void getApSwitchStatus(RemoteDevice device) {
        LogUtil.i(LogUtil.TAG, "ap_switch>>>>>>>>");
        getApSwitchStatusDisposable = RequestServerUtils.getApSwitchStatus(device)
                .map(s -> parseHostApStatus(device, s))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    LogUtil.i(LogUtil.TAG, "ap_switch>>>>" + String.valueOf(result));
                    if (getView() == null) {
                        return;
                    }
                    getView().showApSwitchStatus(result);
                }, error -> {
                    // Failures are only logged, and the view's AP switch is left unchanged.
                    LogUtil.i(LogUtil.TAG, "ap_switch>>> fail" + error.getMessage());
                });
    }

    /**
     * 解析主机AP开关状态，接口未返回有效状态时使用本地缓存的状态。
     *
     * @return result
     */
    private boolean parseHostApStatus(RemoteDevice remoteDevice, String response) {
        // The cached state is the default. It is replaced only when err_no is 0 and hostap.enabled
        // is present.
        boolean result = RemoteDeviceUtils.isApSwitchOpen(remoteDevice);
        int open = result ? 1 : 0;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errNo = JSONUtils.parseJsonInt(jsonObject, "err_no");
            if (errNo == 0 && jsonObject.has("hostap")) {
                JSONObject hostap = jsonObject.getJSONObject("hostap");
                if (hostap.has("enabled")) {
                    open = JSONUtils.parseJsonInt(hostap, "enabled");
                    // Any value other than 1 counts as closed. With the cache open,
                    // {"err_no":0,"hostap":{"enabled":2}} gives false, while {"err_no":5} keeps
                    // true.
                    open = open == 1 ? 1 : 0;
                }
            }
        } catch (Exception e) {
            // A JSON parse failure keeps the cached value instead of failing the stream.
            LogUtil.i(LogUtil.TAG, "ap_switch>>> fail" + e.getMessage());
        }
        return open != 0;
    }

    @Override
    public void destroyDisposable() {
        // All eight request handles are passed together, so this should run when the view goes
        // away.
        Subscribe.disposable(disposableUpgradeVersion, disposableWifiModel, unBindDisposable, restartDisposable,
                switchKKWifiDisposable, getApSwitchStatusDisposable, getQ5StatusDisposable, netWorkWaysDisposable);
    }

}

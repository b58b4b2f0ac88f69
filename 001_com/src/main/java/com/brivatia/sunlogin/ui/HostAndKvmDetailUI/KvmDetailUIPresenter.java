/*
 * Presents a host's KVM detail screen: it checks for a firmware upgrade, reads the current network
 * mode and Wi-Fi info, and sends unbind and restart requests, passing each result to the view.
 * Most requests run on the io scheduler and deliver results on the Android main thread, and each
 * result is dropped if getView() has gone null by then. Only the upgrade-check and Wi-Fi
 * subscriptions are stored, so destroyDisposable cancels just those two. Unbind and restart first
 * disable their control on the view, then re-enable it on both the success path and the error
 * path.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.function.CheckUpdateXml2String;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.RequestUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

public class KvmDetailUIPresenter extends KvmDetailUIContract.AbsKvmDetailUIPresenter<KvmDetailUIContract.IKvmDetailUIView> {

    /**
     * Each initVersionData call overwrites this, so only the newest upgrade check can be cancelled
     * by destroyDisposable.
     */
    private Disposable disposableUpgradeVersion;
    private Disposable disposableWifiModel;

    @Override
    public void initVersionData(final Activity context, final Host host) {
        // A null or offline host sends no request, and the view's upgrade notice is left as it
        // was.
        if (host != null) {
            if (host.isOnline()) {
                disposableUpgradeVersion = RequestServerUtils.getKvmUpgradeVersionData(host.getKvmHwSn(), "stable", host.getKvmVersion())
                        .map(new Function<String, HashMap<String, String>>() {
                            @Override
                            public HashMap<String, String> apply(String response) throws Exception {
                                // Turns the raw server response into a key-value map on the io
                                // thread, before the result moves to the main thread.
                                return CheckUpdateXml2String.parseImageXml(response);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<HashMap<String, String>>() {
                            @Override
                            public void accept(HashMap<String, String> parseData) throws Exception {

                                if (parseData != null && getView() != null) {
                                    String upgrade = parseData.get("isupgrade");
                                    // A true per-host flag under "<keyCode>:version" hides the
                                    // notice even when the server offers an upgrade, and a missing
                                    // flag reads as false. For example, isupgrade "1" with no flag
                                    // gives VISIBLE plus the map, while isupgrade "0" or a stored
                                    // true gives INVISIBLE with null.
                                    boolean isUpgrade = SPUtils.getBoolean(host.getKeyCode() + ":version", false, context);
                                    if ("1".equals(upgrade) && !isUpgrade) {
                                        getView().updateNewVersionView(View.VISIBLE, parseData);
                                    } else {
                                        getView().updateNewVersionView(View.INVISIBLE, null);
                                    }
                                }
                            }
                        }, new DefaultErrorConsumer());
            }
        }
    }

    @Override
    public void getNetWorkWays(final Host host) {
        // This subscription is not stored, so destroyDisposable cannot cancel it. A response
        // without an integer "mode" makes getInt throw inside the consumer.
        Subscribe.On(RequestServerUtils.getKvmNetWorkWays(host), new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                JSONObject object = new JSONObject(s);
                int currentWay = object.getInt("mode");
                // A reported mode of -1 is passed to the view as 0, so showNetWorkSetting never
                // gets -1 from this method.
                if (currentWay == -1) {
                    currentWay = 0;
                }
                if (getView() != null) {
                    getView().showNetWorkSetting(currentWay);
                }

            }
        });
    }

    @Override
    public void getKvmWifiData(Host host) {
        // Replaces any earlier Wi-Fi subscription, which then can no longer be cancelled here.
        // Errors go to DefaultErrorConsumer, and the view is not told about them.
        disposableWifiModel = RequestUtils.getWifiModel(host)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NetWorkInfo>() {
                    @Override
                    public void accept(@NonNull NetWorkInfo netWorkInfo) throws Exception {
                        if (getView() != null) {
                            getView().initNetWorkSetting(netWorkInfo);
                        }
                    }
                }, new DefaultErrorConsumer());
    }

    @Override
    public void unBindKvm(final Activity conetxt, final Host host, final String password) {
        // This getView() call has no null check, so the view must be attached when unBindKvm is
        // called. The delete control stays disabled until a response or error arrives.
        getView().setOnEnableDeleteKVM();
        RequestServerUtils.unBindKK(host, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String respones) throws Exception {
                        if (getView() != null) {
                            getView().setEnableDeleteKVM();
                            JSONObject jsonObject = new JSONObject(respones);
                            // err_no 0 means success, 1 means the password was required or
                            // rejected, and any other value is reported as a general delete
                            // failure. A body without "err_no" throws after the control has been
                            // re-enabled.
                            int errCode = jsonObject.getInt("err_no");
                            if (errCode == 0) {
                                // The password is saved only after the server accepts it, under a
                                // key built from the host index, e.g. index 3 gives
                                // "kvm_enter_password_3".
                                SPUtils.putString("kvm_enter_password_" + host.getIndex(), password, conetxt);
                                getView().deleteHost();
                            } else if (errCode == 1) {
                                getView().showToastMessage(R.string.kvm_need_password);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("host", host);
                                bundle.putBoolean("is_delete", true);
                                // Reopens the start fragment with the host and an is_delete flag,
                                // so the password prompt knows to retry the unbind.
                                getView().deleteStartFragment(true, bundle);
                            } else {
                                getView().showToastMessage(R.string.delete_host_fail);
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (getView() != null) {
                            getView().setEnableDeleteKVM();
                            getView().showToastMessage(R.string.delete_host_fail);
                        }
                    }
                });
    }

    @Override
    public void restartKvm(final Activity context, final Host host, final String password) {
        // Same rules as unBindKvm: the view must be attached, and the restart control is
        // re-enabled on every outcome that reaches an attached view.
        getView().setOnEnableRestartKVM();
        RequestServerUtils.restartKK(host, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String respones) throws Exception {
                        if (getView() != null) {
                            getView().setEnableRestartKVM();
                            JSONObject jsonObject = new JSONObject(respones);
                            int errCode = jsonObject.getInt("err_no");
                            if (errCode == 0) {
                                // On success the password is kept per host index, as in unBindKvm,
                                // before the view is told the restart worked.
                                SPUtils.putString("kvm_enter_password_" + host.getIndex(), password, context);
                                getView().showToastMessage(R.string.kvm_restart_mitebex_success);
                                // Clears the isLoginToMore flag, marks the host service as used,
                                // and then leaves with release_all_fragment set instead of
                                // reopening a password prompt.
                                SPUtils.putBoolean("isLoginToMore", false, context);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("release_all_fragment", true);
                                getView().setHostServiceUsed();
                                getView().deleteStartFragment(false, bundle);
                            } else if (errCode == 1) {
                                getView().showToastMessage(R.string.kvm_need_password);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("host", host);
                                // is_restart tells the reopened start fragment that the password
                                // retry is for a restart rather than a delete.
                                bundle.putBoolean("is_restart", true);
                                getView().deleteStartFragment(true, bundle);
                            } else {
                                getView().showToastMessage(R.string.kvm_restart_mitebex_fail);
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (getView() != null) {
                            getView().setEnableRestartKVM();
                            getView().showToastMessage(R.string.kvm_restart_mitebex_fail);
                        }
                    }
                });
    }

    @Override
    public void destroyDisposable() {
        // Each stored subscription is disposed only if it exists and is still live, so calling
        // this before any request, or twice, does nothing.
        if (disposableUpgradeVersion != null && !disposableUpgradeVersion.isDisposed()) {
            disposableUpgradeVersion.dispose();
        }
        if (disposableWifiModel != null && !disposableWifiModel.isDisposed()) {
            disposableWifiModel.dispose();
        }
    }
}

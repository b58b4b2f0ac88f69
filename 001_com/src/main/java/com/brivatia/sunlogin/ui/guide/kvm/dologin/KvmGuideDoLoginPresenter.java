/*
 * Binds a KVM device to the user's account as one chained RxJava Flowable: check the account's
 * service quota, create a host entry, bind the device to it, then set the device password. The
 * MiteBex path first resolves the device's remote address and checks that it is not already bound.
 * The KA2 path takes the address and verify password from its caller. Both share
 * bindKvmWithDomain, which maps error-message strings to dialogs and deletes a host it created.
 * The Wifi path has its own handler. Fields written by the prepare methods and by doOnNext steps
 * are read by later stages, and cancelTask resets the view and disposes the running chain.
 */
package com.brivatia.sunlogin.ui.guide.kvm.dologin;

import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.dialog.ApplyHostDialog;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * KVM 绑定流程
 */
public class KvmGuideDoLoginPresenter
        extends KvmGuideDoLoginContract.AbsKvmGuideDoLoginPresenter<KvmGuideDoLoginContract.IKvmGuideDoLoginView> {
    /**
     * Compared with the login type's isbind value; a value equal to "1" makes handleLoginType fail
     * with the login-bind error.
     */
    private static final String ENABLE = "1";
    /**
     * Error code thrown by handleLoginType and matched in the error handler to show the
     * already-bound dialog.
     */
    private static final String ERROR_MESSAGE_LOGIN_BIND = "error_message_login_bind";
    private final KvmGuideDoLoginModel kvmBindModel = new KvmGuideDoLoginModel();
    /**
     * Device password applied by the final kvmChangePwd step of the MiteBex and Wifi chains.
     */
    private String kvmPassword;
    private String miteBex;
    private String index;
    /**
     * Device address: set from the serial number on the Wifi path, and overwritten on the MiteBex
     * path by the queried remote address before handleLoginType emits it.
     */
    private String addr;
    /**
     * Holds whichever chain was started last; each start overwrites it, and cancelTask disposes
     * it.
     */
    private Disposable disposable;
    private String hostName;
    private String vertyPassword;
    /**
     * Id of the host created by onAddHost. It is passed to onBindSuccess and cleared after that
     * host is deleted on failure; the Wifi chain never sets it.
     */
    private String mRemoteId;
    /**
     * Decides whether a quota-exhausted error shows the used-up dialog instead of the buy dialog.
     */
    private boolean isSpecialPackage = false;

    /**
     * With no view attached nothing starts. Otherwise the button and limit task are set here and
     * later undone by cancelTask, and the arguments are stored in fields that the chain's stages
     * read when they run.
     */
    @Override
    public void prepareBindWithMiteBex(String userName, String password, String vmPwd, String miteBex, String uniqueCode, String hostName) {
        if (getView() == null) {
            return;
        }
        getView().buttonPressed();
        getView().startLimitTask();
        this.kvmPassword = vmPwd;
        this.miteBex = miteBex;
        this.index = uniqueCode;
        this.hostName = hostName;
        startBindKvmWithMiteBex(userName, password);
    }

    /**
     * Same setup as the MiteBex path, but the serial number becomes addr and the bind goes over
     * Wifi without creating a host.
     */
    @Override
    public void prepareBindWithWifi(String userName, String password, String vmPwd, String uniqueCode, String kvmSn, String wifiPassWord) {
        if (getView() == null) {
            return;
        }
        getView().buttonPressed();
        getView().startLimitTask();
        this.kvmPassword = vmPwd;
        this.index = uniqueCode;
        this.addr = kvmSn;
        startBindKvmWithWifi(userName, password, wifiPassWord);
    }

    /**
     * Skips the address and login-type lookups: publicAddr and verty come from the caller, and
     * vmPwd is passed directly instead of being read from a field. The value emitted by
     * handlePayInfo is discarded, and the view's button and limit task are not touched here.
     */
    @Override
    public void startBindKvmWithKA2(String publicAddr, String userName, String password, String verty, String hostName, String index, String vmPwd, String miteBex) {
        Flowable<String> kvmFlowable = kvmBindModel.getPayInfo(userName, password)
                .flatMap(this::handlePayInfo)
                .flatMap(payCode -> kvmBindModel.onAddHost(hostName))
                .doOnNext(mRemoteId -> this.mRemoteId = mRemoteId) // 保存 mRemoteId 的值，用于后续删除宿主机操作
                .flatMap(stationId -> kvmBindModel.bindKvmWithMiteBex(publicAddr, RemoteDeviceUtils.getKeyCode(RemoteDeviceStore.getRemoteDevice(stationId)), userName, miteBex, verty))
                .flatMap(bindResult -> kvmBindModel.kvmChangePwd(index, "", vmPwd));
        bindKvmWithDomain(kvmFlowable);
    }

    private void startBindKvmWithMiteBex(String userName, String password) {
        // Each stage's value replaces the previous one, so addr and vertyPassword are saved in
        // doOnNext. The final bind step needs them after onAddHost has replaced the stream value
        // with the remote id.
        Flowable<String> kvmFlowable = kvmBindModel.getPayInfo(userName, password)
                .flatMap(this::handlePayInfo)
                .flatMap(payCode -> kvmBindModel.queryAddress(payCode, userName, password))
                .doOnNext(fastAddressInfo -> addr = fastAddressInfo.getRemoteAddr())
                .flatMap(fastAddressInfo -> kvmBindModel.queryLoginType(fastAddressInfo.getRemoteAddr(), fastAddressInfo.getRemoteServerIp()))
                .flatMap(this::handleLoginType)
                .flatMap(kvmBindModel::getVerifyPassword)
                .doOnNext(password1 -> vertyPassword = password1)
                .flatMap(verfyPassWord -> kvmBindModel.onAddHost(hostName))
                .doOnNext(mRemoteId -> this.mRemoteId = mRemoteId) // 保存 mRemoteId 的值，用于后续删除宿主机操作
                .flatMap(remoteDeviceBean -> kvmBindModel.bindKvmWithMiteBex(KvmOperationUtils.getDomainAddress(addr), RemoteDeviceUtils.getKeyCode(RemoteDeviceStore.getRemoteDevice(remoteDeviceBean)), userName, miteBex, vertyPassword))
                .flatMap(bindResult -> kvmBindModel.kvmChangePwd(index, "", kvmPassword));
        bindKvmWithDomain(kvmFlowable);
    }

    /**
     * The password-change toast runs on the main thread before the final subscribe. Only the two
     * success strings end the task; any other emitted value is ignored.
     */
    private void bindKvmWithDomain(Flowable<String> kvmFlowable) {
        disposable = kvmFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bindResult -> {
                    // A failed password change still counts as a successful bind, but the user is
                    // warned first.
                    if ("on_bind_success_change_password_error".equals(bindResult) && getView() != null) {
                        getView().showToastMessage(R.string.kvm_bind_set_password_fail);
                    }
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(bindResult -> {
                    if ("on_bind_success".equals(bindResult) || "on_bind_success_change_password_error".equals(bindResult)) {
                        cancelTask();
                        if (getView() != null)
                            getView().onBindSuccess(mRemoteId);
                    }
                }, throwable -> {
                    LogUtil.i(LogUtil.TAG, "startBindKvmWithMiteBex Error>>>" + throwable.getMessage());
                    if (getView() == null) {
                        return;
                    }
                    cancelTask();
                    // Stages signal failure through Throwable message codes, so the localized
                    // message is the key for choosing a dialog.
                    String errorMessage = throwable.getLocalizedMessage();
                    // 如果创建一个宿主机，后期判断绑定进入失败时，则删除新创建的宿主机
                    if (!TextUtils.isEmpty(mRemoteId)) {
                        // Removes the host created earlier in this chain, then clears the id so a
                        // later failure cannot delete it again.
                        kvmBindModel.deleteHost(mRemoteId);
                        mRemoteId = "";
                    }
                    if ("get_pay_info_error".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.get_paylever_fail);
                    } else if ("query_address_error".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.mitebex_hostoffline);
                    } else if ("query_login_type_error".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.mitebex_hostoffline);
                    } else if ("on_add_host_error".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.ServerError);
                    } else if ("get_verfy_fail".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.kvm_bind_fail_message);
                    } else if ("get_verfy_exception".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.guide_kvm_verfy_fail);
                    } else if ("on_bind_error".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.guide_kvm_bind_fail);
                    } else if ("on_used_up".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.guide_host_usedup);
                    } else if ("error_message_apply_host".equals(errorMessage)) {
                        getView().showApplyDialog();
                    } else if ("pay_info_user_error".equals(errorMessage)) {
                        if (isSpecialPackage) {
                            getView().showConfirmDialog(R.string.guide_host_usedup);
                        } else {
                            getView().showBuyDialog();
                        }
                    } else if (ERROR_MESSAGE_LOGIN_BIND.equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.host_have_been_bind);
                    } else {
                        getView().showConfirmDialog(R.string.guide_kvm_bind_fail);
                    }
                });
    }

    /**
     * Creates no host, so the error path deletes nothing. Failures use the Kvm2 dialog except when
     * the quota is used up.
     */
    private void startBindKvmWithWifi(String userName, String password, String wifiPsd) {
        disposable = kvmBindModel.bindKvmHostWithWifi(addr, userName, password, wifiPsd)
                .flatMap(bindResult -> kvmBindModel.kvmChangePwd(index, "", kvmPassword))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bindResult -> {
                    if ("on_bind_success_change_password_error".equals(bindResult) && getView() != null) {
                        getView().showToastMessage(R.string.kvm_bind_set_password_fail);
                    }
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(bindResult -> {
                    if ("on_bind_success".equals(bindResult) || "on_bind_success_change_password_error".equals(bindResult)) {
                        cancelTask();
                        if (getView() != null)
                            getView().onBindSuccess(mRemoteId);
                    }
                }, throwable -> {
                    LogUtil.i(LogUtil.TAG, "startBindKvmWithWifi Error>>>" + throwable.getMessage());
                    if (getView() == null) {
                        return;
                    }
                    cancelTask();
                    String errorMessage = throwable.getLocalizedMessage();
                    if ("on_bind_error".equals(errorMessage)) {
                        getView().showKvm2ConfirmDialog(R.string.guide_kvm_bind_fail);
                    } else if ("on_used_up".equals(errorMessage)) {
                        getView().showConfirmDialog(R.string.guide_host_usedup);
                    } else {
                        getView().showKvm2ConfirmDialog(R.string.guide_kvm_bind_fail);
                    }
                });
    }

    /**
     * Checks run in order: a null payInfo passes, the apply-host check fails first, and then used
     * >= amount fails only when amount > 0. For example, used 3 of amount 3 fails, while used 5
     * with amount 0 passes. The emitted value maps a null or empty miteBex to "" because RxJava 2
     * rejects null items.
     */
    private Flowable<String> handlePayInfo(ServiceUsed payInfo) {
        if (payInfo == null) {
            return Flowable.just(TextUtils.isEmpty(miteBex) ? "" : miteBex);
        }
        boolean isApply = ApplyHostDialog.isShowApplyDialog(payInfo.getApply(), payInfo.getApplyUrl());
        if (isApply) return Flowable.error(new Throwable("error_message_apply_host"));
        if (payInfo.getUsed() >= payInfo.getAmount() && payInfo.getAmount() > 0) {
            return Flowable.error(new Throwable("pay_info_user_error"));
        }
        return Flowable.just(TextUtils.isEmpty(miteBex) ? "" : miteBex);
    }

    /**
     * Passes only for a non-null login type whose isbind is not "1"; for example "0" emits addr,
     * while "1" or null fails with the login-bind error.
     */
    private Flowable<String> handleLoginType(FastLoginType loginType) {
        if (loginType != null && !ENABLE.equals(loginType.getIsbind())) {
            return Flowable.just(addr);
        } else {
            return Flowable.error(new Throwable(ERROR_MESSAGE_LOGIN_BIND));
        }
    }

    /**
     * When the view is null this returns before disposing, so the chain keeps running.
     */
    @Override
    public void cancelTask() {
        if (getView() == null) {
            return;
        }
        getView().cancelLimitTask();
        getView().buttonNormal();
        Subscribe.disposable(disposable);
    }

    /**
     * Read only when handlePayInfo reports an exhausted quota.
     */
    public void setSpecialPackage(boolean specialPackage) {
        isSpecialPackage = specialPackage;
    }
}

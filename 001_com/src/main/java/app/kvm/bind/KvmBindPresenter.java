/*
 * Runs a KVM host bind as a single RxJava chain and reports the outcome to the attached view. A
 * start method stores passwords, codes and address in fields, then builds a chain whose steps read
 * fields filled by the start method or by earlier steps, so those must be set before the chain
 * runs. Once a host has been added, its id is kept in mBindKey; on a fast-code failure that host
 * is deleted again and the error message is mapped to a string resource. finish hides loading,
 * clears the view's bind state and disposes the current subscription; the success and failure
 * handlers call it before reporting.
 */
package app.kvm.bind;

import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.dialog.ApplyHostDialog;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.RxUtils;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class KvmBindPresenter extends BindContract.BasePresenter<BindContract.BindView> {

    /**
     * Error message raised when the fast-login type is null or its isbind flag blocks binding;
     * shown as host_have_been_bind.
     */
    public static final String KEY_LOGIN_BINDED = "error_message_login_bind";
    /**
     * The isbind value that makes checkLoginBindable fail.
     */
    public static final String LOGIN_BINDABLE = "1";

    public final BindDataSourceImpl mDataSource = new BindDataSourceImpl();
    public String mCurrPassword;
    public String mNewPassword;
    public String mRemoteAddr;
    public String mRemoteCode;
    /**
     * Id of the host added during the current bind, or empty; a non-empty value on failure makes
     * onMiteBexBindFailed delete that host.
     */
    public String mBindKey;
    public String mMiteBex;
    public String mUserToken;
    public boolean mHasBoundHosts = false;//是否已经添加过主机
    /**
     * finish disposes the subscription stored here.
     */
    public Disposable mBindDisposable;

    /**
     * Read only when the service-usage quota check fails: true shows the used-up toast, false
     * shows the view's pay info error.
     */
    public void setNoHost2BoundHosts(boolean hasBoundHosts) {
        this.mHasBoundHosts = hasBoundHosts;
    }

    public final void subscribeBind(Flowable<String> bindObservable) {
        // Cleared first so an id left from an earlier attempt is not deleted if this attempt fails
        // before a new host is added.
        mBindKey = "";
        mBindDisposable = bindObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showPasswordError)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onMiteBexBindSuccess, this::onMiteBexBindFailed);
    }

    /**
     * Passes mRemoteAddr on, so saveRemoteAddr must already have run; an isbind of "0" emits the
     * address, while "1" or a null type fails with KEY_LOGIN_BINDED.
     */
    public final Flowable<String> checkLoginBindable(FastLoginType loginType) {
        // an isbind flag of "1" means the host is already bound
        if (loginType != null && !LOGIN_BINDABLE.equals(loginType.getIsbind())) {
            return Flowable.just(mRemoteAddr);
        }
        return Flowable.error(new Throwable(KEY_LOGIN_BINDED));
    }

    /**
     * Emits the remote code (or empty if unset) for the next step, or fails. A null usage skips
     * every check. The quota check needs an amount above zero: used 3 of amount 3 fails with
     * pay_info_user_error, while amount 0 never limits.
     */
    public final Flowable<String> checkServiceUsed(ServiceUsed serviceUsed) {
        if (serviceUsed == null) {
            return Flowable.just(mRemoteCode != null ? mRemoteCode : "");
        }
        // The apply check comes before the quota check, so an account that can apply sees the
        // apply-host prompt even when over quota.
        if (ApplyHostDialog.canApply(serviceUsed.getApply(), serviceUsed.getApplyUrl())) {
            return Flowable.error(new Throwable("error_message_apply_host"));
        }
        boolean payUserTooMuch = serviceUsed.getUsed() >= serviceUsed.getAmount() && serviceUsed.getAmount() > 0;
        if (payUserTooMuch) {
            return Flowable.error(new Throwable("pay_info_user_error"));
        }
        return Flowable.just(mRemoteCode != null ? mRemoteCode : "");
    }

    /**
     * Runs as doOnNext before the success handler, so the password toast appears while the bind is
     * still reported as successful.
     */
    public final void showPasswordError(String message) throws Exception {
        if (BindDataSourceImpl.BIND_SUCCESS_PASSWORD_ERROR.equals(message) && getView() != null) {
            getView().showToastMessage(R.string.kvm_bind_set_password_fail);
        }
    }

    /**
     * Acts only on the two markers from changeBindPassword; finish runs before onBindSuccess so
     * loading is cleared first.
     */
    public final void onMiteBexBindSuccess(String message) throws Exception {
        if (BindDataSourceImpl.BIND_SUCCESS.equals(message) || BindDataSourceImpl.BIND_SUCCESS_PASSWORD_ERROR.equals(message)) {
            finish();
            if (getView() != null) {
                getView().onBindSuccess(mBindKey);
            }
        }
    }

    public final void onMiteBexBindFailed(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "startBindKvmWithMiteBex Error>>>" + throwable.getMessage());
        if (getView() == null) {
            return;
        }
        // finish runs before the message mapping, so loading is gone by the time a toast or dialog
        // appears.
        finish();
        String msg = throwable.getLocalizedMessage();
        if (!TextUtils.isEmpty(mBindKey)) {//如果绑定失败的情况下，把添加的设备也删除掉
            mDataSource.cancelBind(mBindKey);
            // Reset so the same host is not deleted a second time.
            mBindKey = "";
        }
        if (BindDataSourceImpl.ERROR_PAY_INFO.equals(msg)) {
            getView().showErrorToast(R.string.get_paylever_fail);
        } else if (BindDataSourceImpl.ERROR_QUERY_ADDRESS.equals(msg)) {
            getView().showErrorToast(R.string.mitebex_hostoffline);
        } else if (BindDataSourceImpl.ERROR_QUERY_LOGIN_TYPE.equals(msg)) {
            getView().showErrorToast(R.string.mitebex_hostoffline);
        } else if ("on_add_host_error".equals(msg)) {
            getView().showErrorToast(R.string.ServerError);
        } else if (BindDataSourceImpl.ERROR_VERIFY_FAIL.equals(msg)) {
            getView().showErrorToast(R.string.kvm_bind_fail_message);
        } else if (BindDataSourceImpl.ERROR_VERIFY_EXCEPTION.equals(msg)) {
            getView().showErrorToast(R.string.guide_kvm_verfy_fail);
        } else if (BindDataSourceImpl.ERROR_BIND.equals(msg)) {
            getView().showErrorToast(R.string.guide_kvm_bind_fail);
        } else if (BindDataSourceImpl.ERROR_USED_UP.equals(msg)) {
            getView().showErrorToast(R.string.guide_host_usedup);
        } else if ("error_message_apply_host".equals(msg)) {
            getView().showApplyHostError();
        } else if ("pay_info_user_error".equals(msg)) {
            if (mHasBoundHosts) {
                getView().showErrorToast(R.string.guide_host_usedup);
            } else {
                getView().showPayInfoError();
            }
        } else if (KEY_LOGIN_BINDED.equals(msg)) {
            getView().showErrorToast(R.string.host_have_been_bind);
        } else {
            getView().showErrorToast(R.string.guide_kvm_bind_fail);
        }
    }

    /**
     * The steps run in this order. The service-usage check gates everything. saveRemoteAddr must
     * store mRemoteAddr before checkLoginBindable passes it to queryLoginType. setUserToken stores
     * the "identify" value that bindMiteBex sends. setBoundHostId stores the host id before
     * bindMiteBex looks up its license key, so a failure from then on can delete the host.
     */
    public final void runMiteBexBind(String userName, String identifyCode) {
        // Each flatMap runs only after the previous step emits; an error at any step skips the
        // rest and reaches onMiteBexBindFailed. userName and identifyCode feed both the usage
        // query and the address query, and the final value is a marker from changeBindPassword.
        subscribeBind(mDataSource.queryServiceUsed(userName, identifyCode)
                .flatMap(this::checkServiceUsed)
                .flatMap(remoteCode -> mDataSource.queryRemoteAddr(remoteCode, userName, identifyCode))
                .doOnNext(this::saveRemoteAddr)
                .flatMap(this::queryRemoteServer)
                .flatMap(this::checkLoginBindable)
                .flatMap(mDataSource::queryLoginType)
                .doOnNext(this::setUserToken)
                .flatMap(this::queryBindInfo)
                .doOnNext(this::setBoundHostId)
                .flatMap(bindKey -> bindMiteBex(userName, bindKey))
                .flatMap(this::changeBindPassword));
    }

    /**
     * The address gets an https prefix, the license key comes from the cached device for the added
     * host id, and mRemoteCode and mUserToken fill the remaining arguments.
     */
    public final Publisher<String> bindMiteBex(String userName, String bindKey) throws Exception {
        return mDataSource.bindWithMiteBex(DeviceUtils.withHttpsPrefix(mRemoteAddr),
                DeviceInfoUtils.getLicenseKey(DeviceCache.findRemoteDevice(bindKey)), userName, mRemoteCode, mUserToken);
    }

    /**
     * Ignores the incoming marker and sends mNewPassword, an empty string and mCurrPassword in
     * that order.
     */
    public final Publisher<String> changeBindPassword(String message) throws Exception {
        return mDataSource.changeBindPassword(mNewPassword, "", mCurrPassword);
    }

    public final void saveRemoteAddr(RemoteAddrInfo remoteInfo) throws Exception {
        mRemoteAddr = remoteInfo.getRemoteAddr();
    }

    /**
     * Uses the remote address and server IP from the same lookup result rather than from fields.
     */
    public final Publisher<FastLoginType> queryRemoteServer(RemoteAddrInfo remoteInfo) throws Exception {
        return mDataSource.queryFastLoginType(remoteInfo.getRemoteAddr(), remoteInfo.getRemoteServerIp());
    }

    public final void setUserToken(String userToken) throws Exception {
        mUserToken = userToken;
    }

    /**
     * The incoming value is ignored; the host is added using mMiteBex, which startBindWithMiteBex
     * sets.
     */
    public final Publisher<String> queryBindInfo(String message) throws Exception {
        return mDataSource.getBindStatus(mMiteBex);
    }

    public final void setBoundHostId(String bindKey) throws Exception {
        mBindKey = bindKey;
    }

    /**
     * Used by the login variant, which passes the value explicitly instead of reading mMiteBex.
     */
    public final Publisher<String> queryBindStatus(String currPassword, String message) throws Exception {
        return mDataSource.getBindStatus(currPassword);
    }

    /**
     * Stores the id so onMiteBexBindFailed can delete the host if a later step fails.
     */
    public final void storeBoundHostFromBind(String deviceInfo) throws Exception {
        mBindKey = deviceInfo;
    }

    /**
     * Like bindMiteBex but takes every value as an argument, and the address is used as given,
     * with no https prefix added.
     */
    public final Publisher<String> bindWithMiteBexFull(String remoteAddr, String userName, String remoteCode, String userToken, String bindKey) throws Exception {
        return mDataSource.bindWithMiteBex(remoteAddr, DeviceInfoUtils.getLicenseKey(DeviceCache.findRemoteDevice(bindKey)),
                userName, remoteCode, userToken);
    }

    public final Publisher<String> changePasswordForBind(String newPassword, String currPassword, String message) throws Exception {
        return mDataSource.changeBindPassword(newPassword, "", currPassword);
    }

    public final Publisher<String> changeBindPasswordDefault(String message) throws Exception {
        return mDataSource.changeBindPassword(mNewPassword, "", mCurrPassword);
    }

    public final void showWifiPasswordError(String message) throws Exception {
        if (BindDataSourceImpl.BIND_SUCCESS_PASSWORD_ERROR.equals(message) && getView() != null) {
            getView().showToastMessage(R.string.kvm_bind_set_password_fail);
        }
    }

    public final void onWifiBindSuccess(String message) throws Exception {
        if (BindDataSourceImpl.BIND_SUCCESS.equals(message) || BindDataSourceImpl.BIND_SUCCESS_PASSWORD_ERROR.equals(message)) {
            finish();
            if (getView() != null) {
                getView().onBindSuccess(mBindKey);
            }
        }
    }

    /**
     * No host is deleted here; ERROR_BIND and unmatched messages both show the bind failure, and
     * only used up becomes a toast.
     */
    public final void onWifiBindFailed(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "startBindKvmWithWifi Error>>>" + throwable.getMessage());
        if (getView() == null) {
            return;
        }
        finish();
        String msg = throwable.getLocalizedMessage();
        if (BindDataSourceImpl.ERROR_BIND.equals(msg)) {
            getView().showBindFailure(R.string.guide_kvm_bind_fail);
        } else if (BindDataSourceImpl.ERROR_USED_UP.equals(msg)) {
            getView().showErrorToast(R.string.guide_host_usedup);
        } else {
            getView().showBindFailure(R.string.guide_kvm_bind_fail);
        }
    }

    public final void runWifiBind(String ssid, String pwd, String remoteCode) {
        // The password change runs only after the bind emits, and its marker decides between plain
        // success and success with the password toast.
        mBindDisposable = mDataSource.bindWithWifi(mRemoteAddr, ssid, pwd, remoteCode)
                .flatMap(this::changeBindPasswordDefault)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showWifiPasswordError)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onWifiBindSuccess, this::onWifiBindFailed);
    }

    @Override
    public void finish() {
        // With no view, nothing is hidden and the subscription is not disposed.
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
        getView().clearBindState();
        RxUtils.disposeAll(mBindDisposable);
    }

    @Override
    public void startBindWithMiteBex(String userName, String identifyCode, String currPassword, String remoteCode, String newPassword, String miteBex) {
        if (getView() == null) {
            return;
        }
        //开启加载界面
        getView().showLoading();
        getView().resetState();
        // These must be set before runMiteBexBind because its steps read them; mRemoteAddr is
        // filled later by saveRemoteAddr.
        mCurrPassword = currPassword;
        mNewPassword = newPassword;
        mRemoteCode = remoteCode;
        mMiteBex = miteBex;
        runMiteBexBind(userName, identifyCode);
    }

    @Override
    public void startBindWithWifi(String ssid, String pwd, String currPassword, String newPassword, String remoteAddr, String remoteCode) {
        if (getView() == null) {
            return;
        }
        //开启加载界面
        getView().showLoading();
        getView().resetState();
        mCurrPassword = currPassword;
        mNewPassword = newPassword;
        // runWifiBind passes mRemoteAddr as the first bind argument, so it is set before the call.
        mRemoteAddr = remoteAddr;
        runWifiBind(ssid, pwd, remoteCode);
    }

    @Override
    public void startBindWithMiteBexAndLogin(String remoteAddr, String userName, String identifyCode, String userToken, String miteBex, String newPassword, String currPassword, String remoteCode) {
        // Skips the address and login-type lookups of runMiteBexBind and takes all values as
        // arguments; unlike the other start methods it neither checks for a view nor shows loading
        // first.
        subscribeBind(mDataSource.queryServiceUsed(userName, identifyCode)
                .flatMap(this::checkServiceUsed)
                .flatMap(message -> queryBindStatus(miteBex, message))
                .doOnNext(this::storeBoundHostFromBind)
                .flatMap(deviceInfo -> bindWithMiteBexFull(remoteAddr, userName, remoteCode, userToken, deviceInfo))
                .flatMap(message -> changePasswordForBind(newPassword, currPassword, message)));
    }
}

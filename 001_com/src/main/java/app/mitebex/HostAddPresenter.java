/*
 * Drives adding a remote host by code. addHostByMiteBex validates the code, then chains repository
 * calls for quota, remote address, login type, registration token and binding, and maps the result
 * or ApiException code to view calls. Intermediate values live in fields: account, code and
 * package config at the start, remoteAddr and originServerIp after the address lookup, and
 * hostName once the token arrives. startHostAddCheck reruns only the bind step from those fields,
 * so it needs a prior run that reached binding. cancelHostAdd unbinds hostName and disposes the
 * running chain, and every view call is skipped when no view is attached.
 */
package app.mitebex;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.entity.PackageConfig;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.net.DnsCache;
import app.util.AppContext;
import app.util.RxUtils;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.Disposable;

public class HostAddPresenter extends HostAddContract.HostAddBasePresenter<HostAddContract.HostAddView> {

    public HostAddRepositoryImpl repository = new HostAddRepositoryImpl();
    public String account;
    public String remoteAddr;
    public String miteBex;
    public PackageConfig packageConfig;
    /**
     * Holds the chain from the latest startHostAddCheck or addHostByMiteBex call; each call
     * overwrites it, so cancelHostAdd disposes only the latest chain.
     */
    public Disposable disposable;
    public String originServerIp;
    public String hostName;

    @Override
    public void cancelHostAdd() {
        // hostName is passed as it stands, so it is still null until bindHostRequest has run.
        repository.unbindHost(hostName);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void startHostAddCheck() {
        if (getView() != null) {
            getView().resetView();
        }
        // The license key comes from the cached device entry for hostName, the same lookup that
        // bindHostRequest performs.
        String licenseKey = DeviceInfoUtils.getLicenseKey(DeviceCache.findRemoteDevice(hostName));
        disposable = repository.checkAddHostResult(remoteAddr, licenseKey, account, miteBex, originServerIp)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> {
                    onAddHostSuccess(result);
                }, throwable -> {
                    onAddHostError(throwable);

                });
    }

    @Override
    public void addHostByMiteBex(String userName, String domainName, String miteBex, PackageConfig packageConfig) {
        this.account = userName;
        this.miteBex = miteBex;
        this.packageConfig = packageConfig;
        // Codes shorter than nine characters are rejected locally and no request is sent. An empty
        // code shows the empty-code dialog, and an eight-character code, for example, shows the
        // error dialog.
        if (TextUtils.isEmpty(miteBex)) {
            if (getView() != null) {
                getView().showDialogConfirm(R.string.fast_code_empty);
            }
        } else if (miteBex.length() < 9) {
            if (getView() != null) {
                getView().showDialogConfirm(R.string.fast_code_error);
            }
        } else {
            if (getView() != null) {
                getView().showLoadingView();
            }
            // Each flatMap starts the next request only after the previous step emits, and an
            // error at any step skips the rest and reaches onAddHostError. The observeOn switch
            // moves onRequestError's view calls to the Android main thread.
            disposable = repository.checkServiceQuota(userName, domainName)
                    .flatMap(isPay -> requestRemoteAddrInfo(miteBex, userName, domainName, isPay))
                    .flatMap(remoteAddrInfo -> onRemoteInfoReceived(miteBex, remoteAddrInfo))
                    .flatMap(remoteAddrDispose -> queryToken(miteBex, remoteAddrDispose))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(token -> onRequestError(token))
                    .flatMap(canUseMiteBex -> bindHostRequest(userName, miteBex, canUseMiteBex))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(result -> {
                        onAddHostSuccess(result);
                    }, throwable -> {
                        onAddHostError(throwable);
                    });
        }
    }

    /**
     * The result value is not read. The view gets the done callback, a success toast and the
     * hostName stored by bindHostRequest.
     */
    public final void onAddHostSuccess(int result) {
        if (getView() == null) {
            return;
        }
        getView().onAddHostDone();
        getView().showToast2(R.string.host_add_success);
        getView().onHostAdded(hostName);
    }

    /**
     * Loading is hidden for every error. Only the ApiException codes listed below get a further
     * message, so other throwables and unlisted codes end with loading hidden and nothing else.
     */
    public final void onAddHostError(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getErrorCode()) {
                case HostAddRepositoryImpl.CODE_BOUND_1001:
                    getView().showDialogConfirm(R.string.get_paylever_fail);
                    break;
                case HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_5:
                    getView().showDialogConfirm(R.string.greenClient);
                    break;
                case HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_6:
                    getView().showDialogConfirm(R.string.host_have_been_bind);
                    break;
                // 主机离线
                case 150626313:
                case HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_3:
                case HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_4:
                    getView().showDialogConfirm(R.string.mitebex_hostoffline);
                    break;
                case HostAddRepositoryImpl.CODE_SUPPORT_FAIL_10:
                    getView().showMiteBexUnsupported();
                    break;
                case HostAddRepositoryImpl.CODE_NO_BIND_SUPPORT_11:
                    getView().showDialogConfirm(R.string.client_no_support_bind_mitebex);
                    break;
                // Codes 8 and 9 end the flow and clear the code input, unlike the dialog cases,
                // which leave the input as it is.
                case HostAddRepositoryImpl.CODE_ADD_HOST_FAIL_8:
                    getView().onAddHostDone();
                    getView().clearMiteBexInput();
                    getView().showToast2(R.string.host_add_fail);
                    break;
                case HostAddRepositoryImpl.CODE_ADD_HOST_FAIL_9:
                    getView().onAddHostDone();
                    getView().clearMiteBexInput();
                    getView().showToast2(R.string.host_add_refuse);
                    break;
                case HostAddRepositoryImpl.CODE_LOGIN_TYPE_FAIL_7:
                    getView().showDialogConfirm(R.string.ServerError);
                    break;
                case HostAddRepositoryImpl.CODE_USAGE_LIMIT:
                    // packageConfig comes from addHostByMiteBex. If either flag is false, a plain
                    // toast is shown instead of the limit view.
                    if (isServiceRestricted(packageConfig)) {
                        getView().showToastMessage(R.string.add_host_limit);
                    } else {
                        getView().showHostLimitReached();
                    }
                    break;

            }
        }
    }

    /**
     * Returns true when either adding hosts or upgrading the service is not allowed; a null
     * packageConfig throws NullPointerException here.
     */
    public final boolean isServiceRestricted(PackageConfig packageConfig) {
        return !packageConfig.isAddHost() || !packageConfig.isUpgradeService();
    }

    /**
     * The quota result passed as integer is not used; reaching this step only means the quota
     * check did not fail.
     */
    public final Publisher<RemoteAddrInfo> requestRemoteAddrInfo(String miteBex, String account, String remoteHost, Integer integer) throws Exception {
        return repository.getRemoteAddrInfo(miteBex, account, remoteHost);
    }

    /**
     * Stores remoteAddr and originServerIp for the later bind step. When there is no origin server
     * IP, the remote server IP is cached in DnsCache under remoteAddr before the login-type query.
     */
    public final Publisher<Integer> onRemoteInfoReceived(String miteBex, RemoteAddrInfo remoteAddrInfo) throws Exception {
        remoteAddr = remoteAddrInfo.getRemoteAddr();
        originServerIp = remoteAddrInfo.getOriginServerIp();
        if (TextUtils.isEmpty(originServerIp)) {
            DnsCache.getInstance(AppContext.getContext()).cacheIp(remoteAddr, remoteAddrInfo.getRemoteServerIp());
        }
        return repository.addRemoteHost(remoteAddrInfo.getRemoteAddr(), remoteAddrInfo.getRemoteServerIp(), miteBex, remoteAddrInfo.getOriginServerIp());
    }

    /**
     * canAddHost, the login-type result, is not read; the emitted string becomes the host name in
     * bindHostRequest.
     */
    public final Publisher<String> queryToken(String miteBex, Integer canAddHost) throws Exception {
        return repository.queryRegistrationToken(miteBex);
    }

    /**
     * Runs for each token on the main thread before binding: it hides loading, shows the error
     * state and resets the view. The argument is not read.
     */
    public final void onRequestError(String canUseMiteBex) throws Exception {
        if (getView() != null) {
            getView().hideLoadingView();
            getView().showError();
            getView().resetView();
        }
    }

    /**
     * The token from queryToken is stored as hostName, which onAddHostSuccess and cancelHostAdd
     * use later. It also selects the cached device whose license key goes into the bind request.
     */
    public final Publisher<Integer> bindHostRequest(String userName, String miteBex, String canUseMiteBex) throws Exception {
        this.hostName = canUseMiteBex;
        String hostName = canUseMiteBex;
        String licenseKey = DeviceInfoUtils.getLicenseKey(DeviceCache.findRemoteDevice(hostName));
        return repository.checkAddHostResult(remoteAddr, licenseKey, userName, miteBex, originServerIp);
    }

}

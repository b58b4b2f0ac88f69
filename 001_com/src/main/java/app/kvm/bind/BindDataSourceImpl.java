/*
 * Wraps the KVM host, payment and remote-connection helpers as RxJava Flowables so the presenter
 * can chain each bind step with flatMap. Numeric result codes and callback results become either
 * one emitted value or an error whose message is one of the string constants below. The presenter
 * compares those messages to pick what the user sees. The two callback-based queries are bridged
 * with Flowable.create, buffering and checking cancellation before each emit so a disposed chain
 * gets no further events.
 */
package app.kvm.bind;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

import app.listener.ListenerContracts;
import app.parser.JsonRequests;
import app.util.ApiClient;
import app.util.KvmRemoteManager;
import app.util.PayInfoUtils;
import app.util.RemoteConnectHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public class BindDataSourceImpl implements BindContract.BindDataSource {

    /**
     * Markers emitted by changeBindPassword; the second still counts as a finished bind, and only
     * the password change failed.
     */
    public static final String BIND_SUCCESS = "on_bind_success";
    public static final String BIND_SUCCESS_PASSWORD_ERROR = "on_bind_success_change_password_error";
    /**
     * Error messages carried in a Throwable; the presenter matches getLocalizedMessage() against
     * them, so changing a value here changes which message the user is shown.
     */
    public static final String ERROR_VERIFY_FAIL = "get_verfy_fail";
    public static final String ERROR_VERIFY_EXCEPTION = "get_verfy_exception";
    public static final String ERROR_BIND = "on_bind_error";
    public static final String ERROR_USED_UP = "on_used_up";
    public static final String ERROR_PAY_INFO = "get_pay_info_error";
    public static final String ERROR_QUERY_ADDRESS = "query_address_error";
    public static final String ERROR_QUERY_LOGIN_TYPE = "query_login_type_error";

    @Override
    public Flowable<RemoteAddrInfo> queryRemoteAddr(@NonNull String guideKey, @Nullable String userName, @Nullable String miteBex) {
        // Arguments are forwarded in the order received, with the guide key first and the two
        // nullable values after it.
        return RemoteConnectHelper.getRemoteAddrWithKey(guideKey, userName, miteBex, true);
    }

    @Override
    public Flowable<String> bindWithWifi(@NonNull String ssid, @NonNull String pwd, @NonNull String remoteAddr, @NonNull String currPassword) {
        // All four arguments keep their position; the presenter passes the stored remote address
        // first, then SSID, password and remote code.
        return bindWifiRequest(ssid, pwd, remoteAddr, currPassword);
    }

    @Override
    public Flowable<String> getBindStatus(@NonNull String remoteCode) {
        // The emitted string is what the presenter keeps as the added host's id, used later to
        // find its license key and to delete the host on failure.
        return KvmRemoteManager.getInstance().addHostObservable(remoteCode);
    }

    @Override
    public Flowable<ServiceUsed> queryServiceUsed(@NonNull String currPassword, @NonNull String newPassword) {
        return PayInfoUtils.getInstance().requestServiceUsed(currPassword, newPassword);
    }

    public final Flowable<String> bindWifiRequest(@NonNull String ssid, @NonNull String pwd, @NonNull String remoteCode, @NonNull String guideKey) {
        // Maps the result code: 0 emits one empty string so the next flatMap runs, 1213 fails with
        // ERROR_USED_UP, and any other code, for example 5, fails with ERROR_BIND.
        return KvmRemoteManager.getInstance().bindKvm2Host(ssid, pwd, remoteCode, guideKey).flatMap(responseCode -> {
            if (responseCode == 0) {
                return Flowable.just("");
            } else if (responseCode == 1213) {
                // 1213: the host quota is used up
                return Flowable.error(new Throwable(ERROR_USED_UP));
            } else {
                return Flowable.error(new Throwable(ERROR_BIND));
            }
        });
    }

    @Override
    public void cancelBind(@NonNull String remoteAddr) {
        // Called by the presenter with the stored host id when a bind fails after the host was
        // added.
        KvmRemoteManager.getInstance().deleteHost(remoteAddr);
    }

    @Override
    public Flowable<String> bindWithMiteBex(@NonNull String remoteAddr, @NonNull String licenseKey, @NonNull String userName, @NonNull String miteBex, @NonNull String userToken) {
        // Same code mapping as bindWifiRequest: 0 passes an empty string on, 1213 means used up,
        // anything else is a generic bind error.
        return KvmRemoteManager.getInstance().bindKvmHost(remoteAddr, licenseKey, userName, miteBex, userToken).flatMap(responseCode -> {
            if (responseCode == 0) {
                return Flowable.just("");
            } else if (responseCode == 1213) {
                // 1213: the host quota is used up
                return Flowable.error(new Throwable(ERROR_USED_UP));
            } else {
                return Flowable.error(new Throwable(ERROR_BIND));
            }
        });
    }

    @Override
    public Flowable<String> queryLoginType(@NonNull String miteBex) {
        return ApiClient.fetchIdentifyUrl(miteBex).flatMap(response -> {
            String identifyCode = JsonRequests.getStringFieldFromJson(response, "identify");
            // TextUtils.isEmpty treats both a missing field (null) and an empty string as failure,
            // which surfaces as ERROR_VERIFY_FAIL.
            if (!TextUtils.isEmpty(identifyCode)) {
                return Flowable.just(identifyCode);
            } else {
                return Flowable.error(new Throwable(ERROR_VERIFY_FAIL));
            }
        });
    }

    @Override
    public Flowable<String> changeBindPassword(@NonNull String guideKey, @NonNull String bindKey, @NonNull String userName) {
        // Never errors: a non-zero code still emits BIND_SUCCESS_PASSWORD_ERROR, so the bind is
        // reported as done and only a toast warns about the password.
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                KvmRemoteManager.getInstance().changeKvmPassword(guideKey, bindKey, userName, responseCode -> {
                    // The callback can arrive after the subscriber has disposed, so cancellation
                    // is checked again before emitting.
                    if (!emitter.isCancelled()) {
                        String result = responseCode == 0 ? BIND_SUCCESS : BIND_SUCCESS_PASSWORD_ERROR;
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<FastLoginType> queryFastLoginType(@NonNull String identifyCode, @NonNull String miteBex) {
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                KvmRemoteManager.getInstance().queryLoginTypeByCode(identifyCode, miteBex, "", "",
                        new ListenerContracts.FastLoginListener() {
                            @Override
                            public void onLoginType(FastLoginType loginTypes) {
                                if (!emitter.isCancelled()) {
                                    // One value, then completion, so the downstream flatMap runs
                                    // exactly once per lookup.
                                    emitter.onNext(loginTypes);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (!emitter.isCancelled()) {
                                    // A cancelled lookup becomes ERROR_QUERY_LOGIN_TYPE, which the
                                    // presenter shows as host offline.
                                    emitter.onError(new Throwable(ERROR_QUERY_LOGIN_TYPE));
                                }
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER);
    }

}

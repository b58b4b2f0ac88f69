package app.kvm.bind;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

import app.listener.ListenerContracts;
import app.parser.JsonRequests;
import util.ApiClient;
import app.util.KvmRemoteManager;
import app.util.PayInfoUtils;
import util.StatusCodeHelper;

import lk.BackpressureStrategy;
import lk.Flowable;

import pk.f_2;
import pk.g_2;

/**
 * Turns server response codes and listener callbacks into string results. Failures are Throwables
 * carrying one of these keys, and the presenter compares them by exact text, so changing a value
 * changes which message the user sees.
 */
public class BindDataSourceImpl implements BindContract.BindDataSource {

    public static final String BIND_SUCCESS = "on_bind_success";
    /**
     * Final value when the host is bound but the password change returned a nonzero code. Callers
     * treat it as success.
     */
    public static final String BIND_SUCCESS_PASSWORD_ERROR = "on_bind_success_change_password_error";
    public static final String ERROR_VERIFY_FAIL = "get_verfy_fail";
    public static final String ERROR_VERIFY_EXCEPTION = "get_verfy_exception";
    public static final String ERROR_BIND = "on_bind_error";
    public static final String ERROR_USED_UP = "on_used_up";
    public static final String ERROR_PAY_INFO = "get_pay_info_error";
    public static final String ERROR_QUERY_ADDRESS = "query_address_error";
    public static final String ERROR_QUERY_LOGIN_TYPE = "query_login_type_error";

    @Override
    public Flowable<RemoteAddrInfo> queryRemoteAddr(@f_2 String guideKey, @g_2 String userName, @g_2 String miteBex) {
        return StatusCodeHelper.getRemoteAddrWithKey(guideKey, userName, miteBex, true);
    }

    @Override
    public Flowable<String> bindWithWifi(@f_2 String ssid, @f_2 String pwd, @f_2 String remoteAddr, @f_2 String currPassword) {
        return bindWifiRequest(ssid, pwd, remoteAddr, currPassword);
    }

    @Override
    public Flowable<String> getBindStatus(@f_2 String remoteCode) {
        return KvmRemoteManager.getInstance().addHostObservable(remoteCode);
    }

    @Override
    public Flowable<ServiceUsed> queryServiceUsed(@f_2 String currPassword, @f_2 String newPassword) {
        return PayInfoUtils.getInstance().requestServiceUsed(currPassword, newPassword);
    }

    /**
     * Code 0 emits "", which only triggers the next step; its value is not read. Code 1213 becomes
     * ERROR_USED_UP, and any other code becomes ERROR_BIND.
     */
    public final Flowable<String> bindWifiRequest(@f_2 String ssid, @f_2 String pwd, @f_2 String remoteCode, @f_2 String guideKey) {
        return KvmRemoteManager.getInstance().bindKvm2Host(ssid, pwd, remoteCode, guideKey).t2(responseCode -> {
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
    public void cancelBind(@f_2 String remoteAddr) {
        KvmRemoteManager.getInstance().deleteHost(remoteAddr);
    }

    @Override
    public Flowable<String> bindWithMiteBex(@f_2 String remoteAddr, @f_2 String licenseKey, @f_2 String userName, @f_2 String miteBex, @f_2 String userToken) {
        return KvmRemoteManager.getInstance().bindKvmHost(remoteAddr, licenseKey, userName, miteBex, userToken).t2(responseCode -> {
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
    public Flowable<String> queryLoginType(@f_2 String miteBex) {
        // A missing or empty "identify" field fails with ERROR_VERIFY_FAIL instead of emitting an
        // empty token.
        return ApiClient.fetchIdentifyUrl(miteBex).t2(response -> {
            String identifyCode = JsonRequests.getStringFieldFromJson(response, "identify");
            if (!TextUtils.isEmpty(identifyCode)) {
                return Flowable.just(identifyCode);
            } else {
                return Flowable.error(new Throwable(ERROR_VERIFY_FAIL));
            }
        });
    }

    @Override
    public Flowable<String> changeBindPassword(@f_2 String guideKey, @f_2 String bindKey, @f_2 String userName) {
        // Emits exactly one value and then completes. A nonzero code is not an error, so the bind
        // still ends as success. A result that arrives after cancellation is dropped.
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                KvmRemoteManager.getInstance().changeKvmPassword(guideKey, bindKey, userName, responseCode -> {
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
    public Flowable<FastLoginType> queryFastLoginType(@f_2 String identifyCode, @f_2 String miteBex) {
        // onCancel becomes ERROR_QUERY_LOGIN_TYPE, which the presenter shows as host offline.
        // Callbacks that arrive after cancellation are ignored.
        return Flowable.create(emitter -> {
            if (!emitter.isCancelled()) {
                KvmRemoteManager.getInstance().queryLoginTypeByCode(identifyCode, miteBex, "", "",
                        new ListenerContracts.FastLoginListener() {
                            @Override
                            public void onLoginType(FastLoginType loginTypes) {
                                if (!emitter.isCancelled()) {
                                    emitter.onNext(loginTypes);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (!emitter.isCancelled()) {
                                    emitter.onError(new Throwable(ERROR_QUERY_LOGIN_TYPE));
                                }
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER);
    }

}

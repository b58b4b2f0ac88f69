/*
 * Implements the KVM bind model by turning utility calls into RxJava Flowables and mapping their
 * results to fixed message strings. Callback-based APIs, namely the login-type query and the
 * password change, are wrapped with Flowable.create and guarded so nothing is emitted after
 * cancellation. Server and bind calls are either passed through or remapped with flatMap. Failures
 * arrive as Throwables whose message is one of the constants below, so subscribers can tell the
 * steps apart by getMessage().
 */
package com.brivatia.sunlogin.ui.guide.kvm.dologin;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.interfaces.MiteBexBindInterface;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.MiteBexBindUtils;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class KvmGuideDoLoginModel implements KvmGuideDoLoginContract.IKvmGuideDoLoginModel {
    /**
     * These strings are used as Throwable messages or onNext values, so changing one changes what
     * subscribers receive.
     */
    public static final String ERROR_MESSAGE_GET_PAY_INFO = "get_pay_info_error";
    public static final String ERROR_MESSAGE_QUERY_ADDRESS = "query_address_error";
    public static final String ERROR_MESSAGE_QUERY_LOGIN_TYPE = "query_login_type_error";
    public static final String ERROR_MESSAGE_GET_VERFYPWD_FAIL = "get_verfy_fail";
    public static final String ERROR_MESSAGE_GET_VERFYPWD_EXCEPTION = "get_verfy_exception";
    public static final String ERROR_MESSAGE_ON_BIND_ERROR = "on_bind_error";
    public static final String SUCCESS_MESSAGE_ON_BIND_SUCCESS = "on_bind_success";
    public static final String SUCCESS_MESSAGE_ON_BIND_SUCCESS_CHANGE_PASSWORD_ERROR = "on_bind_success_change_password_error";
    public static final String ERROR_MESSAGE_ON_KVM_HOST_USED_UP = "on_used_up";

    @Override
    public Flowable<ServiceUsed> getPayInfo(String guid, String remoteId) {
        return PayInfoUtils.getInstance().getServiceUsed(guid, remoteId);
    }

    @Override
    public Flowable<RemoteAddrInfo> queryAddress(String guid, String remoteId, String machineIndex) {
        // Forwards to the shared address lookup with its boolean flag set to true.
        return HostLoginUtils.getRemoteAddr(guid, remoteId, machineIndex, true);
    }

    @Override
    public Flowable<FastLoginType> queryLoginType(String guid, String remoteId) {
        // BUFFER backpressure keeps the single result even if the subscriber has not yet requested
        // it.
        return Flowable.create(new FlowableOnSubscribe<FastLoginType>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<FastLoginType> emitter) {
                // The outer check skips the query for a subscriber that is already cancelled, and
                // the checks inside each callback drop results that arrive after cancellation.
                if (!emitter.isCancelled()) {
                    MiteBexBindUtils.getInstance().queryLoginType(guid, remoteId, "", "", new MiteBexBindInterface.QueryLoginTypeCallBack() {
                        @Override
                        public void queryLoginTypeSuccess(FastLoginType fastLoginType) {
                            if (!emitter.isCancelled()) {
                                // Success emits exactly one value and then completes; failure
                                // emits ERROR_MESSAGE_QUERY_LOGIN_TYPE with no value.
                                emitter.onNext(fastLoginType);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void queryLoginTypeError() {
                            if (!emitter.isCancelled()) {
                                emitter.onError(new Throwable(ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> getVerifyPassword(String remoteId) {
        // A failed getKvmIdentify request becomes ERROR_MESSAGE_GET_VERFYPWD_EXCEPTION. A missing or
        // empty "identify" field becomes ERROR_MESSAGE_GET_VERFYPWD_FAIL.
        return RequestServerUtils.getKvmIdentify(remoteId)
                .onErrorResumeNext(Flowable.error(new Throwable(ERROR_MESSAGE_GET_VERFYPWD_EXCEPTION))).flatMap((Function<String, Flowable<String>>) s -> {
            // The request error is replaced before flatMap, so a failed request never reaches this
            // parse step.
            String identify = JSONUtils.parseJsonString(s, "identify");
            if (!TextUtils.isEmpty(identify)) {
                return Flowable.just(identify);
            } else {
                return Flowable.error(new Throwable(ERROR_MESSAGE_GET_VERFYPWD_FAIL));
            }
        });
    }

    @Override
    public Flowable<String> onAddHost(String remoteId) {
        return MiteBexBindUtils.getInstance().onAddHost(remoteId);
    }

    @Override
    public Flowable<String> bindKvmWithMiteBex(String index, String miteBex, String sign, String guid, String remoteId) {
        Flowable<String> verifyPasswordFlowable = MiteBexBindUtils.getInstance().bindKvmHost(index, miteBex, sign, guid, remoteId)
                .flatMap((Function<Integer, Flowable<String>>) errorCode -> {
                    // Example: errorCode 0 emits "" and completes, 1213 fails with the message
                    // "on_used_up", and any other code, such as 1, fails with "on_bind_error";
                    // success carries no data beyond the empty string.
                    if (errorCode == 0) {
                        return Flowable.just("");
                    } else if (errorCode == 1213) {
                        return Flowable.error(new Throwable(ERROR_MESSAGE_ON_KVM_HOST_USED_UP));
                    } else {
                        return Flowable.error(new Throwable(ERROR_MESSAGE_ON_BIND_ERROR));
                    }
                });
        return verifyPasswordFlowable;
    }


    @Override
    public Flowable<String> bindKvmHostWithWifi(String index, String sign, String guid, String remoteId) {
        // A thin wrapper, so the Wi-Fi bind behaves exactly as applyWifiNameChange's sibling
        // helper below defines it.
        return applyBindKvmWithWifi(index, sign, guid, remoteId);
    }

    private Flowable<String> applyBindKvmWithWifi(String index, String sign, String guid, String remoteId) {
        // Uses the same error-code mapping as bindKvmWithMiteBex, but calls bindKvmHost2 and
        // sends no fast code.
        return MiteBexBindUtils.getInstance().bindKvmHost2(index, sign, guid, remoteId)
                .flatMap((Function<Integer, Flowable<String>>) errorCode -> {
                    if (errorCode == 0) {
                        return Flowable.just("");
                    } else if (errorCode == 1213) {
                        return Flowable.error(new Throwable(ERROR_MESSAGE_ON_KVM_HOST_USED_UP));
                    } else {
                        return Flowable.error(new Throwable(ERROR_MESSAGE_ON_BIND_ERROR));
                    }
                });
    }

    /**
     * 设备进行密码的更改
     *
     * @param oldPassword 旧的密码
     * @param newPassword 新的密码
     */
    @Override
    public Flowable<String> kvmChangePwd(String guid, String oldPassword, String newPassword) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> emitter) {
                if (!emitter.isCancelled()) {
                    // Both outcomes complete normally: errorCode 0 emits
                    // SUCCESS_MESSAGE_ON_BIND_SUCCESS and any other code emits
                    // SUCCESS_MESSAGE_ON_BIND_SUCCESS_CHANGE_PASSWORD_ERROR, so the callback's
                    // result never becomes an error and subscribers must inspect the value.
                    MiteBexBindUtils.getInstance().onKvmChangePwd(guid, oldPassword, newPassword, errorCode -> {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(errorCode == 0 ? SUCCESS_MESSAGE_ON_BIND_SUCCESS : SUCCESS_MESSAGE_ON_BIND_SUCCESS_CHANGE_PASSWORD_ERROR);
                            emitter.onComplete();
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public void deleteHost(String remoteId) {
        // Delegates without returning anything, so callers get no completion or error signal.
        MiteBexBindUtils.getInstance().deleteHost(remoteId);
    }
}

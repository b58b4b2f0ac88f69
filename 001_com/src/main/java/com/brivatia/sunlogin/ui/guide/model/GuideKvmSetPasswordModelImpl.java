/*
 * Turns the callback-based operations of the MiteBexBindUtils singleton into RxJava Flowables for
 * the KVM setup flow: pay info, address lookup, login type, verify password, adding a host,
 * binding, and password change. Each Flowable checks for cancellation before sending its request
 * and again in each callback. Each one emits at most one value and then completes. The two bind
 * methods map failure code 1213 to the used-up message and every other code to the generic bind
 * error. deleteHost and removeQueryListener call straight through to MiteBexBindUtils with no
 * Flowable.
 */
package com.brivatia.sunlogin.ui.guide.model;

import com.brivatia.sunlogin.bean.Address;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.interfaces.MiteBexBindInterface;
import com.brivatia.sunlogin.util.MiteBexBindUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;

/**
 * Wraps MiteBexBindUtils callbacks in single-result Flowables. Failures surface as a Throwable
 * whose message is one of the constants below, so subscribers tell them apart by getMessage().
 */
public class GuideKvmSetPasswordModelImpl implements IGuideKvmSetPasswordModel {

    /**
     * Despite the prefix, this arrives through onNext from kvmChangePwd, not as an error. It is
     * sent when the change callback reports a nonzero local result.
     */
    public static final String SUCCESS_MESSAGE_ON_BIND_SUCCESS_CHANGE_PASSWORD_ERROR = "on_bind_success_change_password_error";
    /**
     * kvmChangePwd emits this value when the local result is 0.
     */
    public static final String SUCCESS_MESSAGE_ON_BIND_SUCCESS = "on_bind_success";
    public static final String ERROR_MESSAGE_ON_BIND_ERROR = "on_bind_error";
    /**
     * Raised by either bind method when the failure code is 1213.
     */
    public static final String ERROR_MESSAGE_ON_KVM_HOST_USED_UP = "on_used_up";
    public static final String ERROR_MESSAGE_ON_ADD_HOST = "on_add_host_error";
    /**
     * Raised by getVerfyPassword from its onException callback. The constant below comes from
     * onFail, so the two callbacks can be told apart by message.
     */
    public static final String ERROR_MESSAGE_GET_VERFYPWD_EXCEPTION = "get_verfy_exception";
    public static final String ERROR_MESSAGE_GET_VERFYPWD_FAIL = "get_verfy_fail";
    public static final String ERROR_MESSAGE_QUERY_ADDRESS = "query_address_error";
    public static final String ERROR_MESSAGE_QUERY_LOGIN_TYPE = "query_login_type_error";
    public static final String ERROR_MESSAGE_GET_PAY_INFO = "get_pay_info_error";

    @Override
    public Flowable<ServiceUsed> getPayInfo(@NonNull final String username, @NonNull final String password) {
        return Flowable.create(new FlowableOnSubscribe<ServiceUsed>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<ServiceUsed> e) throws Exception {
                // If the emitter is already cancelled, the request is never sent and the Flowable
                // neither emits nor terminates.
                if (!e.isCancelled())
                    MiteBexBindUtils.getInstance().getPayInfo(username, password, new MiteBexBindInterface.PayEntityCallBack() {
                        @Override
                        public void getPaySuccessInfo(ServiceUsed serviceUsed) {
                            if (!e.isCancelled()) {
                                // Passes the ServiceUsed object through as received, then
                                // completes.
                                e.onNext(serviceUsed);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void getPayInfoError() {
                            if (!e.isCancelled())
                                e.onError(new Throwable(ERROR_MESSAGE_GET_PAY_INFO));
                        }
                    });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Address> queryAddress(@NonNull final String miteBexStr, @NonNull final String account, @NonNull final String pwd) {
        return Flowable.create(new FlowableOnSubscribe<Address>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<Address> e) throws Exception {
                if (!e.isCancelled())
                    MiteBexBindUtils.getInstance().queryAddress(miteBexStr, account, pwd, new MiteBexBindInterface.QueryAddressCallBack() {
                        @Override
                        public void queryAddressSuccess(String address, String ip, String version) {
                            if (!e.isCancelled()) {
                                // Only address and ip go into the Address. The version argument of
                                // the callback is dropped.
                                Address add = new Address();
                                add.setAddress(address);
                                add.setIp(ip);
                                e.onNext(add);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void queryAddressError() {
                            if (!e.isCancelled())
                                e.onError(new Throwable(ERROR_MESSAGE_QUERY_ADDRESS));
                        }
                    });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<FastLoginType> queryLoginType(@NonNull final String address, @NonNull final String ip) {
        return Flowable.create(new FlowableOnSubscribe<FastLoginType>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<FastLoginType> e) throws Exception {
                if (!e.isCancelled())
                    MiteBexBindUtils.getInstance().queryLoginType(address, ip, new MiteBexBindInterface.QueryLoginTypeCallBack() {
                        @Override
                        public void queryLoginTypeSuccess(FastLoginType loginType) {
                            if (!e.isCancelled()) {
                                // Passes the FastLoginType through unchanged, then completes.
                                e.onNext(loginType);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void queryLoginTypeError() {
                            if (!e.isCancelled())
                                e.onError(new Throwable(ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                        }
                    });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> getVerfyPassword(@NonNull final String domain) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> e) throws Exception {
                if (!e.isCancelled())
                    MiteBexBindUtils.getInstance().getVerfyPassword(domain, new MiteBexBindInterface.OnGetVerifyPasswordCallBack() {
                        @Override
                        public void onSuccess(String vertyPassword) {
                            if (!e.isCancelled()) {
                                // The verify password string is emitted as received, then the
                                // stream completes.
                                e.onNext(vertyPassword);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onFail() {
                            if (!e.isCancelled())
                                e.onError(new Throwable(ERROR_MESSAGE_GET_VERFYPWD_FAIL));
                        }

                        @Override
                        public void onException() {
                            if (!e.isCancelled())
                                e.onError(new Throwable(ERROR_MESSAGE_GET_VERFYPWD_EXCEPTION));
                        }
                    });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> onAddHost(@NonNull final String hostName) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> e) throws Exception {
                if (!e.isCancelled()) {
                    MiteBexBindUtils.getInstance().onAddHost(hostName, new MiteBexBindInterface.OnAddHostCallBack() {
                        @Override
                        public void onAddHostSuccess(String keycode) {
                            if (!e.isCancelled()) {
                                // Emits the keycode from the success callback as the single value.
                                e.onNext(keycode);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onAddHostError() {
                            if (!e.isCancelled())
                                e.onError(new Throwable(ERROR_MESSAGE_ON_ADD_HOST));
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> bindKvmHost(@NonNull final String domain, @NonNull final String sunlogincode, @NonNull final String hostname, @NonNull final String mitebex, @NonNull final String password) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> e) throws Exception {
                if (!e.isCancelled())
                    MiteBexBindUtils.getInstance().bindKvmHost(domain, sunlogincode, hostname, mitebex, password, new MiteBexBindInterface.OnKvmBindCallBack() {
                        @Override
                        public void onBindSuccess() {
                            if (!e.isCancelled()) {
                                // Binding success carries no data, so an empty string is emitted
                                // only to mark success before completing.
                                e.onNext("");
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onBindFail(int code) {
                            if (!e.isCancelled()) {
                                // Failure code 1213 becomes ERROR_MESSAGE_ON_KVM_HOST_USED_UP. Any
                                // other code, for example 500, becomes
                                // ERROR_MESSAGE_ON_BIND_ERROR, and the numeric code itself is not
                                // passed on.
                                if (code == 1213) {
                                    e.onError(new Throwable(ERROR_MESSAGE_ON_KVM_HOST_USED_UP));
                                } else {
                                    e.onError(new Throwable(ERROR_MESSAGE_ON_BIND_ERROR));
                                }
                            }
                        }
                    });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> bindKvmHost2(@androidx.annotation.NonNull final String domain, @androidx.annotation.NonNull final String account
            , @androidx.annotation.NonNull final String password, @androidx.annotation.NonNull final String fastPwd) {
        // Same result mapping as bindKvmHost, but it takes an account and fastPwd in place of
        // sunlogincode, hostname and mitebex. Its parameters carry the androidx NonNull annotation
        // rather than the RxJava one.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> e) throws Exception {
                if (!e.isCancelled())
                    MiteBexBindUtils.getInstance().bindKvmHost2(domain, account
                            , password, fastPwd, new MiteBexBindInterface.OnKvmBindCallBack() {
                                @Override
                                public void onBindSuccess() {
                                    if (!e.isCancelled()) {
                                        e.onNext("");
                                        e.onComplete();
                                    }
                                }

                                @Override
                                public void onBindFail(int code) {
                                    if (!e.isCancelled()) {
                                        // The same 1213 check as bindKvmHost, so subscribers can
                                        // treat both bind paths alike.
                                        if (code == 1213) {
                                            e.onError(new Throwable(ERROR_MESSAGE_ON_KVM_HOST_USED_UP));
                                        } else {
                                            e.onError(new Throwable(ERROR_MESSAGE_ON_BIND_ERROR));
                                        }
                                    }
                                }
                            });
            }
        }, BackpressureStrategy.BUFFER);
    }


    @Override
    public Flowable<String> kvmChangePwd(@NonNull final String index, @NonNull final String pwd, @NonNull final String newpwd) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final FlowableEmitter<String> e) throws Exception {
                if (!e.isCancelled()) {

                    // The callback has only a success method, so this Flowable never signals an
                    // error. If that callback never comes, the Flowable never completes either.
                    MiteBexBindUtils.getInstance().onKvmChangePwd(index, pwd, newpwd, new MiteBexBindInterface.OnKvmChangePwdCallBack() {
                        @Override
                        public void onSuccess(int localresult) {
                            if (!e.isCancelled()) {
                                // A local result of 0 gives SUCCESS_MESSAGE_ON_BIND_SUCCESS. Any
                                // other value, such as 1 or -1, gives
                                // SUCCESS_MESSAGE_ON_BIND_SUCCESS_CHANGE_PASSWORD_ERROR. Both
                                // arrive through onNext, so the subscriber must check the string
                                // rather than rely on its error handler.
                                e.onNext(localresult == 0 ? SUCCESS_MESSAGE_ON_BIND_SUCCESS : SUCCESS_MESSAGE_ON_BIND_SUCCESS_CHANGE_PASSWORD_ERROR);
                                e.onComplete();
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public void cancelBindRemoteHost() {

    }

    @Override
    public void deleteHost(String keyCode) {
        // Called directly rather than wrapped in a Flowable. It runs on the calling thread, and
        // this method reports no result back.
        MiteBexBindUtils.getInstance().deleteHost(keyCode);
    }

    @Override
    public void removeQueryListener() {
        // Delegates to MiteBexBindUtils, since this model keeps no listener fields of its own to
        // clear.
        MiteBexBindUtils.getInstance().removeQueryListener();
    }
}

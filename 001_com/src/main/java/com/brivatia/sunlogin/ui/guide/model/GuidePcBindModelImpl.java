/*
 * Wraps the callback-style requests of the MiteBexBindUtils singleton into cold Flowables. Each
 * wrapper sends its request when subscribed. A success callback's data becomes onNext followed by
 * onComplete, and a failure callback becomes onError with a fixed message. The void methods pass
 * straight through to the singleton and report nothing back. The class holds no state of its own,
 * so the wrappers do not depend on one another and can be called in any order this class allows.
 */
package com.brivatia.sunlogin.ui.guide.model;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.bean.Address;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.interfaces.MiteBexBindInterface;
import com.brivatia.sunlogin.util.MiteBexBindUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * Adapts the callback-based MiteBexBindUtils singleton to Flowables. Each Flowable sends its
 * request once per subscription. It then either emits one value and completes, or fails with a
 * Throwable whose message is one of the constants below.
 */
public class GuidePcBindModelImpl implements IGuidePcBindModel {
    /**
     * Error identifiers travel only in Throwable.getMessage(). Subscribers have to compare that
     * string with these constants, so changing a value breaks callers that compare against the old
     * literal.
     */
    public static final String ERROR_MESSAGE_GET_PAY_INFO = "get_pay_info_error";
    public static final String ERROR_MESSAGE_QUERY_ADDRESS = "query_address_error";
    public static final String ERROR_MESSAGE_QUERY_LOGIN_TYPE = "query_login_type_error";
    public static final String ERROR_MESSAGE_ON_ADD_HOST = "on_add_host_error";
    public static final String ERROR_MESSAGE_ON_BIND_ERROR = "on_bind_error";
    public static final String ERROR_MESSAGE_ON_BIND_REJECTED_ERROR = "on_bind_rejected_error";
    /**
     * Not an error: bindRemoteHost emits this string as its single onNext value, because its
     * success callback carries no data.
     */
    public static final String SUCCESS_MESSAGE_ON_BIND_SUCCESS = "on_bind_success";

    @Override
    public Flowable<ServiceUsed> getPayInfo(@NonNull final String username, @NonNull final String password) {
        // BUFFER queues values the subscriber has not requested yet. Each stream here emits at
        // most one value, so the queue holds at most one item.
        return Flowable.create(new FlowableOnSubscribe<ServiceUsed>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<ServiceUsed> e) throws Exception {
                // Skips the request if the subscriber cancelled before subscribe ran, so no
                // callback is registered with the singleton for a subscription that is already
                // gone.
                if (!e.isCancelled()) {
                    MiteBexBindUtils.getInstance().getPayInfo(username, password, new MiteBexBindInterface.PayEntityCallBack() {
                        @Override
                        public void getPaySuccessInfo(ServiceUsed serviceUsed) {
                            // The reply can arrive after disposal, so cancellation is checked
                            // again before emitting. Calling onNext and then onComplete makes this
                            // a single-value stream.
                            if (!e.isCancelled()) {
                                e.onNext(serviceUsed);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void getPayInfoError() {
                            if (!e.isCancelled()) {
                                // The failure callback gives no details, so every pay info failure
                                // maps to this one message.
                                Throwable throwable = new Throwable(ERROR_MESSAGE_GET_PAY_INFO);
                                e.onError(throwable);
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Address> queryAddress(@NonNull final String miteBexStr, @NonNull final String account, @NonNull final String pwd) {
        return Flowable.create(new FlowableOnSubscribe<Address>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<Address> e) throws Exception {
                if (!e.isCancelled()) {
                    MiteBexBindUtils.getInstance().queryAddress(miteBexStr, account, pwd, new MiteBexBindInterface.QueryAddressCallBack() {
                        @Override
                        public void queryAddressSuccess(String address, String ip, String version) {
                            if (!e.isCancelled()) {
                                // Packs the three strings from the callback into one Address,
                                // because the stream emits a single object per value.
                                Address add = new Address();
                                add.setAddress(address);
                                add.setIp(ip);
                                add.setVersion(version);
                                e.onNext(add);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void queryAddressError() {
                            if (!e.isCancelled()) {
                                e.onError(new Throwable(ERROR_MESSAGE_QUERY_ADDRESS));
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<FastLoginType> queryLoginType(@NonNull final String address, @NonNull final String ip) {
        return Flowable.create(new FlowableOnSubscribe<FastLoginType>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<FastLoginType> e) throws Exception {
                if (!e.isCancelled()) {
                    MiteBexBindUtils.getInstance().queryLoginType(address, ip, new MiteBexBindInterface.QueryLoginTypeCallBack() {
                        @Override
                        public void queryLoginTypeSuccess(FastLoginType loginType) {
                            if (!e.isCancelled()) {
                                e.onNext(loginType);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void queryLoginTypeError() {
                            if (!e.isCancelled()) {
                                e.onError(new Throwable(ERROR_MESSAGE_QUERY_LOGIN_TYPE));
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> onAddHost(@NonNull final String fastCoder) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<String> e) throws Exception {
                if (!e.isCancelled()) {
                    MiteBexBindUtils.getInstance().onAddHost(fastCoder, new MiteBexBindInterface.OnAddHostCallBack() {
                        @Override
                        public void onAddHostSuccess(String keycode) {
                            if (!e.isCancelled()) {
                                // Emits the keycode string reported by the singleton as is. It is
                                // not checked or changed here.
                                e.onNext(keycode);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onAddHostError() {
                            if (!e.isCancelled()) {
                                e.onError(new Throwable(ERROR_MESSAGE_ON_ADD_HOST));
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Declared as a raw Flowable, but the only value ever emitted is the String
     * SUCCESS_MESSAGE_ON_BIND_SUCCESS, so subscribers must cast.
     */
    @Override
    public Flowable bindRemoteHost(@NonNull final String domain, @NonNull final String keyCode, @NonNull final String account, @NonNull final String miteBex) {
        return Flowable.create(new FlowableOnSubscribe() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter e) throws Exception {
                if (!e.isCancelled()) {
                    // All four strings are passed to the singleton unchanged. The @NonNull
                    // contract is not checked locally.
                    MiteBexBindUtils.getInstance().bindRemoteHost(domain,keyCode, account, miteBex, new MiteBexBindInterface.OnBindHostCallBack() {
                        @Override
                        public void onBindHostSuccess() {
                            if (!e.isCancelled()) {
                                e.onNext(SUCCESS_MESSAGE_ON_BIND_SUCCESS);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onBindHostRejected() {
                            if (!e.isCancelled()) {
                                // A rejection gets its own message, so subscribers can tell it
                                // apart from the general failure reported in onBindHostError.
                                e.onError(new Throwable(ERROR_MESSAGE_ON_BIND_REJECTED_ERROR));
                            }
                        }

                        @Override
                        public void onBindHostError() {
                            if (!e.isCancelled()) {
                                e.onError(new Throwable(ERROR_MESSAGE_ON_BIND_ERROR));
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Disposing a bind subscription never reaches MiteBexBindUtils, because no cancellable is
     * registered on the emitter. This call goes there directly.
     */
    @Override
    public void cancelBindRemoteHost() {
        MiteBexBindUtils.getInstance().cancelBindRemoteHost();
    }

    @Override
    public void deleteHost(@NonNull String keycode) {
        // Fire and forget: the request goes to the singleton with no callback, so no outcome comes
        // back through this class.
        MiteBexBindUtils.getInstance().deleteHost(keycode);
    }

    @Override
    public void removeQueryListener() {
        // Delegates with no result. Which listener gets removed is decided inside
        // MiteBexBindUtils.
        MiteBexBindUtils.getInstance().removeQueryListener();
    }
}

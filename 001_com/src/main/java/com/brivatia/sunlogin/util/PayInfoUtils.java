/*
 * Holds one shared instance that opens the member page and fetches the account's ServiceUsed data
 * from the server. Every startPayInfo overload ends by starting TabMoreMember with an optional
 * Bundle. getServiceUsed rejects empty answers with an ApiException, records success in the isGot
 * flag and passes the result to LoginUtils. bindPreJudge runs that fetch, falls back to the copy
 * in StoreManager on error, then handlePayInfo turns the usage into true or an error carrying
 * ERROR_MESSAGE_APPLY_HOST or ERROR_MESSAGE_PAY_INFO_USER_ERROR.
 */
package com.brivatia.sunlogin.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.dialog.ApplyHostDialog;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.more.TabMoreMember;

import io.reactivex.Flowable;

public class PayInfoUtils {

    public static final int GET_SERVER_INFO_CODE = 1001;
    public static final String GET_SERVER_INFO_FAIL = "GET_SERVER_INFO_FAIL";
    public static final String ERROR_MESSAGE_PAY_INFO_USER_ERROR = "pay_info_user_error";
    public static final String ERROR_MESSAGE_APPLY_HOST = "error_message_apply_host";

    /**
     * Becomes true after any accepted getServiceUsed answer; nothing here sets it back to false
     * except an explicit setGotServiceUsed call.
     */
    private boolean isGot;
    /**
     * volatile keeps other threads from seeing a partly built instance through the unsynchronized
     * first check in getInstance.
     */
    private static volatile PayInfoUtils instance;

    public static PayInfoUtils getInstance() {
        if (instance == null) {
            synchronized (PayInfoUtils.class) {
                if (instance == null) {
                    instance = new PayInfoUtils();
                }
            }
        }
        return instance;
    }

    private PayInfoUtils() {
    }

    public void startPayInfo(FragmentUI ui) {
        startPayInfo(ui, false);
    }

    public void startPayInfo(FragmentUI ui, String url) {
        startPayInfo(ui, false, url);
    }

    public void startPayInfo(FragmentUI ui, boolean resultToCaller, String url) {
        Bundle bundle = new Bundle();
        // The url travels to the member page under the key "web_view_url_param".
        bundle.putString("web_view_url_param", url);
        startPayInfo(ui, bundle, resultToCaller);
    }

    public void startPayInfo(FragmentUI ui, boolean resultToCaller) {
        startPayInfo(ui, null, resultToCaller);
    }

    public void startPayInfo(FragmentUI ui, Bundle bundle) {
        startPayInfo(ui, bundle, false);
    }

    private void startPayInfo(FragmentUI ui, Bundle bundle, boolean resultToCaller) {
        ui.startFragment(TabMoreMember.class, bundle, resultToCaller);
    }

    public Flowable<ServiceUsed> getServiceUsed() {
        // Empty strings are sent to the server as the credentials.
        return getServiceUsed("", "");
    }

    public Flowable<ServiceUsed> getServiceUsed(FragmentUI ui) {
        if (ui != null) {
            return getServiceUsed(ui.getUserName(), ui.getPassword());
        }

        // With no ui, the stream fails at once with an ApiException carrying GET_SERVER_INFO_CODE.
        return error();
    }

    public Flowable<ServiceUsed> getServiceUsed(String userName, String password) {
        return RequestServerUtils.getServiceUsed(userName, password).flatMap(serviceUsed -> {
            // A null answer or one without a service name becomes that same ApiException, so
            // doOnNext and the isGot flag see only accepted values.
            if (serviceUsed == null || TextUtils.isEmpty(serviceUsed.getServiceName())) {
                return error();
            }
            setGotServiceUsed(true);
            return Flowable.just(serviceUsed);
        }).doOnNext(LoginUtils::setServiceUsedInfo);
    }

    public Flowable<Boolean> bindPreJudge(String userName, String password) {
        return getInstance().getServiceUsed(userName, password)
                .onErrorResumeNext(throwable -> {
                    // Any failure, including the ApiException above, is replaced by the stored
                    // copy from StoreManager when one exists; otherwise the original error
                    // continues.
                    ServiceUsed localServiceUsed = StoreManager.getServiceUsed();
                    if (localServiceUsed != null) {
                        return Flowable.just(localServiceUsed);
                    }
                    return Flowable.error(throwable);
                }).flatMap(this::handlePayInfo);
    }

    private Flowable<Boolean> handlePayInfo(ServiceUsed serviceUsed) {
        if (serviceUsed != null) {
            String apply = serviceUsed.getApply();
            String applyUrl = serviceUsed.getApplyUrl();
            // The apply check runs first, so a host that must be applied for fails even when quota
            // remains.
            if (ApplyHostDialog.isShowApplyDialog(apply,applyUrl)){
                return Flowable.error(new Throwable(ERROR_MESSAGE_APPLY_HOST));
            }
            int amount = serviceUsed.getAmount();
            int used = serviceUsed.getUsed();
            // With amount 5 and used 3 the result is true; with amount 5 and used 5 it is an
            // error; with amount 0 or below it is true whatever used is.
            if (used < amount || amount <= 0) {
                return Flowable.just(true);
            }
            return Flowable.error(new Throwable(ERROR_MESSAGE_PAY_INFO_USER_ERROR));
        }
        return Flowable.just(true);
    }

    public void setGotServiceUsed(boolean isGot) {
        this.isGot = isGot;
    }

    public boolean isGotServiceUsed() {
        return isGot;
    }

    private <T> Flowable<T> error() {
        return Flowable.error(new ApiException(GET_SERVER_INFO_CODE, GET_SERVER_INFO_FAIL));
    }
}

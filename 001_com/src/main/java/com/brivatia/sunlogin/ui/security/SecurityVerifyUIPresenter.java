/*
 * Runs the two network steps of the security check: sending a verification code and submitting the
 * code the user typed. Each reply is parsed to its integer "code" field and switched onto other
 * schedulers. It is then turned into view calls: a toast, stopping the countdown, enabling skip
 * mode, or reporting success. Because a reply can arrive after the fragment is gone, the send-code
 * callbacks and the tip helpers check getView() first. Both subscriptions are kept so that
 * cancelDisposable can drop them when the view is destroyed.
 */
package com.brivatia.sunlogin.ui.security;

import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.disposables.Disposable;

/**
 * 安全检查发送验证码和获取验证结果
 *
 */
@Deprecated
public class SecurityVerifyUIPresenter extends
        SecurityVerifyUIContract.Presenter<SecurityVerifyUIContract.ISecurityVerifyUIView> {

    /**
     * Replies can come back after the view has detached, so a null view is ignored.
     */
    private void hideLoadingView() {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
    }

    private static final String CODE = "code";
    /**
     * These are server result codes read from the reply's "code" field. Code 6001 also puts the
     * screen into skip mode.
     */
    private static final int SEND_SUCCESS = 0;
    private static final int SEND_LIMIT = 6001;//频率过快
    private static final int SEND_FAST = 6002;//发的太快
    private static final int SEND_FAIL = 6003;//6003代表发送失败
    private static final int VERIFY_INVALID = 6014;
    private static final int VERIFY_METHOD_INVALID= 6015;
    private final SecurityVerifyUIModel model = new SecurityVerifyUIModel();
    private Disposable sendVerifyCodeDisposable;
    private Disposable sendVerifyResultDisposable;

    @Override
    public void getVerifyWays() {
        // Without stored login info no channel is shown.
        if (StoreManager.loginInfo == null) {
            return;
        }
        String mobile = StoreManager.loginInfo.getMobile();
        String email = StoreManager.loginInfo.getEmail();
        // Both channels are shown when mobile and email are both set, and the mobile one alone
        // when only it is set. In every other case the email view is shown, even when the email is
        // empty.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)) {
            getView().showPhoneAndEmail(mobile, email);
        } else {
            if (!TextUtils.isEmpty(mobile)) {
                getView().showPhoneView(mobile);
            } else {
                getView().showEmailView(email);
            }
        }

    }

    @Override
    public void sendVerifyCode(String account, String password, boolean isEmailVerify) {
        StatisticUtil.sendSensorEvent("登录注册", "安全验证_获取验证码");
        if(getView() != null) {
            // The countdown starts before the reply arrives. Any non-zero code or error stops it,
            // so the get-code button becomes clickable again.
            getView().startTime(isEmailVerify);
        }
        sendVerifyCodeDisposable = model
                .sendVerifyCode(account, password, isEmailVerify)
                .map(o -> JSONUtils.parseJsonInt(o, CODE))
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    if (getView() == null) {
                        return;
                    }
                    sendCodeTip(integer);//切换线程，fragment已经置空，不能进行操作
                    // For example, code 6001 shows the limit toast, stops the countdown and then
                    // calls skipVerify, which lets the user continue without a code.
                    if(integer != SEND_SUCCESS) {
                        getView().cancelTime(isEmailVerify);
                    }
                    if(SEND_LIMIT == integer) {
                        getView().skipVerify();
                    }
                }, throwable -> {
                    if (getView() == null) {
                        return;
                    }
                    // A network or parse failure is shown as if the server had returned 6003.
                    sendCodeTip(SEND_FAIL);
                    getView().cancelTime(isEmailVerify);
                });
    }

    @Override
    public void sendVerifyResult( String account, String password, boolean isEmailVerify) {
        if(getView() != null)getView().showLoadingView();
        sendVerifyResultDisposable = model
                .sendVerifyResult(account, password, isEmailVerify)
                .map(o -> JSONUtils.parseJsonInt(o, CODE))
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                            hideLoadingView();
                            // Only code 0 counts as passed. Passing false marks the
                            // server-verified path, whereas the skip path passes true.
                            if (integer == SEND_SUCCESS) {
                                getView().securitySuccess(false);
                            } else {
                                sendVerifyFailTips(integer);
                            }
                }, throwable -> {
                            hideLoadingView();
                            // Every error shows the invalid-code text, because 6014 falls through
                            // to the default case of sendVerifyTips.
                            sendVerifyFailTips(VERIFY_INVALID);
                });
    }

    private void sendVerifyFailTips(int integer) {
        sendVerifyTips(integer);//切换线程，fragment已经置空，不能进行操作
    }

    /**
     * Maps a send-code result to a toast. Unknown codes reuse the 6003 failure text, and 6015
     * shows the invalid-code text.
     */
    private void sendCodeTip(int code) {
        if(getView() == null) {
            return;
        }
        switch (code) {
            case SEND_SUCCESS:
                getView().showToastMessage(R.string.forget_password_verification_code_send);
                break;
            case SEND_FAIL:
                getView().showToastMessage(R.string.forget_password_send_code_failure);
                break;
            case SEND_LIMIT:
                getView().showToastMessage(R.string.forget_password_phone_limie_exceeded);
                break;
            case VERIFY_METHOD_INVALID:
                getView().showToastMessage(R.string.forget_password_code_invalid);
                break;
            case SEND_FAST:
                getView().showToastMessage(R.string.forget_password_phone_send_fast);
                break;
            default:
                getView().showToastMessage(R.string.forget_password_send_code_failure);
                break;
        }
    }

    private void sendVerifyTips(int code) {
        if(getView() == null) {
            return;
        }
        // Only 6015 gets its own message. Every other failure code, including 6014, shows the
        // invalid-code text.
        switch (code) {
            case VERIFY_METHOD_INVALID:
                getView().showToastMessage(R.string.forget_password_method_invalid);
                break;
            default:
                getView().showToastMessage(R.string.forget_password_code_invalid);
                break;
        }
    }

    @Override
    public void cancelDisposable() {
        // The view's onDestroy calls this, so replies that arrive later are not delivered.
        Subscribe.disposable(sendVerifyCodeDisposable, sendVerifyResultDisposable);
    }

}

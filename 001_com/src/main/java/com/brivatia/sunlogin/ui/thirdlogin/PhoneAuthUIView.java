/*
 * Verifies a phone number by SMS code and then registers an account tied to the auth code and
 * nickname passed in the fragment arguments. The flow has two steps. "Get code" starts a 60-second
 * button countdown and requests an SMS. "Next" sends the phone and code to
 * `RequestServerUtils.verifyMobile`, and the returned "verifycode" feeds `applyVerifyRegister`.
 * That step fetches a client id, posts the registration built from the mobile, verify code and
 * `mAuthCode`, and on a response with "interior"."skey" and "account" opens `RegisterComplete`.
 * Four `Disposable` fields hold the running subscriptions, and `onDestroy` stops the countdown,
 * hides the dialog and disposes all of them.
 */
package com.brivatia.sunlogin.ui.thirdlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.RegisterComplete;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TruckMessageUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PhoneAuthUIView extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * Passed as the topic argument of `registerSendSMSCode`.
     */
    private static final String REGISTER_SMS_CODE_TOPIC = "weixin";

    private View mView;
    private EditText mEetPhoneNum;
    private EditText mEtAuthCode;
    private ImageButton mDeleteIcon;
    private TextView mTvGetCode;
    private TextView mPhoneTips;
    private View mPhoneTipsView;

    private LoadingDialog mLoadingDialog;


    /**
     * Read from the arguments in `onCreate` and left null when there are none; it is sent inside
     * the registration JSON.
     */
    private String mAuthCode;
    /**
     * Each field holds the latest subscription of its kind, so `onDestroy` can dispose it.
     */
    private Disposable mCountDownDisposable;
    private Disposable mSendCodeDisposable;
    private Disposable mApplyVerifyDisposable;
    private Disposable mVerifyMobileDisposable;
    /**
     * Optional: it is used only for `collectUserThirdId`, and only when non-empty.
     */
    private String nickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // `getArguments()` returns the same bundle already null-checked above.
            mAuthCode = getArguments().getString("wechat_auth_code");
            nickname = getArguments().getString("wechat_nickname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached. Later `onCreateView` calls reuse it without
        // rerunning `initView`, so listeners are not attached twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.phone_auth_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView titleTextView = mView.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(R.string.forget_password_phone_verification);
        mPhoneTipsView = mView.findViewById(R.id.phone_tips_view);
        mPhoneTips = mView.findViewById(R.id.phone_tips);
        setTitleTextColor(titleTextView);
        mEetPhoneNum = mView.findViewById(R.id.et_phone_num);
        mEtAuthCode = mView.findViewById(R.id.et_auth_code);
        mDeleteIcon = mView.findViewById(R.id.delete_icon);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.authenticating);
        mLoadingDialog.setOnTimeoutListener(this);
        mLoadingDialog.setTimeOut(30 * 1000);
        // Any edit to the phone number hides a previous format error.
        mEetPhoneNum.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                clearPhoneTipsError();
            }
        });
        // The clear icon shows only while the code field has text.
        mEtAuthCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                int visibility = mEtAuthCode.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE;
                mDeleteIcon.setVisibility(visibility);
            }
        });

        // On losing focus the icon hides even if text remains; on regaining focus it follows the
        // text length again.
        mEtAuthCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                int visibility = mEtAuthCode.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE;
                mDeleteIcon.setVisibility(visibility);
            } else {
                mDeleteIcon.setVisibility(View.INVISIBLE);
            }
        });
        mDeleteIcon.setOnClickListener(this);
        mTvGetCode = mView.findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        mView.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Both buttons check, in order: network, empty phone, then phone format. The first check that
     * fails shows its message and stops. "Next" also requires a non-empty code.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_get_code) {
            String mobile = mEetPhoneNum.getText().toString();
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(mobile)) {
                showToast(R.string.phone_empty);
            } else if (!UIUtils.checkMobilePhone(mobile)) {
                showPhoneTipsError(getString(R.string.phone_error));
            } else {
                sendCode(mobile);
            }
        } else if (id == R.id.btn_next) {
            String mobile = mEetPhoneNum.getText().toString();
            String auth = mEtAuthCode.getText().toString();
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(mobile)) {
                showToast(R.string.phone_empty);
            } else if (!UIUtils.checkMobilePhone(mobile)) {
                showPhoneTipsError(getString(R.string.phone_error));
            } else if (TextUtils.isEmpty(auth)) {
                showToast(R.string.empty_code);
            } else {
                verifyMobile(mobile, auth);
            }
        } else if (id == R.id.delete_icon) {
            if (mEtAuthCode != null) {
                mEtAuthCode.setText("");
            }
        }
        // Runs for every click, including clicks that failed validation.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showPhoneTipsError(String tip) {
        // The tip row stays visible until the phone text next changes.
        mPhoneTipsView.setVisibility(View.VISIBLE);
        mPhoneTips.setText(tip);
    }

    private void clearPhoneTipsError() {
        mPhoneTipsView.setVisibility(View.GONE);
    }

    private void sendCode(String mobile) {
        StatisticUtil.sendSensorEvent("\u767b\u5f55\u6ce8\u518c", "\u5fae\u4fe1\u767b\u5f55_\u624b\u673a\u9a8c\u8bc1", "\u83b7\u53d6\u9a8c\u8bc1\u7801");
        // The countdown starts before the request so the button is disabled at once. A non-zero
        // code or an error stops it so the user can retry.
        startCountDown();

        mSendCodeDisposable = RequestServerUtils.registerSendSMSCode(mobile, REGISTER_SMS_CODE_TOPIC, "").map(s -> {
            // Only the integer "code" of the response is kept; 0 means the SMS was sent.
            return JSONUtils.parseJsonInt(s, "code");
        }).compose(Subscribe.switchSchedulers()).subscribe(code -> {
            if (code == 0) {
                showToast(R.string.message_send);
            } else {
                stopCountDown();
                // Non-zero codes are turned into text by `Status2String`.
                showToast(Status2String.getStatusInfo(code));
            }
        }, error -> {
            showToast(R.string.get_mitebex_pwd_fail);
            stopCountDown();
        });
    }

    private void startCountDown() {
        // `interval(0, 1, SECONDS)` ticks 0, 1, 2, … starting immediately, and `take(61L)` keeps
        // ticks 0..60. Ticks 0..59 show 60 − tick, so 60 down to 1, and tick 60 restores the
        // button.
        mCountDownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS).take(61L).compose(Subscribe.switchSchedulers())
                .subscribe(aLong -> {
                    if (aLong == null) {
                        return;
                    }
                    // A disposed countdown also falls through to `stopCountDown`.
                    if (mCountDownDisposable != null && !mCountDownDisposable.isDisposed() && aLong <= 59L) {
                        countDown(aLong);
                    } else {
                        stopCountDown();
                    }
                });
    }

    private void countDown(Long aLong) {
        if (mTvGetCode != null) {
            mTvGetCode.setEnabled(false);
            mTvGetCode.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
            mTvGetCode.setText(getString(R.string.forget_password_get_codes));
            // Remaining seconds followed by the `forget_password_time` string. For example, tick
            // 15 gives 45 followed by that suffix.
            mTvGetCode.setText((60 - aLong.intValue()) + getString(R.string.forget_password_time));
        }
    }

    /**
     * Called from the last tick, from a send failure and from `onDestroy`. It re-enables the
     * button and restores its colour and label before disposing the countdown.
     */
    private void stopCountDown() {
        if (mTvGetCode != null) {
            mTvGetCode.setEnabled(true);
            mTvGetCode.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
            mTvGetCode.setText(getString(R.string.forget_password_get_codes));
        }
        Subscribe.disposable(mCountDownDisposable);
    }

    /**
     * On success the "verifycode" field of the response goes straight to registration.
     */
    private void verifyMobile(String mobile, String auth) {
        StatisticUtil.sendSensorEvent("\u767b\u5f55\u6ce8\u518c", "\u5fae\u4fe1\u767b\u5f55_\u624b\u673a\u9a8c\u8bc1", "\u4e0b\u4e00\u6b65");
        showLoadingDialog();
        mVerifyMobileDisposable = RequestServerUtils.verifyMobile(mobile, auth).compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    String verifyCode = JSONUtils.parseJsonString(s, "verifycode");
                    applyVerifyRegister(mobile, verifyCode);
                }, throwable -> {
                    // Errors other than `ApiException`, and `ApiException` codes other than 202,
                    // 401, 403 and 404, all show the unknown-error string.
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        int statusCode = apiException.getErrorCode();
                        // 202 and 404 still carry a verify code in the error body
                        if (statusCode == 202 || statusCode == 404) {
                            applyVerifyRegister(mobile, JSONUtils.parseJsonString(apiException.getErrorMsg(), "verifycode"));
                        } else if (statusCode == 401) {
                            // 401 and 403 each map to their own message, and both close the dialog
                            // through `doVerifyLoginFail`.
                            doVerifyLoginFail(getString(R.string.ACCOUNT_REGISTER_FAILED_1014));
                        } else if (statusCode == 403) {
                            doVerifyLoginFail(getString(R.string.account_have_been_logout));
                        } else {
                            doVerifyLoginFail(getString(R.string.ERROR_UNKNOWN_ERROR));
                        }
                    } else {
                        doVerifyLoginFail(getString(R.string.ERROR_UNKNOWN_ERROR));
                    }
                });
    }

    private void applyVerifyRegister(String mobile, String verifyCode) {
        // The registration request is built only after `getClientIdWithFlow` emits. The emitted
        // value `s` is not passed into it.
        mApplyVerifyDisposable = SecurityUtils.getClientIdWithFlow().flatMap(s -> {
            return RequestServerUtils.weChatRegister(JSONUtils.generationWeChatRegisterJSON(mobile, verifyCode, mAuthCode));
        }).compose(Subscribe.switchSchedulers()).subscribe(s -> {
            // Invalid JSON throws here and lands in the error handler below.
            JSONObject jsonObject = new JSONObject(s);
            // Success needs "interior"."skey" and a top-level "account", both non-empty. Any other
            // shape reaches the failure call after these blocks.
            if (jsonObject.has("interior")) {
                JSONObject interiorJson = jsonObject.getJSONObject("interior");
                if (interiorJson.has("skey")) {
                    String skey = interiorJson.getString("skey");
                    // getString throws if "account" is absent. RxJava routes that exception to the
                    // error handler, which shows the same failure toast.
                    String account = jsonObject.getString("account");
                    if (!TextUtils.isEmpty(skey) && !TextUtils.isEmpty(account)) {
                        if (!TextUtils.isEmpty(nickname)) {
                            ContextHolder.getContext().getInfoCollectManager().collectUserThirdId(nickname, account);
                        }
                        ContextHolder.getContext().getInfoCollectManager().collectUserPhone(mobile, account);
                        ContextHolder.getContext().getInfoCollectManager().collectUserAccount(account);
                        // The dialog is closed here only on success; every failure path closes it
                        // through `doVerifyLoginFail`.
                        dismissLoadingDialog();
                        Bundle bundle = new Bundle();
                        // The skey travels under "KEY_PASSWORD", with both login flags set to
                        // true.
                        bundle.putString("KEY_USERNAME", account);
                        bundle.putString("KEY_PASSWORD", skey);
                        bundle.putBoolean("KEY_WECHAT_LOGIN", true);
                        bundle.putBoolean("KEY_SKEY_LOGIN", true);
                        // `optString` returns "" for a missing "userid", so the key is added only
                        // when the server sent one.
                        String userid = jsonObject.optString("userid");
                        if (!TextUtils.isEmpty(userid)) {
                            bundle.putString("KEY_USERID", userid);
                        }
                        // Runs before navigation, with the verified mobile.
                        TruckMessageUtils.register(mobile);
                        // The arguments 3 and true are passed to `startFragment` as they stand.
                        startFragment(RegisterComplete.class, bundle, 3, true);
                        return;
                    }
                }
            }
            doVerifyLoginFail(getString(R.string.dlg_title));
        }, throwable -> {
            doVerifyLoginFail(getString(R.string.dlg_title));
        });
    }

    /**
     * The single failure exit: it closes the dialog and then shows the given message.
     */
    private void doVerifyLoginFail(String message) {
        dismissLoadingDialog();
        showToast(message);
    }

    private void showLoadingDialog() {
        // Unlike the other screen's helper, this one has no `isShowing` guard, so `show` is called
        // on every verify attempt.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode applies only while the screen is resumed; `onPause` restores the default.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // `stopCountDown` runs before the disposal below so the button state is reset as well.
        stopCountDown();
        dismissLoadingDialog();
        // Disposes the countdown, send, verify and register subscriptions so no callback runs on
        // the destroyed view.
        Subscribe.disposable(mCountDownDisposable, mSendCodeDisposable, mApplyVerifyDisposable, mVerifyMobileDisposable);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }
}

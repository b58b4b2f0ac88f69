/*
 * Fragment that binds a mobile number to the logged-in account using an SMS or voice captcha. The
 * get-code button validates the number, starts a 60-second countdown that disables the button, and
 * then requests a code. The bind button validates both fields and submits them with overlay false.
 * If the server answers parameter/illegal, the user is asked to confirm, the number's login types
 * are queried, and the bind is either refused with a dialog or resent with overlay true. Success
 * writes the number into StoreManager.loginInfo and goes back with a bundle flagged with
 * BIND_MOBILE_SUCCESS.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 验证码页面
 */
public class CaptchaBindMobileUIView extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * Key of the boolean put in the result bundle when binding succeeds, so the previous fragment
     * can read it.
     */
    public final static String BIND_MOBILE_SUCCESS = "bind_mobile_success";
    /**
     * Login-type strings compared against the entries returned by queryLoginType. A number whose
     * types include MOBILE_LOGIN_TYPE and none of the other three cannot be bound.
     */
    private static final String MOBILE_LOGIN_TYPE = "bindmobile";
    private static final String WECHAT_LOGIN_TYPE = "wechat";
    private static final String PASSWORD_LOGIN_TYPE = "password";
    private static final String APPLE_LOGIN_TYPE = "apple";
    private EditText mEtPhoneNum;
    private EditText mEtCaptchaCode;
    private Button mBtnGetCode;
    private View mView;
    private LoadingDialog mLoadingDialog;
    /**
     * Each request keeps its own Disposable so onDestroy can cancel whichever one is still
     * running. The countdown tick also checks mCountDownDisposable itself.
     */
    private Disposable mSendCodeDisposable;
    private Disposable mCountDownDisposable;
    private Disposable mQueryLoginTypeDisposable;
    private Disposable mBindMobileDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so initView and its listeners run only on the first
        // call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.captcha_bind_mobile, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.str_bind_nav_title);
        mEtPhoneNum = mView.findViewById(R.id.et_phone_num);
        mEtCaptchaCode = mView.findViewById(R.id.et_captcha);
        mBtnGetCode = mView.findViewById(R.id.btn_get_captcha);
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.str_binding_mobile);
        mLoadingDialog.setOnTimeoutListener(this);
        // The loading dialog times out after 30 * 1000 ms, that is 30 seconds, and then calls
        // onTimeOut.
        mLoadingDialog.setTimeOut(30 * 1000);
        mBtnGetCode.setOnClickListener(this);
        mView.findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons check, in this order, the network, an empty number and the number format,
        // so only the first failing check is reported. Binding adds the empty-captcha check last.
        if (R.id.btn_get_captcha == id) {
            String phoneNum = mEtPhoneNum.getText().toString();
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(phoneNum)) {
                showToast(R.string.phone_empty);
            } else if (!UIUtils.checkMobilePhone(phoneNum)) {
                showToast(R.string.phone_error);
            } else {
                sendCode(phoneNum);
            }
        } else if (R.id.btn_bind == id) {
            String phoneNum = mEtPhoneNum.getText().toString();
            String captchaCode = mEtCaptchaCode.getText().toString();
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(phoneNum)) {
                showToast(R.string.phone_empty);
            } else if (!UIUtils.checkMobilePhone(phoneNum)) {
                showToast(R.string.phone_error);
            } else if (TextUtils.isEmpty(captchaCode)) {
                showToast(R.string.empty_code);
            } else {
                // The first attempt always sends overlay false; overlay true is sent only from
                // queryLoginType after the user confirms.
                bindMobile(phoneNum, captchaCode, false);
            }
        }
        // Every click is reported to the analytics helper, including clicks that failed
        // validation.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 发送验证码
     *
     * @param phoneNum
     */
    private void sendCode(String phoneNum) {
        //开始60s倒计时
        startCountDown();
        // The countdown starts before the request so the button is disabled at once. The error
        // branch stops it again so the user can retry.
        mSendCodeDisposable = RequestServerUtils.requestPublicCaptcha("mobile", phoneNum)
                .compose(Subscribe.switchSchedulers())
                .subscribe((response) -> {
                    // The server's "medium" field picks the toast. "sms" or "voice", in any case,
                    // get their own messages, and a missing or unknown value gets the generic sent
                    // message.
                    String channel = JSONUtils.parseJsonString(response, "medium");
                    if (!TextUtils.isEmpty(channel)) {
                        if ("sms".equalsIgnoreCase(channel)) {
                            showToast(R.string.message_send);
                        } else if ("voice".equalsIgnoreCase(channel)) {
                            showToast(R.string.send_voice_verification_code_success);
                        } else {
                            showToast(R.string.forget_password_verification_code_send);
                        }
                    } else {
                        showToast(R.string.forget_password_verification_code_send);
                    }
                }, (Throwable e) -> {
                    // Any failure cancels the countdown and re-enables the button. ApiException
                    // bodies are parsed for the "error" field: invalid_mobile closes this page,
                    // request_frequent and the two limit codes get their own toasts, and anything
                    // else gets the generic failure toast, as do non-API errors.
                    stopCountDown();
                    if (e instanceof ApiException) {
                        String errorMessage = JSONUtils.parseJsonString(((ApiException) e).getErrorMsg(), "error");
                        if ("parameter/invalid_mobile".equalsIgnoreCase(errorMessage)) {
                            showToast(R.string.str_bind_verify_invalid);
                            backFragment();
                        } else if ("api/request_frequent".equalsIgnoreCase(errorMessage)) {
                            showToast(R.string.str_send_captcha_frequent);
                        } else if ("sms/send_limit".equalsIgnoreCase(errorMessage) || "verify/beyond_limit".equalsIgnoreCase(errorMessage)) {
                            showToast(R.string.forget_password_phone_limie_exceeded);
                        } else {
                            showToast(R.string.get_mitebex_pwd_fail);
                        }
                    } else {
                        showToast(R.string.get_mitebex_pwd_fail);
                    }
                });
    }


    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // interval(0, 1 s) emits 0 at once and then one value per second; take(61) ends the stream
        // after the value 60.
        mCountDownDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(60 + 1)
                .compose(Subscribe.switchSchedulers())
                .subscribe((count) -> {
                    if (count == null) {
                        return;
                    }
                    // Counts 0 to 59 show the remaining seconds, so 0 shows 60 and 59 shows 1.
                    // Count 60, or a disposed subscription, resets the button through
                    // stopCountDown.
                    if (mCountDownDisposable == null || mCountDownDisposable.isDisposed() || count > 60 - 1) {
                        stopCountDown();
                    } else {
                        countDown(count);
                    }
                });
    }

    private void countDown(Long count) {
        if (mBtnGetCode != null) {
            mBtnGetCode.setEnabled(false);
            mBtnGetCode.setTextColor(getActivity().getResources().getColor(R.color.text_gray_9B));
            mBtnGetCode.setText(getString(R.string.forget_password_get_codes));
            // The remaining seconds are 60 minus the tick count, followed by the localized suffix.
            String value = (60 - count.intValue()) + getString(R.string.forget_password_time);
            mBtnGetCode.setText(value);
        }
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        // Restores the enabled state, colour and label before disposing the countdown, so ticks
        // still scheduled stop after this call.
        if (mBtnGetCode != null) {
            mBtnGetCode.setEnabled(true);
            mBtnGetCode.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
            mBtnGetCode.setText(getString(R.string.forget_password_get_codes));
        }
        Subscribe.disposable(mCountDownDisposable);
    }


    /**
     * overlay is passed straight to the bind request. It is false from the bind button and true
     * only after queryLoginType's checks pass.
     */
    private void bindMobile(String phoneNum, String captchaCode, boolean overlay) {
        showLoadingDialog();
        mBindMobileDisposable = RequestServerUtils.requestCaptchaBindMobile(phoneNum, captchaCode, overlay)
                .compose(Subscribe.switchSchedulers())
                .subscribe((data) -> {
                    dismissLoadingDialog();
                    // The success path acts only when StoreManager.loginInfo is set. It records
                    // the new number there, where ChangeBindMobileUIView reads it, and goes back
                    // with BIND_MOBILE_SUCCESS set to true.
                    LoginInfoBean loginInfoBean = StoreManager.loginInfo;
                    if (loginInfoBean != null) {
                        showToast(R.string.str_bind_success);
                        loginInfoBean.setBindmobile(phoneNum);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(BIND_MOBILE_SUCCESS, true);
                        backFragment(bundle);
                    }
                }, (Throwable e) -> {
                    dismissLoadingDialog();
                    if (e instanceof ApiException) {
                        String errorMessage = JSONUtils.parseJsonString(((ApiException) e).getErrorMsg(), "error");
                        // parameter/illegal is the one error that opens the confirmation dialog
                        // instead of a toast. invalid_authorize shows a toast and leaves the page.
                        if ("parameter/illegal".equalsIgnoreCase(errorMessage)) {
                            showRemoveBindDialog(phoneNum, captchaCode);
                        } else if ("verify/empty_code".equalsIgnoreCase(errorMessage)) {
                            showToast(R.string.captcha_verify_code_not_exist);
                        } else if ("verify/code_error".equalsIgnoreCase(errorMessage)) {
                            showToast(R.string.captcha_verify_code_error);
                        } else if ("verify/invalid_authorize".equalsIgnoreCase(errorMessage)) {
                            showToast(R.string.str_bind_verify_invalid);
                            backFragment();
                        } else {
                            showToast(R.string.str_bind_failed);
                        }
                    } else {
                        showToast(R.string.str_bind_failed);
                    }
                });
    }


    /**
     * Confirming starts queryLoginType with the same number and code, so the captcha already
     * entered is reused for the second bind request.
     */
    private void showRemoveBindDialog(String phoneNum, String captchaCode) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText(getString(R.string.str_bind_nav_title));
        customDialog.setMessageText(getString(R.string.str_bind_another_account_tip));
        customDialog.setPositiveButton(getString(R.string.Confirm), (dialog, which) -> {
            queryLoginType(phoneNum, captchaCode);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }


    /**
     * The loading dialog stays visible when the query leads to a second bind, because bindMobile
     * shows it again and dismisses it on its own result. Every other outcome dismisses it here.
     */
    private void queryLoginType(String phoneNum, String captchaCode) {
        showLoadingDialog();
        mQueryLoginTypeDisposable = RequestServerUtils.requestQueryLoginType(true, phoneNum)
                .compose(Subscribe.switchSchedulers())
                .subscribe((response) -> {
                    if (TextUtils.isEmpty(response)) {
                        dismissLoadingDialog();
                        showToast(R.string.str_bind_failed);
                        return;
                    }
                    // new JSONObject and getJSONArray throw on malformed JSON or a missing "data"
                    // key. RxJava 2 passes an exception thrown by the success consumer to the
                    // error consumer, which shows the generic bind-failed toast.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<String> loginTypes = new ArrayList<>();
                        // Empty entries are skipped, and duplicates do no harm because only
                        // contains() is used.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String loginType = jsonArray.getString(i);
                            if (!TextUtils.isEmpty(loginType)) {
                                loginTypes.add(loginType);
                            }
                        }
                        // Example: ["bindmobile"] shows the unable-to-bind dialog, ["bindmobile",
                        // "password"] or ["wechat"] resends the bind with overlay true, and an
                        // empty array falls through to the bind-failed toast.
                        if (loginTypes.contains(MOBILE_LOGIN_TYPE) && !loginTypes.contains(WECHAT_LOGIN_TYPE)
                                && !loginTypes.contains(PASSWORD_LOGIN_TYPE) && !loginTypes.contains(APPLE_LOGIN_TYPE)) {
                            dismissLoadingDialog();
                            showUnableBindMobileDialog();
                        } else {
                            bindMobile(phoneNum, captchaCode, true);
                        }
                    } else {
                        dismissLoadingDialog();
                        showToast(R.string.str_bind_failed);
                    }
                }, (Throwable e) -> {
                    dismissLoadingDialog();
                    if (e instanceof ApiException) {
                        String errorMessage = JSONUtils.parseJsonString(((ApiException) e).getErrorMsg(), "error");
                        // Only request_frequent gets its own message; all other failures show the
                        // generic bind-failed toast.
                        if ("api/request_frequent".equalsIgnoreCase(errorMessage)) {
                            showToast(R.string.str_request_frequent);
                        } else {
                            showToast(R.string.str_bind_failed);
                        }
                    } else {
                        showToast(R.string.str_bind_failed);
                    }
                });
    }


    /**
     * Only informs the user; nothing is retried and the page stays open.
     */
    private void showUnableBindMobileDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setTitleText(getString(R.string.str_unable_bind_phone_title));
        confirmDialog.setMessageText(getString(R.string.str_unable_bind_phone_content));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }


    /**
     * Both helpers tolerate a null dialog, which is the case before initView has run.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }


    /**
     * setLightMode on resume is paired with setDefaultMode on pause, so each resume is matched by
     * a call when the page leaves the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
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
        // The countdown and loading dialog are reset before all four subscriptions are disposed,
        // so no later request callback runs on this page.
        stopCountDown();
        dismissLoadingDialog();
        Subscribe.disposable(mCountDownDisposable, mQueryLoginTypeDisposable, mSendCodeDisposable, mBindMobileDisposable);
    }

    /**
     * Called by the loading dialog after its 30-second timeout. It only shows a toast; the request
     * itself is not cancelled.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }
}

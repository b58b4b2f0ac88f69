/*
 * Binds a mobile number to the logged-in account through a captcha. Requesting a code starts a
 * 60-second countdown on the button and sends the number, and binding first submits the number and
 * code without confirmation. If the server answers parameter/illegal, a dialog offers to rebind;
 * on confirm, the account's login methods are fetched. An account whose only login among the four
 * checked types is the mobile is refused, and any other is resubmitted with the confirm flag. Each
 * request keeps its Disposable in a field so onDestroy can cancel it, and one loading dialog
 * covers the bind steps.
 */
package app.ui;

import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ApiClient;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.ViewUtils;

import app.parser.JsonRequests;

import app.ixrolin.SessionState;

import app.fragment.BaseFragment;

import app.dialog.ActionDialog;
import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindMobileCaptchaFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {
    /**
     * Bundle key set to true in the result passed back to the previous fragment after a successful
     * bind.
     */
    public static final String BIND_MOBILE_SUCCESS_KEY = "bind_mobile_success";
    /**
     * Login-type names compared against the data array returned by postDeviceSettings; having
     * bindmobile as the only one of these four blocks a rebind.
     */
    public static final String TYPE_BIND_MOBILE = "bindmobile";
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_PASSWORD = "password";
    public static final String TYPE_APPLE = "apple";
    private View rootView;
    private EditText phoneEdit;
    private EditText captchaEdit;
    private Button getCaptchaButton;
    /**
     * One Disposable per request kind; a new request overwrites its field, and onDestroy disposes
     * all four.
     */
    private Disposable countDownSubscription;
    private Disposable checkSubscription;
    private Disposable sendCodeSubscription;
    private Disposable bindSubscription;
    /**
     * Shared by submitBind, bindMobile and the result and error handlers; each path that ends the
     * flow dismisses it.
     */
    private LoadingDialog loadingDialog;


    private void initViews() {
        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.str_bind_nav_title);
        phoneEdit = rootView.findViewById(R.id.et_phone_num);
        captchaEdit = rootView.findViewById(R.id.et_captcha);
        getCaptchaButton = rootView.findViewById(R.id.btn_get_captcha);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.str_binding_mobile);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutSeconds(30 * 1000);
        getCaptchaButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_bind).setOnClickListener(this);
    }


    @SuppressLint("SetTextI18n")
    private void startCountDown() {
        // Emits 0 to 60, once a second, starting immediately; take(61) makes 60 the last tick,
        // which falls into the else branch and ends the countdown.
        countDownSubscription = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(aLong -> {
                    if (aLong == null) {
                        return;
                    }
                    // Ticks 0 to 59 show 60 minus the tick, so the button reads 60 down to 1. A
                    // null or already disposed subscription field also ends the countdown.
                    if (countDownSubscription != null && !countDownSubscription.isDisposed() && aLong <= 59) {
                        // 仍然处于倒计时中
                        if (getCaptchaButton != null) {
                            // 按钮置为灰色不可点击
                            getCaptchaButton.setEnabled(false);
                            getCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.text_gray_9B));
                            getCaptchaButton.setText(getString(R.string.forget_password_get_codes));
                            getCaptchaButton.setText((60 - aLong) + getString(R.string.forget_password_time));
                        }
                    } else {
                        // 倒计时已结束
                        stopCountDown();
                    }
                });
    }

    /**
     * Re-enables the button and restores its label before disposing the timer, so it can be called
     * from the final tick, from a send error or from onDestroy.
     */
    private void stopCountDown() {
        if (getCaptchaButton != null) {
            getCaptchaButton.setEnabled(true);
            getCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
            getCaptchaButton.setText(getString(R.string.forget_password_get_codes));
        }
        RxUtils.disposeAll(countDownSubscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.captcha_bind_mobile, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
        dismissLoadingDialog();
        // Cancels any request still in flight so no result handler runs against a destroyed
        // screen; the countdown was already stopped above.
        RxUtils.disposeAll(countDownSubscription, checkSubscription, sendCodeSubscription, bindSubscription);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons check the network, a non-empty number and the phone format in that order,
        // showing only the first failing message; binding also needs a non-empty code.
        if (id == R.id.btn_get_captcha) {
            String phone = phoneEdit.getText().toString();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(phone)) {
                showToast(R.string.phone_empty);
            } else if (!ViewUtils.isValidPhone(phone)) {
                showToast(R.string.phone_error);
            } else {
                requestCaptcha(phone);
            }
        } else if (id == R.id.btn_bind) {
            String phone = phoneEdit.getText().toString();
            String captcha = captchaEdit.getText().toString();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(phone)) {
                showToast(R.string.phone_empty);
            } else if (!ViewUtils.isValidPhone(phone)) {
                showToast(R.string.phone_error);
            } else if (TextUtils.isEmpty(captcha)) {
                showToast(R.string.empty_code);
            } else {
                // The first attempt never asks for confirmation; the confirmed resubmit only comes
                // from handleBindResult.
                submitBind(phone, captcha, false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the loading dialog, then sends the number, code and confirmation flag; the success and
     * error handlers each dismiss the dialog.
     */
    private void submitBind(final String phone, final String captcha, boolean isConfirm) {
        showLoadingDialog();
        bindSubscription = ApiClient.updateSettingOption(phone, captcha, isConfirm)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(jsonObject -> onBindSuccess(phone, jsonObject),
                        throwable -> onBindError(phone, captcha, throwable));
    }

    private void onBindSuccess(String phone, String jsonObject) throws Exception {
        dismissLoadingDialog();
        LoginInfoBean infoBean = SessionState.loginInfo;
        // With no session login info, nothing is shown and the fragment stays open, although the
        // dialog is already dismissed. Otherwise the cached info gets the new number before
        // returning.
        if (infoBean != null) {
            showToast(R.string.str_bind_success);
            infoBean.setBindmobile(phone);
            Bundle bundle = new Bundle();
            bundle.putBoolean(BIND_MOBILE_SUCCESS_KEY, true);
            backFragment(bundle);
        }
    }

    /**
     * Maps the error field in the ApiException message to a toast; any other throwable or unknown
     * code gives the generic bind failure.
     */
    private void onBindError(String phone, String captcha, Throwable throwable) throws Exception {
        dismissLoadingDialog();
        if (throwable instanceof ApiException) {
            String error = JsonRequests.getStringFieldFromJson(((ApiException) throwable).getErrorMsg(), "error");
            // This code starts the rebind flow instead of failing, and the phone and captcha are
            // kept for the later confirmed submit.
            if ("parameter/illegal".equalsIgnoreCase(error)) {
                showRebindDialog(phone, captcha);
            } else if ("verify/empty_code".equalsIgnoreCase(error)) {
                showToast(R.string.captcha_verify_code_not_exist);
            } else if ("verify/code_error".equalsIgnoreCase(error)) {
                showToast(R.string.captcha_verify_code_error);
            } else if ("verify/invalid_authorize".equalsIgnoreCase(error)) {
                // An invalid authorization closes this screen after the toast.
                showToast(R.string.str_bind_verify_invalid);
                backFragment();
            } else {
                showToast(R.string.str_bind_failed);
            }
        } else {
            showToast(R.string.str_bind_failed);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Runs when the user confirms the rebind dialog. It fetches the account's login types for the
     * number, and handleBindResult decides whether to resubmit.
     */
    private void bindMobile(final String phone, final String captcha) {
        showLoadingDialog();
        checkSubscription = ApiClient.postDeviceSettings(true, phone)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(jsonObject -> {
                    handleBindResult(phone, captcha, jsonObject);
                }, this::handleBindError);

    }

    /**
     * Only api/request_frequent gets its own message; the loading dialog is dismissed for every
     * error.
     */
    private void handleBindError(Throwable throwable) throws Exception {
        dismissLoadingDialog();
        if (throwable instanceof ApiException) {
            String errCode = ((ApiException) throwable).getErrorMsg();
            String s = JsonRequests.getStringFieldFromJson(errCode, "error");
            if ("api/request_frequent".equalsIgnoreCase(s)) {
                showToast(R.string.str_request_frequent);
            } else {
                showToast(R.string.str_bind_failed);
            }
        } else {
            showToast(R.string.str_bind_failed);
        }
    }

    /**
     * Parses the data array of login-type strings and skips empty entries. Example: ["bindmobile"]
     * alone is refused, while ["bindmobile","wechat"] resubmits with isConfirm true. An empty
     * response or empty array shows the generic failure. The loading dialog stays up only on the
     * resubmit path, where submitBind shows it again.
     */
    private void handleBindResult(String phone, String captcha, String jsonObject) throws Exception {
        if (!TextUtils.isEmpty(jsonObject)) {
            JSONObject jsonData = new JSONObject(jsonObject);
            // A missing or non-array data field makes getJSONArray throw JSONException, which the
            // subscriber routes to handleBindError.
            JSONArray jArray = jsonData.getJSONArray("data");
            if (jArray != null && jArray.length() > 0) {
                List<String> bindTypes = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    String type = jArray.getString(i);
                    if (!TextUtils.isEmpty(type)) {
                        bindTypes.add(type);
                    }
                }
                if (bindTypes.contains(TYPE_BIND_MOBILE) && !bindTypes.contains(TYPE_WECHAT) &&
                        !bindTypes.contains(TYPE_PASSWORD) && !bindTypes.contains(TYPE_APPLE)) {
                    // 仅绑定了手机号, 不能绑定
                    dismissLoadingDialog();
                    showUnableBindDialog();
                } else {
                    submitBind(phone, captcha, true);
                }
            } else {
                dismissLoadingDialog();
                showToast(R.string.str_bind_failed);
            }
        } else {
            dismissLoadingDialog();
            showToast(R.string.str_bind_failed);
        }
    }

    private void showUnableBindDialog() {
        ConfirmDialog3 dialog = new ConfirmDialog3(getActivity());
        dialog.setTitleText(getString(R.string.str_unable_bind_phone_title));
        dialog.setMessageText(getString(R.string.str_unable_bind_phone_content));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Only the positive button is wired here; confirming continues with bindMobile using the
     * number and code from the failed attempt.
     */
    private void showRebindDialog(final String phone, final String captcha) {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(R.string.str_bind_nav_title));
        actionDialog.setMessage(getString(R.string.str_bind_another_account_tip));
        actionDialog.setPositiveButton(getString(R.string.Confirm), (dialog, which) -> {
            bindMobile(phone, captcha);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    /**
     * The countdown starts before the request so the button is disabled at once, which stops
     * repeat taps while the code is being sent.
     */
    private void requestCaptcha(final String phone) {
        startCountDown();
        sendCodeSubscription =
                ApiClient.postSignedForm("mobile", phone)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::handleSendCodeResult, this::handleSendCodeError);
    }

    /**
     * Picks the toast by the medium field: sms and voice have their own messages, and any other or
     * missing value uses the generic sent message.
     */
    private void handleSendCodeResult(String jsonObject) throws Exception {
        String medium = JsonRequests.getStringFieldFromJson(jsonObject, "medium");
        if (!TextUtils.isEmpty(medium)) {
            if ("sms".equalsIgnoreCase(medium)) {
                showToast(R.string.message_send);
            } else if ("voice".equalsIgnoreCase(medium)) {
                showToast(R.string.send_voice_verification_code_success);
            } else {
                showToast(R.string.forget_password_verification_code_send);
            }
        } else {
            showToast(R.string.forget_password_verification_code_send);
        }
    }

    /**
     * Stops the countdown first so the user can request a new code right away after any failure.
     */
    private void handleSendCodeError(Throwable throwable) throws Exception {
        stopCountDown();
        if (throwable instanceof ApiException) {
            String errCode = ((ApiException) throwable).getErrorMsg();
            String s = JsonRequests.getStringFieldFromJson(errCode, "error");
            // An invalid mobile closes the screen; sms/send_limit and verify/beyond_limit share
            // one limit message.
            if ("parameter/invalid_mobile".equalsIgnoreCase(s)) {
                showToast(R.string.str_bind_verify_invalid);
                backFragment();
            } else if ("api/request_frequent".equalsIgnoreCase(s)) {
                showToast(R.string.str_send_captcha_frequent);
            } else if ("sms/send_limit".equalsIgnoreCase(s) || "verify/beyond_limit".equalsIgnoreCase(s)) {
                showToast(R.string.forget_password_phone_limie_exceeded);
            } else {
                showToast(R.string.get_mitebex_pwd_fail);
            }
        } else {
            showToast(R.string.get_mitebex_pwd_fail);
        }
    }
}

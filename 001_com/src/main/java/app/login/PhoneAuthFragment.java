/*
 * Verifies a phone number after a WeChat authorization, then either asks for a WeChat re-login or
 * registers a bound account. The get-code button checks network and phone format, starts a 60-step
 * countdown on the button and requests an SMS; the next button submits phone and code, and the
 * returned verifycode and account feed createOrder together with the WeChat auth code from the
 * arguments. Success returns to the previous fragment with an automatic WeChat re-login request;
 * an ApiException with code 404 instead binds WeChat to the phone, saves the user and opens
 * RegisterCompleteFragment. Each request keeps its own Disposable, and onDestroy disposes all of
 * them.
 */
package app.login;

import android.annotation.SuppressLint;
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

import app.auth2.ClientIdUtil;
import app.dialog.LoadingDialog;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import app.parser.JsonRequests;
import me.RegisterCompleteFragment;
import app.util.AppContext;
import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.UmengStats;
import app.util.ViewUtils;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class PhoneAuthFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    public View rootView;
    public View tipsView;
    public TextView phoneTipsText;
    public EditText phoneEdit;
    public ImageButton deleteButton;
    public TextView getCodeButton;
    public EditText codeEdit;
    /**
     * Read from the wechat_nickname argument; when empty, no third-party id is saved after
     * binding.
     */
    public String wechatNickname;
    /**
     * Read from the wechat_auth_code argument; sent with createOrder and with the bind request,
     * and handed back on success.
     */
    public String wechatAuthCode;

    public LoadingDialog loadingDialog;
    /**
     * Holds the running countdown; onCountDownTick treats a null or disposed value as the signal
     * to reset the button.
     */
    public Disposable countDownDisposable;
    public Disposable sendCodeDisposable;

    public Disposable bindDisposable;
    public Disposable submitDisposable;

    @SuppressLint("SetTextI18n")
    private void updateCountDown(Long seconds) {
        if (getCodeButton != null) {
            // seconds runs 0 to 59 here, so the label counts down from 60 to 1; for example, tick
            // 15 shows 45 followed by the forget_password_time text.
            int time = (int) (60 - seconds);
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getActivity().getResources()
                    .getColor(R.color.getCaptch_unclickable));
            getCodeButton.setText(getString(R.string.forget_password_get_codes));
            getCodeButton.setText(time + getString(R.string.forget_password_time));
        }
    }

    private void initViews() {
        TextView titleTextView = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(R.string.forget_password_phone_verification);
        tipsView = rootView.findViewById(R.id.phone_tips_view);
        phoneTipsText = rootView.findViewById(R.id.phone_tips);
        setTitleTextColor(titleTextView);
        phoneEdit = rootView.findViewById(R.id.et_phone_num);
        codeEdit = rootView.findViewById(R.id.et_auth_code);
        deleteButton = rootView.findViewById(R.id.delete_icon);
        // The dialog is created along with the views, so showLoadingDialog and
        // dismissLoadingDialog do nothing before onCreateView has run.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.authenticating);
        loadingDialog.setOnTimeoutListener(this);
        // 60 * 500 evaluates to 30000.
        loadingDialog.setTimeout(60 * 500);
        phoneEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the phone number clears a phone error shown earlier.
                hideTips();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the code field has text; onCodeFocusChanged
                // also hides it when the field loses focus.
                deleteButton.setVisibility(codeEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        codeEdit.setOnFocusChangeListener(this::onCodeFocusChanged);
        deleteButton.setOnClickListener(this);
        getCodeButton = rootView.findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    public final void hideTips() {
        tipsView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons check network, then a non-empty phone, then its format; only a bad format
        // uses the inline tip, the other failures use toasts.
        if (id == R.id.tv_get_code) {
            String phone = phoneEdit.getText().toString();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(phone)) {
                showToast(R.string.phone_empty);
            } else if (!ViewUtils.isValidPhone(phone)) {
                showPhoneError(getString(R.string.phone_error));
            } else {
                requestVerifyCode(phone);
            }
        } else if (id == R.id.btn_next) {
            String phone = phoneEdit.getText().toString();
            String verifyCode = codeEdit.getText().toString();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (TextUtils.isEmpty(phone)) {
                showToast(R.string.phone_empty);
            } else if (!ViewUtils.isValidPhone(phone)) {
                showPhoneError(getString(R.string.phone_error));
            } else if (TextUtils.isEmpty(verifyCode)) {
                showToast(R.string.empty_code);
            } else {
                submitPhoneVerify(phone, verifyCode);
            }
        } else if (id == R.id.delete_icon) {
            if (codeEdit != null) {
                codeEdit.setText("");
            }
        }
    }

    public final void showPhoneError(String message) {
        tipsView.setVisibility(View.VISIBLE);
        phoneTipsText.setText(message);
    }

    private void requestVerifyCode(String phone) {
        AnalyticsHelper.recordEventWithParams("登录注册",
                "微信登录_手机验证",
                "获取验证码"
        );
        // The countdown starts before the request so the button is disabled at once;
        // onSendCodeError re-enables it if sending fails.
        startCountDown();
        sendCodeDisposable = SunloginApi.requestRegisterSms(phone)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onCodeSent, this::onSendCodeError);
    }

    private void startCountDown() {
        // interval from 0 with take(61) emits ticks 0 through 60, one per second; tick 60 is above
        // 59 and resets the button, and then the stream completes.
        countDownDisposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onCountDownTick);
    }

    public final void onCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            deleteButton.setVisibility(codeEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void onCodeSent(String s) throws Exception {
        showToast(R.string.message_send);
    }

    public final void onSendCodeError(Throwable e) throws Exception {
        showToast(R.string.get_mitebex_pwd_fail);
        stopCountDown();
    }

    private void stopCountDown() {
        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getActivity().getResources()
                    .getColor(R.color.text_orayred_enable));
            getCodeButton.setText(getString(R.string.forget_password_get_codes));
        }
        // Disposing also stops later ticks when this runs early, from a send error or from
        // onDestroy.
        RxUtils.disposeAll(countDownDisposable);
    }

    public final void onCountDownTick(Long seconds) throws Exception {
        if (seconds == null) {
            return;
        }

        // Also stops when the countdown was disposed before this tick was delivered.
        if (countDownDisposable == null || countDownDisposable.isDisposed() || seconds > 59) {
            stopCountDown();
        } else {
            updateCountDown(seconds);
        }
    }

    public final void submitPhoneVerify(String phone, String verify) {
        AnalyticsHelper.recordEventWithParams("登录注册",
                "微信登录_手机验证",
                "下一步"
        );
        // Dismissed by showErrorMessage and by a successful bind; its timeout callback only shows
        // a toast.
        showLoadingDialog();
        submitDisposable = SunloginApi.submitRegisterForm(phone, verify)
                .flatMap(status -> verifyPhoneCode(phone, status))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onVerifySuccess, error -> onVerifyError(phone, error));
    }

    /**
     * The submit response is JSON whose verifycode and account fields become the order's code and
     * account, paired with the WeChat auth code and the literal types "wechat" and "mobile".
     */
    public final Publisher<String> verifyPhoneCode(String phone, String status) throws Exception {
        String verifyCode = JsonRequests.getStringFieldFromJson(status, "verifycode");
        String account = JsonRequests.getStringFieldFromJson(status, "account");
        return SunloginApi.createOrder(account, wechatAuthCode, "wechat",
                verifyCode, phone, "mobile");
    }

    public final void onVerifySuccess(String s) throws Exception {
        AppLog.info(AppLog.tag, "verifyMobile >>>>>>>>>>" + Thread.currentThread().getName());
        Bundle bundle = new Bundle();
        bundle.putString("wechat_auth_code", wechatAuthCode);
        // Asks the previous fragment to log in again through WeChat with the same auth code.
        bundle.putString("auto_re_login", "WECHAT_AUTO_LOGIN");
        backFragment(bundle);
    }

    public final void onVerifyError(String phone, Throwable error) throws Exception {
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            int errorCode = apiException.getErrorCode();
            // 404 carries the server's verify code in the error message JSON and switches to
            // binding while the loading dialog stays up; 401 and 403 map to their own messages,
            // and anything else to the unknown error.
            if (errorCode == 404) {
                String verifyCode = JsonRequests.getStringFieldFromJson(apiException.getErrorMsg(), "verifycode");
                bindWechatAccount(phone, verifyCode);
                return;
            } else if (errorCode == 401) {
                showErrorMessage(getString(R.string.ACCOUNT_REGISTER_FAILED_1014));
            } else if (errorCode == 403) {
                showErrorMessage(getString(R.string.account_have_been_logout));
            } else {
                showErrorMessage(getString(R.string.ERROR_UNKNOWN_ERROR));
            }
        } else {
            showErrorMessage(getString(R.string.ERROR_UNKNOWN_ERROR));
        }
    }

    public final void bindWechatAccount(String phone, String verifyCode) {
        // The bind request runs only after fetchClientId emits; a failure in either step goes to
        // onBindError.
        bindDisposable = ClientIdUtil.fetchClientId()
                .flatMap(clientId -> requestWechatBind(phone, verifyCode, clientId))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(response -> onBindResponse(phone, response), this::onBindError);
    }

    public final Publisher<String> requestWechatBind(String phone, String verifyCode, String clientId) throws Exception {
        // The bind parameters combine the phone, the server's verify code and the WeChat auth
        // code.
        String param = JsonRequests.generateInternalWechatLoginJson(phone, verifyCode, wechatAuthCode);
        return SunloginApi.bindWechat(param);
    }

    public final void onBindResponse(String phone, String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // A usable response needs interior.skey and a top-level account; each missing piece shows
        // the generic dlg_title error.
        if (jsonObject.has("interior")) {
            JSONObject interiorObject = jsonObject.getJSONObject("interior");
            if (interiorObject.has("skey")) {
                String skey = interiorObject.getString("skey");
                // getString throws if account is absent, and RxJava's lambda subscriber passes
                // that exception to onBindError, which shows the same generic error.
                String account = jsonObject.getString("account");
                if (TextUtils.isEmpty(skey) || TextUtils.isEmpty(account)) {
                    showErrorMessage(getString(R.string.dlg_title));
                } else {
                    if (!TextUtils.isEmpty(wechatNickname)) {
                        AppContext.getContext().getDataManager().saveUserThirdId(wechatNickname, account);
                    }
                    AppContext.getContext().getDataManager().saveUserPhone(phone, account);
                    AppContext.getContext().getDataManager().saveUserAccount(account);
                    dismissLoadingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_USERNAME", account);
                    bundle.putString("KEY_PASSWORD", skey);
                    bundle.putBoolean("KEY_WECHAT_LOGIN", true);
                    bundle.putBoolean("KEY_SKEY_LOGIN", true);
                    // optString returns an empty string for a missing userid, so KEY_USERID is
                    // added only when the server sends one.
                    String userId = jsonObject.optString("userid");
                    if (!TextUtils.isEmpty(userId)) {
                        bundle.putString("KEY_USERID", userId);
                    }
                    UmengStats.register(phone);
                    startFragment(RegisterCompleteFragment.class, bundle, 3, true);
                }
            } else {
                showErrorMessage(getString(R.string.dlg_title));
            }
        } else {
            showErrorMessage(getString(R.string.dlg_title));
        }
    }

    public final void onBindError(Throwable throwable) throws Exception {
        showErrorMessage(getString(R.string.dlg_title));
    }

    /**
     * Every error path dismisses the dialog before the toast so the screen can be used again.
     */
    public final void showErrorMessage(String message) {
        dismissLoadingDialog();
        showToast(message);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            wechatAuthCode = args.getString("wechat_auth_code");
            wechatNickname = args.getString("wechat_nickname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when onCreateView runs again, so initViews does not
        // attach its listeners twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.phone_auth_ui, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the button and disposes the countdown before the remaining requests are disposed
        // below.
        stopCountDown();
        dismissLoadingDialog();
        RxUtils.disposeAll(countDownDisposable, sendCodeDisposable, bindDisposable, submitDisposable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Light mode applies only while this fragment is resumed; pausing restores the default
        // mode.
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }
}

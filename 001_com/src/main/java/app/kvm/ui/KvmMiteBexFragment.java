/*
 * Manages a remote device's access code and its verification code. It shows the access code from
 * device data and reloads the verification code on every resume. The user can reset the code to a
 * random value or to one returned in a result bundle, pick a refresh frequency, reveal the code
 * for a short time, and share both codes by copy, SMS or email. Every request runs through the API
 * helper with results on the main thread, and each Disposable field is disposed in onDestroy. The
 * device's support flag decides whether the frequency row is shown and which format a random code
 * takes. dialogType tells the shared dialog callbacks which bottom sheet is open.
 */
package app.kvm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.tracking.EventReporter;
import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;
import app.util.LoadingView;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.parser.JsonRequests;

import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;
import app.dialog.RefreshIntervalDialog;

import popup.HostFunctionPopup;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

/**
 * 快访码与二次验证码设置
 */
public class KvmMiteBexFragment extends BaseFragment implements View.OnClickListener, RefreshIntervalDialog.OnTypeClickListener {

    public Activity activity;
    public View rootView;
    public TextView miteBexText;
    public EditText verifyCodeEdit;
    public TextView refreshFrequencyText;
    public View refreshFrequencyLayout;
    public EventReporter analyticsManager;
    public HostFunctionPopup shareDialog;
    public RemoteDevice remoteDevice; //对方设备
    public DeviceUtils.ConnectionStatus connectionType; //连接设备的类型
    public LoadingDialog loadingDialog; //通用loading显示对话框
    /**
     * Holds the loadIdentify subscription, while identifySubscription holds the one from
     * resetVerifyCode; the names do not match the calls.
     */
    public Disposable resetCodeSubscription;
    public Disposable identifySubscription;
    public Disposable shareCodeSubscription;
    public Disposable supportSubscription;
    public Disposable flushCodeSubscription;
    public RefreshIntervalDialog firstTypeDialog; //修改当前二次密码底部弹框
    public RefreshIntervalDialog secondTypeDialog; //刷新二次密码周期底部弹框
    /**
     * Values for dialogType. The one listener serves both dialogs and uses this value to decide
     * what each row means.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    /**
     * Sent through setApFlushmed and read back from the ap_flushmed field; getVerifyCodeLabel maps
     * each one to its label.
     */
    public static final String CODE_PERMANENT = "0"; //永久密码
    public static final String CODE_TODAY = "1"; //当天密码
    public static final String CODE_ONCE = "2"; //只素一次性密码
    public int dialogType;
    public static final String TAG = "k0";
    /**
     * Set only by onSupportLoaded. It stays false until the reply arrives and on error, and it
     * picks the format of a random reset code.
     */
    public boolean supportEnabled = false;
    public ImageButton eyeButton;
    /**
     * The support reply counts only when its setsupport field equals "1" exactly; any other value
     * or a missing field disables support.
     */
    public final String supportKey = "setsupport";
    public final String supportValue = "1";
    public final String flushKey = "ap_flushmed";
    /**
     * Whether the verification code is shown in plain text; it starts hidden.
     */
    public boolean eyeOpen = false;
    public final int MSG_HIDE_CODE = 10;
    /**
     * Delay before the revealed code is hidden again: 5000 ms, so 5 seconds.
     */
    public final long HIDE_DELAY_MS = 5000L;
    /**
     * Runs on the main looper. MSG_HIDE_CODE re-hides the code, and the null checks cover a
     * message that arrives before the views are bound.
     */
    public Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_HIDE_CODE) {
                eyeOpen = false;
                if (verifyCodeEdit != null && eyeButton != null) {
                    ViewUtils.setPasswordVisible(eyeOpen, verifyCodeEdit, eyeButton);
                }
            }
        }
    };

    /**
     * Null-safe because the dialog is created only in showResettingDialog.
     */
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * Called only after the support reply confirms support.
     */
    public final void loadFlushCode() {
        flushCodeSubscription = SunloginApi.getApFlushmed(remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onFlushCodeLoaded, this::onFlushCodeError);
    }

    public final void loadSupportState() {
        supportSubscription = SunloginApi.getIdentifySupport(remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSupportLoaded, this::onSupportError);
    }

    /**
     * Example: "0" gives the permanent label and "1" the today label. "2", null or any other value
     * ends with the once label, because that is the starting value.
     */
    public final String getVerifyCodeLabel(String code) {
        String label = getString(R.string.once_verify_code);
        if (CODE_PERMANENT.equals(code)) {
            label = getString(R.string.permanently_verify_code);
        } else if (CODE_TODAY.equals(code)) {
            label = getString(R.string.today_verify_code);
        } else if (CODE_ONCE.equals(code)) {
            label = getString(R.string.once_verify_code);
        }
        return label;
    }

    /**
     * 获取二次验证码
     */
    public final void loadIdentify() {
        resetCodeSubscription = SunloginApi.getIdentify(remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onIdentifyLoaded, this::onIdentifyError);
    }

    /**
     * Compares against the connection kind computed once in onCreate; it gates revealing the code
     * and entering a custom one.
     */
    public final boolean isLanConnection() {
        return connectionType == DeviceUtils.ConnectionStatus.LAN;
    }

    public final void onFlushCodeLoaded(String response) throws Exception {
        String code = JsonRequests.getStringFieldFromJson(response, "ap_flushmed");
        refreshFrequencyText.setText(getVerifyCodeLabel(code));
    }

    public final void onFlushCodeError(Throwable throwable) throws Exception {
        // "0" equals CODE_PERMANENT, so a failed load shows the permanent label.
        refreshFrequencyText.setText(getVerifyCodeLabel("0"));
    }

    public final void onSupportLoaded(String response) throws Exception {
        // Example: {"setsupport":"1"} shows the row and loads the current frequency; "0" or a
        // missing field hides it.
        supportEnabled = supportValue.equals(JsonRequests.getStringFieldFromJson(response, supportKey));
        if (supportEnabled) {
            refreshFrequencyLayout.setVisibility(View.VISIBLE);
            // Keeps the first dialog's second option in step with support.
            if (firstTypeDialog != null) {
                firstTypeDialog.showSecond();
            }
            loadFlushCode();
        } else {
            refreshFrequencyLayout.setVisibility(View.GONE);
            if (firstTypeDialog != null) {
                firstTypeDialog.hideSecond();
            }
        }
    }

    public final void onSupportError(Throwable throwable) throws Exception {
        refreshFrequencyLayout.setVisibility(View.GONE);
        if (firstTypeDialog != null) {
            firstTypeDialog.hideSecond();
        }
    }

    public final void onIdentifyLoaded(String s) throws Exception {
        // Hides the loading overlay shown in onCreateView. When the reply has no identify key, the
        // field is left unchanged and a toast is shown.
        LoadingView.hideLoading();
        JSONObject jsonObject = new JSONObject(s);
        if (jsonObject.has("identify")) {
            String identify = jsonObject.getString("identify");
            verifyCodeEdit.setText(identify);
        } else {
            showToast(R.string.get_kvm_pwd_fail);
        }
    }

    public final void onIdentifyError(Throwable throwable) throws Exception {
        LoadingView.hideLoading();
        showToast(R.string.get_kvm_pwd_fail);
    }

    /**
     * password is the value that was sent. It is shown only when err_no is 0; a nonzero code or a
     * missing key goes to onResetFailed.
     */
    public final void onResetCodeLoaded(String password, String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        if (jsonObject.has("err_no")) {
            int errorCode = jsonObject.getInt("err_no");
            AppLog.info(TAG, "getIdentify : ErrorCode :" + errorCode);
            if (errorCode == 0) {
                verifyCodeEdit.setText(password);
                dismissLoading();
                showToast(R.string.kvm_verification_code_reset_successfully);
            } else {
                onResetFailed();
            }
        } else {
            onResetFailed();
        }
    }

    public final void onResetCodeError(Throwable throwable) throws Exception {
        onResetFailed();
    }

    /**
     * The reply body is not checked; the label comes from the type that was requested.
     */
    public final void onShareCodeLoaded(String type, String s) throws Exception {
        refreshFrequencyText.setText(getVerifyCodeLabel(type));
    }

    public final void onShareCodeError(Throwable throwable) throws Exception {
        showToast(R.string.switch_kvm_fail);
    }

    public final void onResetTimeout() {
        showToast(R.string.kvm_verification_code_reset_failed);
    }

    /**
     * Shows the loading dialog first so its timeout covers the request. An empty password is
     * replaced with 6 alphanumeric characters when support is on, and with 4 digits otherwise.
     */
    public final void resetVerifyCode(String password) {
        showResettingDialog();
        if (TextUtils.isEmpty(password)) {
            if (supportEnabled) {
                //字符+数字
                password = DeviceUtils.randomAlphanumeric(6);
            } else {
                password = DeviceUtils.randomDigits(4);
            }
        }
        final String finalPassword = password;
        identifySubscription = SunloginApi.setIdentify(password, remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> onResetCodeLoaded(finalPassword, s), this::onResetCodeError);
    }

    public final void switchKvmCode(String code) {
        shareCodeSubscription = SunloginApi.setApFlushmed(code, remoteDevice)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> onShareCodeLoaded(code, s), this::onShareCodeError);
    }

    /**
     * 分享对话框
     */
    public void showShareDialog() {
        // The popup is created once and reused. The listener is set again on every call so it
        // captures the current share text.
        if (shareDialog == null) {
            shareDialog = new HostFunctionPopup(activity);
            shareDialog.setButtonTexts(R.string.copy, R.string.host_edit_email_send, R.string.host_edit_message_send);
        }
        // Built when the popup opens, so it holds the current field text, including a code that is
        // still masked.
        String shareText = getString(R.string.kvm_mitebex_share_text, getString(DeviceUtils.getDeviceNameResId(remoteDevice)))
                + "\n" + getString(R.string.mitebex) + ":" + miteBexText.getText().toString()
                + "\n" + getString(R.string.forget_password_codes) + ":" + verifyCodeEdit.getText().toString();
        shareDialog.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onUpClick() {
                shareDialog.dismiss();
                //show copy toast
                ViewUtils.copyTextWithToast(shareText, getActivity()); //复制到剪切板
                AnalyticsHelper.recordEvent(getActivity(), "_kk_mitebex_setting_copy"); //复制
                AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_识别码_发送给伙伴", "复制");
            }

            @Override
            public void onDownClick() {
                shareDialog.dismiss();
                ViewUtils.sendSms(shareText, getActivity()); //短信
                AnalyticsHelper.recordEvent(getActivity(), "_kk_mitebex_setting_send_sms"); //短信发送
                AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_识别码_发送给伙伴", "短信发送");
            }

            @Override
            public void onMiddleClick() {
                shareDialog.dismiss();
                ViewUtils.sendEmail(shareText, getActivity());//邮件
                AnalyticsHelper.recordEvent(getActivity(), "_kk_mitebex_setting_send_email"); //邮件发送
                AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_识别码_发送给伙伴", "邮件发送");
            }
        });
        // Avoids showing the popup a second time while it is already open.
        if (!shareDialog.isShowing()) {
            shareDialog.showAtAnchor(rootView);
        }
    }

    public final void showLanSafeHint() {
        // An information dialog only; its single button has no listener beyond closing.
        ConfirmDialog3 dialog = new ConfirmDialog3(getMainActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.dialog_kvm_lan_safe_hint));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.i_know), null);
        dialog.show();
    }

    public final void onResetFailed() {
        dismissLoading();
        showToast(R.string.kvm_verification_code_reset_failed);
    }

    public final void showResettingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // The reused dialog gets its tip, timeout and listener again on every reset.
        loadingDialog.setTipTextRes(R.string.restting);
        loadingDialog.setTimeoutSeconds(15 * 1000);
        loadingDialog.setOnTimeoutListener(this::onResetTimeout);
        loadingDialog.show();
    }

    /**
     * Q5 devices get no refresh listeners, and the support request is skipped for them.
     */
    public void initView(View mView) {
        TextView headTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        headTitle.setText(R.string.mitebex);
        miteBexText = mView.findViewById(R.id.fast_code);
        verifyCodeEdit = mView.findViewById(R.id.verfy_code);
        TextView verifyCodeTipText = mView.findViewById(R.id.tv_fast_code_tip);
        RelativeLayout refreshVerifyCode = mView.findViewById(R.id.refresh_verify_code);
        refreshFrequencyLayout = mView.findViewById(R.id.ll_refresh_frequency);
        miteBexText.setText(ViewUtils.formatPhoneNumber(DeviceInfoUtils.getMiteBexSuffix(remoteDevice)));
        verifyCodeTipText.setText(getString(R.string.kvm_fast_message, getString(DeviceUtils.getDeviceNameResId(remoteDevice))));
        RelativeLayout refresh = mView.findViewById(R.id.refersh);
        refreshFrequencyText = mView.findViewById(R.id.refresh_frequency);
        eyeButton = mView.findViewById(R.id.code_show_open_eye);
        eyeButton.setOnClickListener(this);
        Button copy = mView.findViewById(R.id.copy);
        // Applies the starting hidden state to the field and to the eye icon.
        ViewUtils.setPasswordVisible(eyeOpen, verifyCodeEdit, eyeButton);
        copy.setOnClickListener(this);
        if (DeviceInfoUtils.isQ5Device(remoteDevice)) {
            refresh.setVisibility(View.GONE);
        } else {
            refreshVerifyCode.setOnClickListener(this);
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(this);
            loadSupportState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty result_verify_code triggers a reset with that exact value.
        if (data != null) {
            if (data.containsKey("result_verify_code")) {
                String verifyCode = data.getString("result_verify_code");
                if (!TextUtils.isEmpty(verifyCode))
                    resetVerifyCode(verifyCode);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // A back press while the share popup is open only closes the popup.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            return true;
        }
        backFragment();
        return super.onBackPressed();
    }

    @Override
    public void onCancel() {
        // Dismisses the dialog that matches dialogType, if it exists.
        if (dialogType == TYPE_FIRST && firstTypeDialog != null) {
            firstTypeDialog.dismiss();
        }
        if (dialogType == TYPE_SECOND && secondTypeDialog != null) {
            secondTypeDialog.dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refersh) {//刷新二次密码
            AnalyticsHelper.recordKeyValue("设备列表_控控", "控控_设置_识别码_刷新验证码");
            AnalyticsHelper.recordEvent(getActivity(), "_kk_mitebex_setting_refresh"); //刷新
            resetVerifyCode("");
        } else if (id == R.id.copy) {//显示操作view
            showShareDialog();
        } else if (id == R.id.refresh_verify_code) {
            if (secondTypeDialog == null) {
                secondTypeDialog = new RefreshIntervalDialog(getActivity());
                secondTypeDialog.setFirstText(R.string.permanently_verify_code);
                secondTypeDialog.setSecondText(R.string.today_verify_code);
                secondTypeDialog.setThirdText(R.string.once_verify_code);
                secondTypeDialog.setListener(this);
            }
            secondTypeDialog.show();
            dialogType = TYPE_SECOND;
        } else if (id == R.id.code_show_open_eye) {
            // Revealing off LAN shows the hint and returns early, so the click tracking is
            // repeated there; hiding is allowed anywhere.
            if (!eyeOpen && !isLanConnection()) {
                showLanSafeHint();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            eyeOpen = !eyeOpen;
            ViewUtils.setPasswordVisible(eyeOpen, verifyCodeEdit, eyeButton);
            if (eyeOpen) {
                // Example: revealing the code schedules a hide 5 s later, and hiding it by hand
                // removes that pending message, so at most one stays queued per reveal.
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CODE, HIDE_DELAY_MS);
            } else {
                hideHandler.removeMessages(MSG_HIDE_CODE);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the share popup and the menu inflater.
        activity = getActivity();
        analyticsManager = getAnalyticsManager();
        String guid = getArguments().getString("KEY_REMOTE_ID");
        remoteDevice = DeviceCache.findRemoteDevice(guid);
        // The connection kind is computed once here, and isLanConnection relies on it.
        connectionType = DeviceUtils.getDeviceKind(remoteDevice);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = new MenuInflater(activity);
        inflater.inflate(R.menu.host_keycode_menu, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            LayoutInflater mInflater = getLayoutInflater();
            // Inflated once, so initView and the loading overlay run only on the first view
            // creation.
            rootView = mInflater.inflate(R.layout.kvm_mitebex_setting, null);
            initView(rootView);
            LoadingView.showLoadingView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending hide message so the handler no longer touches the views, then closes
        // the loading dialog and disposes all five subscriptions.
        hideHandler.removeMessages(MSG_HIDE_CODE);
        dismissLoading();
        RxUtils.disposeAll(resetCodeSubscription, identifySubscription, shareCodeSubscription, supportSubscription, flushCodeSubscription);
    }

    @Override
    public void onFirstTypeClick() {
        // In the first dialog this row resets to a random code; in the second it selects the
        // permanent frequency.
        if (dialogType == TYPE_FIRST) {//刷新密码
            AnalyticsHelper.recordKeyValue("设备列表_控控", "控控_设置_识别码_刷新验证码");
            AnalyticsHelper.recordEvent(getActivity(), "_kk_mitebex_setting_refresh"); //刷新
            resetVerifyCode("");
        } else {
            switchKvmCode(CODE_PERMANENT);
        }
    }

    @Override
    public boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds the same share text as showShareDialog from the current field contents.
        String shareText = getString(R.string.kvm_mitebex_share_text, getString(DeviceUtils.getDeviceNameResId(remoteDevice)))
                + "\n" + getString(R.string.mitebex) + ":" + miteBexText.getText().toString()
                + "\n" + getString(R.string.forget_password_codes) + ":" + verifyCodeEdit.getText().toString();
        int i = item.getItemId();
        if (i == R.id.copy) {
            //复制
            ViewUtils.copyTextWithToast(shareText, getActivity());
            analyticsManager.reportEventWithParams("快访码操作", "复制", "快访码");
        } else if (i == R.id.sendEmail) {
            //发送email
            ViewUtils.sendEmail(shareText, getActivity());
            analyticsManager.reportEventWithParams("快访码操作", "发送email", "快访码");
        } else if (i == R.id.sendSms) {
            // 发送短信
            ViewUtils.sendSms(shareText, getActivity());
            analyticsManager.reportEventWithParams("快访码码操作", "发短信", "快访码");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the field shows the device's current code after the user
        // returns from another screen.
        loadIdentify();
    }

    @Override
    public void onSecondTypeClick() {
        // The second row of the first dialog opens custom-code entry only on LAN; that code comes
        // back through onActivityResult.
        if (dialogType == TYPE_FIRST) {
            if (isLanConnection()) {
                startFragment(VerifyCodeFragment.class, null);
            } else {
                showLanSafeHint();
            }
        } else {
            switchKvmCode(CODE_TODAY);
        }
    }

    @Override
    public void onThirdTypeClick() {
        // The third row has a meaning only in the second dialog.
        if (dialogType == TYPE_SECOND) {
            switchKvmCode(CODE_ONCE);
        }
    }
}

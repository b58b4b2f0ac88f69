/*
 * A fragment where the user gives a device name and a password, then binds the device over
 * Bluetooth and through the server. The serial arrives in the arguments under KEY_SN. The shared
 * EventListener revalidates both fields on every edit and enables confirm only when both are
 * valid. Confirm shows the loading dialog and sends the MD5 of the password through blePlugOp.
 * Bluetooth callbacks then go command 8 success, then getMiteBex, then startBind (pre-judge, add
 * host, device bind request), then onDeviceBind, which opens the success screen; every failure
 * path dismisses the dialog and reports an error.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.MiteBexBindUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.bluetooth.operate.BaseBlueToothOp;
import com.brivatia.sunlogin.util.bluetooth.operate.IConnectListener;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class SetNameAndPwdUI extends FragmentUI implements LoadingDialog.OnTimeoutListener {
    /**
     * Argument key for the serial; the same key carries sn on to BindQ2ProSuccessUI in
     * onDeviceBind.
     */
    public final static String KEY_SN = "SN";

    private View mView;
    private TextView hintFirst;
    private EditText mEditDeviceName;
    private EditText mEditPwd;
    private ImageButton mLoginShowOpenEye;
    /**
     * Starts false and is flipped on each eye-button click before being handed to
     * UIUtils.isShowPassword.
     */
    private boolean isShowPassword = false;

    private String sn;

    private View btnConfirm;

    /**
     * Used both for the length icon and for enabling confirm, so a 5-character password such as
     * "abc12" keeps confirm disabled whatever else is typed.
     */
    private final int PWD_MIN_LENGTH = 6;
    /**
     * One object serves as text watcher for both fields, click handler for both buttons and
     * Bluetooth connect listener, so all UI and device events pass through it.
     */
    private final EventListener eventListener = new EventListener();
    private BaseBlueToothOp blePlugOp;

    private ImageView iconLength;
    private ImageView iconKind;
    /**
     * Kept so onDestroy can dispose the server bind chain if the fragment goes away mid-request.
     */
    private Disposable startBind;

    /**
     * Created on the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = getLayoutInflater().inflate(R.layout.set_name_pwd_ui, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments sn stays null and is passed on as null to the success screen.
            sn = args.getString(KEY_SN);
        }
        // Must be fetched before initView, which registers eventListener on it as connect
        // listener.
        blePlugOp = BluetoothConnectUtils.getBlePlugOp();
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        hintFirst = view.findViewById(R.id.hint_first);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        iconLength = view.findViewById(R.id.icon_length);
        iconKind = view.findViewById(R.id.icon_kind);

        mEditPwd = view.findViewById(R.id.edit_device_pwd);
        mEditPwd.addTextChangedListener(eventListener);
        mEditDeviceName = view.findViewById(R.id.edit_device_name);
        mEditDeviceName.addTextChangedListener(eventListener);
        mLoginShowOpenEye = view.findViewById(R.id.login_show_open_eye);
        mLoginShowOpenEye.setOnClickListener(eventListener);
        TextWatcherPasswordUtils.setPasswordTextWatcher(mLoginShowOpenEye, mEditPwd);
        btnConfirm.setOnClickListener(eventListener);
        blePlugOp.setConnectListener(eventListener);
        setBindHint();
    }

    /**
     * Colours the first occurrence of the device-name text and of the password text inside the
     * hint; for example, a device-name text found at index 4 with length 6 gets a span over 4 to
     * 10, and a text not found (index -1) is skipped.
     */
    private void setBindHint() {
        String hint = getString(R.string.q2pro_set_name_pwd);
        SpannableString spannableString = new SpannableString(hint);
        String devicename = getString(R.string.q2pro_device_name);
        ForegroundColorSpan spanColor_enable = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_enable));
        int startIndex = hint.indexOf(devicename);
        if (startIndex >= 0) {
            spannableString.setSpan(spanColor_enable, startIndex, startIndex + devicename.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        String pwd = getString(R.string.q2pro_pwd);
        // A second span object is needed because setting the same span instance again would move
        // it instead of adding a second coloured range.
        ForegroundColorSpan spanColor_pwd = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_enable));
        int startIndex1 = hint.indexOf(pwd);
        if (startIndex1 >= 0) {
            spannableString.setSpan(spanColor_pwd, startIndex1, startIndex1 + pwd.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        hintFirst.setText(spannableString);
    }

    /**
     * Only the first call builds the dialog, with this fragment as timeout listener; later calls
     * only show it if hidden, so repeated confirm taps do not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setOnTimeoutListener(this);
            loadingDialog.setTimeOut(60 * 1000);
            loadingDialog.setTips(R.string.binding_now);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Null-checked so failure callbacks can call it even if the dialog was never created.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTimeOut() {
        if (blePlugOp != null) {
            blePlugOp.removeAllLooper();
        }
    }

    private class EventListener extends TextWatcherAdapter implements View.OnClickListener, IConnectListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    if (blePlugOp != null) {
                        // Read at click time; afterTextChanged has already kept confirm disabled
                        // unless the password passed both checks.
                        String devicePwd = mEditPwd.getText().toString();
                        showLoading();
                        // Only the MD5 digest of the typed password goes to the device; the
                        // results come back through this listener's Bluetooth callbacks.
                        blePlugOp.setVisitPwd("", MD5.string2Md5(devicePwd));
                    }
                    break;
                case R.id.login_show_open_eye:
                    isShowPassword = !isShowPassword;
                    UIUtils.isShowPassword(isShowPassword, mEditPwd, mLoginShowOpenEye);
                    mEditPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    break;
            }
            // Runs after the switch, so every click, whatever its id, is reported to the analytics
            // helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String devicepwd = mEditPwd.getText().toString();
            iconLength.setImageResource(devicepwd.length() >= PWD_MIN_LENGTH ? R.drawable.icon_pwd_fit : R.drawable.icon_pwd_warring);
            iconKind.setImageResource(UIUtils.isValidPassword(devicepwd) ? R.drawable.icon_pwd_fit : R.drawable.icon_pwd_warring);
            String device = mEditDeviceName.getText().toString();
            btnConfirm.setEnabled(!TextUtils.isEmpty(device) && devicepwd.length() >= PWD_MIN_LENGTH && UIUtils.isValidPassword(devicepwd));
        }

        @Override
        public void onSuccess(BleDevice bleDevice, int currentCommand) {
            // Only a success for command code 8 moves the flow on to reading the mitebex; other
            // successful commands are ignored here.
            if (8 == currentCommand) {
                if (blePlugOp != null) {
                    blePlugOp.getMiteBex();
                }
            }
        }

        @Override
        public void onGetMiteBex(String miteBex, String visitPwd) {
            LogUtil.i(LogUtil.TAG, "mitebex:" + miteBex);
            // Both values are required; the visitPwd supplied here, not the typed text, is what
            // startBind forwards to the device.
            if (!TextUtils.isEmpty(miteBex) && !TextUtils.isEmpty(visitPwd)) {
                String hostName = mEditDeviceName.getText().toString();
                startBind(hostName, visitPwd, miteBex);
            } else {
                dismissLoading();
                showDialogConfirm(R.string.guide_kvm_bind_fail);
            }
        }

        @Override
        public void onFailed(BleDevice bleDevice, BleException e, int operate) {
            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>>" + e);
            // Any Bluetooth failure ends the attempt: the dialog closes and the generic
            // bind-failure message appears.
            dismissLoading();
            showDialogConfirm(R.string.guide_kvm_bind_fail);
        }

        @Override
        public void onDeviceBind() {
            // Final step of a successful bind, which replaces this screen with the success
            // fragment.
            dismissLoading();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SN, sn);
            startFragment(BindQ2ProSuccessUI.class, bundle);
        }
    }

    /**
     * 绑定逻辑 先预判是否可以绑定 然后调用add host接口加入hosts列表 然后调用设备接口绑定
     */
    private void startBind(String hostName, String devicePwd, String mitebex) {
        // onAddHost runs only after bindPreJudge emits, and the device bind request is sent with
        // the key code of the returned host; the loading dialog stays up until onDeviceBind or
        // onFailed.
        startBind = PayInfoUtils.getInstance().bindPreJudge(getUserName(), getPassword()).flatMap(userInfo -> MiteBexBindUtils.getInstance().onAddHost(hostName))
                .compose(Subscribe.switchSchedulers()).subscribe(remoteDeviceData -> {
                    String devid = RemoteDeviceUtils.getKeyCode(RemoteDeviceStore.getRemoteDevice(remoteDeviceData));
                    if (blePlugOp != null) {
                        blePlugOp.startBindRequest(devid, getUserName(), devicePwd, mitebex);
                    }
                },
                throwable -> {
                    dismissLoading();
                    String errorMsg = throwable.getLocalizedMessage();
                    // Error messages are matched as exact strings: apply-host opens the apply
                    // dialog, the user error picks between a used-up notice and the buy dialog,
                    // the add-host error shows a server-error toast, and anything else shows the
                    // generic bind failure.
                    if ("error_message_apply_host".equals(errorMsg)) {
                        showApplyDialog();
                    } else if ("pay_info_user_error".equals(errorMsg)) {
                        if (isSpecialPackage()) {
                            showDialogConfirm(R.string.guide_host_usedup);
                        } else {
                            showBuyDialog();
                        }
                    } else if ("on_add_host_error".equals(errorMsg)) {
                        showLongToast(R.string.ServerError);
                    } else {
                        showDialogConfirm(R.string.guide_kvm_bind_fail);
                    }
                });
    }

    private boolean isSpecialPackage() {
        // True only when the package is customised, allows adding hosts and does not allow a
        // service upgrade.
        return getPackageConfig().isCustomed() && getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
    }

    public void showBuyDialog() {
        ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
        serviceUsedUtils.showPayServiceDialog(this);
    }

    public void showApplyDialog() {

        ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
        serviceUsedUtils.showApplyHostDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the bind chain from calling back into a destroyed fragment.
        Subscribe.disposable(startBind);
        mEditPwd.removeTextChangedListener(eventListener);
        dismissLoading();
    }
}

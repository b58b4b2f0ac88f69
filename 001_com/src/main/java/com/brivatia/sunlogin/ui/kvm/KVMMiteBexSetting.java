/*
 * Shows a remote KVM device's identification code and its verification code. It lets the user
 * share both by copy, email or SMS and, except on Q5 devices, reset the verification code. The
 * verification code is fetched from the server on every onResume. The loading animation started on
 * the first inflate is stopped when that fetch succeeds or fails. A reset makes a random code
 * locally, sends it with saveIdentify, and shows it only when the reply carries err_no 0. Share
 * text is always built from the two TextViews as currently displayed. onDestroy closes the reset
 * dialog and disposes both request subscriptions.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class KVMMiteBexSetting extends FragmentUI implements View.OnClickListener {
    private final static String TAG = KVMMiteBexSetting.class.getSimpleName();
    /**
     * Subscription for the reset request, disposed in onDestroy.
     */
    private Disposable saveMiteBex;
    private TextView miteBex;
    private TextView verifyCode;
    private Activity mActivity;
    /**
     * Share popup, created on first use and then reused; its listener is replaced on each show.
     */
    private HostFunctionPop miteBexPop;
    private AnalyticsManager mAnalyticsManager;
    private Disposable getVerifyCode;
    private View mView;
    /**
     * Reset progress dialog, created lazily and reused across resets.
     */
    private LoadingDialog mResetLoadingDialog;
    private RemoteDevice mHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mAnalyticsManager = getAnalyticsManager();
        String remoteId = getArguments().getString("KEY_REMOTE_ID");
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.kvm_mitebex_setting, null);
            initView(mView);
            // Runs only when the view is first inflated; getVerify's callbacks stop it.
            LoadingAnimUtil.startAnim(mView);
        }
        return mView;
    }

    public void initView(View view) {
        TextView titleTextView = view.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(R.string.mitebex);

        miteBex = view.findViewById(R.id.fast_code);
        verifyCode = view.findViewById(R.id.verfy_code);

        TextView miteBexTip = view.findViewById(R.id.tv_fast_code_tip);

        // The displayed form of the code, not a raw value, is what the share text later copies.
        miteBex.setText(UIUtils.getSpaceString(RemoteDeviceUtils.getFormatMiteBex(mHost)));

        String kvmDevice = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        miteBexTip.setText(getString(R.string.kvm_fast_message, kvmDevice));

        RelativeLayout layoutRefersh = view.findViewById(R.id.refersh);
        Button btCopy = view.findViewById(R.id.copy);

        btCopy.setOnClickListener(this);

        // Q5 devices get no refresh control, so their verification code cannot be reset here; the
        // copy button stays for every device.
        if (RemoteDeviceUtils.isOrayQ5(mHost)) {
            layoutRefersh.setVisibility(View.GONE);
        } else {
            layoutRefersh.setVisibility(View.VISIBLE);
            layoutRefersh.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refersh:
                // The sensor and event strings are tracking keys and must stay as they are for
                // reports to match.
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_识别码_刷新验证码");
                StatisticUtil.onEvent(getActivity(), "_kk_mitebex_setting_refresh");
                refreshMiteBex();
                break;
            case R.id.copy:
                showMiteBexPop();
                break;
        }
        // Runs after every click, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshMiteBex() {
        showResetLoadingDialog();
        // The code is made before the request and captured by the callback, so the same value that
        // was sent is the one displayed.
        final String newCode = KvmOperationUtils.generateRandom(4);
        saveMiteBex = RequestServerUtils.saveIdentify(newCode, mHost)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // Example: {"err_no":0} sets the new code, closes the dialog and shows the
                    // success toast. {"err_no":5}, a reply without err_no, or a parse or network
                    // error only show the failure toast, and the old code stays on screen.
                    if (jsonObject.has("err_no")) {
                        int errorCode = jsonObject.getInt("err_no");
                        LogUtil.i(TAG, "getIdentify : ErrorCode :" + errorCode);
                        if (errorCode == 0) {
                            verifyCode.setText(newCode);
                            dismissResetLoadingDialog();
                            showToast(R.string.kvm_verification_code_reset_successfully);
                        } else {
                            showResetFailed();
                        }
                    } else {
                        showResetFailed();
                    }
                }, throwable -> showResetFailed());
    }

    /**
     * Shared failure path: the dialog is closed before the toast, so it never stays open after an
     * error.
     */
    private void showResetFailed() {
        dismissResetLoadingDialog();
        showToast(R.string.kvm_verification_code_reset_failed);
    }

    private void showResetLoadingDialog() {
        if (mResetLoadingDialog == null) {
            mResetLoadingDialog = new LoadingDialog(getActivity());
        }
        // Tips, timeout and listener are set again on every show, since the dialog instance is
        // reused.
        mResetLoadingDialog.setTips(R.string.restting);
        // 15 * 1000 = 15000 ms; on timeout only the failure toast is shown, and the request
        // subscription itself is left as is.
        mResetLoadingDialog.setTimeOut(15 * 1000);
        mResetLoadingDialog.setOnTimeoutListener(() -> showToast(R.string.kvm_verification_code_reset_failed));
        mResetLoadingDialog.show();
    }

    private void dismissResetLoadingDialog() {
        if (mResetLoadingDialog != null) {
            mResetLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    protected boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the copy, sendEmail and sendSms items handled in
        // onOptionsItemSelected.
        MenuInflater inflater = new MenuInflater(mActivity);
        inflater.inflate(R.menu.host_keycode_menu, menu);
        return true;
    }

    @Override
    protected boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item) {
        // Same share text as the popup builds, read from the views at the moment of selection, so
        // it reflects any refreshed code.
        String kvmDevice = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        String text = getString(R.string.kvm_mitebex_share_text, kvmDevice)
                + "\n" + getString(R.string.mitebex) + ":" + miteBex.getText().toString()
                + "\n" + getString(R.string.forget_password_codes) + ":" + verifyCode.getText().toString();
        switch (item.getItemId()) {
            case R.id.copy:
                UIUtils.CopyClip(text, getActivity());
                mAnalyticsManager.sendClickEvent("快访码操作", "复制", "快访码");
                break;
            case R.id.sendEmail:
                UIUtils.SendEmail(text, getActivity());
                mAnalyticsManager.sendClickEvent("快访码操作", "发送email", "快访码");
                break;
            case R.id.sendSms:
                UIUtils.SendSms(text, getActivity());
                mAnalyticsManager.sendClickEvent("快访码码操作", "发短信", "快访码");
                break;
        }
        // Each item is handled here, and the result of the base class is still returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 创建并显示弹窗
     */
    public void showMiteBexPop() {
        // Button labels are set only when the popup is created; later calls reuse it as is.
        if (null == miteBexPop) {
            miteBexPop = new HostFunctionPop(mActivity);
            miteBexPop.showThreeButton(R.string.copy, R.string.host_edit_email_send, R.string.host_edit_message_send);
        }

        // Rebuilt on each call so the listener below captures the codes currently displayed, not
        // those from the first show.
        String kvmDevice = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        String copyText = getString(R.string.kvm_mitebex_share_text, kvmDevice)
                + "\n" + getString(R.string.mitebex) + ":" + miteBex.getText().toString()
                + "\n" + getString(R.string.forget_password_codes) + ":" + verifyCode.getText().toString();

        miteBexPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                miteBexPop.dismiss();
                UIUtils.CopyClip(copyText, KVMMiteBexSetting.this.getActivity());

                StatisticUtil.onEvent(getActivity(), "_kk_mitebex_setting_copy");
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_识别码_发送给伙伴", "复制");
            }

            @Override
            public void onMiddleClick() {
                miteBexPop.dismiss();
                UIUtils.SendEmail(copyText, KVMMiteBexSetting.this.getActivity());

                StatisticUtil.onEvent(getActivity(), "_kk_mitebex_setting_send_email");
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_识别码_发送给伙伴", "邮件发送");
            }

            @Override
            public void onDownClick() {
                miteBexPop.dismiss();
                UIUtils.SendSms(copyText, KVMMiteBexSetting.this.getActivity());

                StatisticUtil.onEvent(getActivity(), "_kk_mitebex_setting_send_sms");
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_识别码_发送给伙伴", "短信发送");
            }
        });


        // Guards against showing the same popup twice when the copy button is tapped again.
        if (!miteBexPop.isShowing()) {
            miteBexPop.show(mView);
        }
    }

    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the verification code whenever the user returns to
        // this screen.
        getVerify();
    }

    private void getVerify() {
        getVerifyCode = RequestServerUtils.getVerifyCode(mHost)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    // The animation is stopped on both paths; a reply without the identify key
                    // leaves the shown code unchanged.
                    LoadingAnimUtil.stopAnim();
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("identify")) {
                        String code = jsonObject.getString("identify");
                        verifyCode.setText(code);
                    }
                }, throwable -> {
                    LoadingAnimUtil.stopAnim();
                    showToast(R.string.get_mitebex_pwd_fail);
                });
    }

    @Override
    public boolean onBackPressed() {
        // The first back press only closes an open popup and consumes the event.
        if (null != miteBexPop && miteBexPop.isShowing()) {
            miteBexPop.dismiss();
            return true;
        }
        // backFragment runs before the base handling, whose return value is passed on.
        backFragment();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed before the requests are disposed, so it is not left on screen after
        // a pending reset is dropped.
        dismissResetLoadingDialog();
        Subscribe.disposable(getVerifyCode, saveMiteBex);
    }
}

/*
 * Guides the user through setting a KVM access password and starting the bind. Tapping Next checks
 * the password and the network, then reads the current SSID to decide whether to request a listen
 * port for the device's index from the shared HostManager. The listener registered in initView
 * receives the port, builds an address from a gateway IP and that port, and hands it to the
 * presenter. The bind route is picked by bindWay: "1" uses the wired call with the device IP, "2"
 * the Wi-Fi call with the gateway IP. resetState arms a 30-second timeout and hideLoading cancels
 * it.
 */
package app.kvm.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceInfoUtils;
import app.kvm.ui2.KvmBindSuccessFragment;
import app.mvp.PresenterActivity;
import app.dialog.ConfirmDialog3;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.EditTextHelper;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.ServiceDialogs;
import app.util.ViewUtils;
import app.util.WifiUtils;
import app.device2.DeviceCache;
import io.reactivex.disposables.Disposable;

/**
 * Works as both the view for KvmBindPresenter and the click listener for the eye and Next buttons.
 * Fields such as userName, password, deviceKey, kvmIndex and product are filled on Next and read
 * later by the listen-port callback, so that callback relies on Next having run first.
 */
public class GuideKvmSetPasswordUI extends PresenterActivity<BindContract.BindView, KvmBindPresenter> implements BindContract.BindView, View.OnClickListener {


    public final String TAG = GuideKvmSetPasswordUI.class.getSimpleName();

    public View rootView;

    public EditTextView passwordInput;

    public RemoteDevice remoteDevice;

    public Activity activity;

    public Disposable subscription;

    /**
     * A WifiUtils instance despite its name. It supplies the SSID observable and the gateway IP
     * for the "2" route.
     */
    public WifiUtils bindPresenter;

    public Button nextButton;

    public ImageButton eyeButton;

    public boolean passwordVisible = false;

    public HostManager hostManager;

    public ListenTimeoutTask timeoutTask;

    /**
     * Read in onCreate from preferences under "kvm_version", with "1" as the default. Every branch
     * compares it against "1" or "2".
     */
    public String bindWay;

    public String kvmName;

    public String fastPassword;
    public String password;
    public String sn;
    public String userName;
    public String product;
    public String kvmIndex;
    public String deviceKey;


    @SuppressLint("SetTextI18n")
    private void initView(View view) {
        KeyBoardResolverHeightLinearLayout resolverLayout = (KeyBoardResolverHeightLinearLayout) view.findViewById(R.id.resolverView);
        TextView tv_sn = (TextView) view.findViewById(R.id.text_code);

        passwordInput = (EditTextView) view.findViewById(R.id.edit_kvm_visit_pwd);
        eyeButton = (ImageButton) view.findViewById(R.id.kvm_pwd_eye);
        nextButton = (Button) view.findViewById(R.id.btn_kvm_pwd_next);
        TextView tipText = (TextView) view.findViewById(R.id.tv_kvm_set_access_pw_tip);
        kvmName = getString(DeviceUtils.getDeviceNameResId(remoteDevice));
        tipText.setText(getString(R.string.guide_kvm_set_password_tip, kvmName));
        EditTextHelper.bindClearButton(eyeButton, passwordInput);
        eyeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // When the device has a serial, it is shown with spaces inserted and an "SN: " prefix.
        // Otherwise the MAC is shown bare. The stored sn keeps that formatting and is later passed
        // to the presenter and the success screen.
        if (remoteDevice != null) {
            sn = DeviceInfoUtils.getKvmSn2(remoteDevice);
            if (!TextUtils.isEmpty(sn)) {
                sn = DeviceUtils.addSpacesEvery4(sn);
                tv_sn.setText("SN: " + sn);
            } else {
                sn = DeviceInfoUtils.getKvmMac2(remoteDevice);
                tv_sn.setText(sn);
            }
        }
        AppLog.info(AppLog.tag, "SN>>>" + sn);
        // Built once here and reused, so removeCallbacks in resetState and hideLoading can find
        // this same instance.
        timeoutTask = new ListenTimeoutTask();
        passwordInput.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
        resolverLayout.setOnKeyProviderHeightChange(getActivity(), passwordInput);
        registerListenPortCallback();
    }

    /**
     * True only when all three package-config checks agree: customised, add-host, and not
     * upgrade-service. Next passes the result to the presenter's setNoHost2BoundHosts.
     */
    private boolean isKvmAddMode() {
        return getPackageConfig().isCustomed() && getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
    }


    /**
     * The IME "done" action acts like tapping Next and then hides the keyboard. Any other action
     * returns false, so the default handling still runs.
     */
    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            nextButton.performClick();
            hideSoftInput();
            return true;
        }
        return false;
    }


    /**
     * When reading the SSID fails, this falls back to the same branching with an empty SSID, so
     * bindWay alone decides what happens.
     */
    private void onBindError(Throwable throwable) throws Exception {
        onNetworkChecked("");
    }

    @SensorsDataInstrumented
    public final void onRescanClick(DialogInterface dialog, int which) {
        backFragment();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void resetState() {
        getMainHandler().removeCallbacks(timeoutTask);
        getMainHandler().postDelayed(timeoutTask, 30000);
    }

    @Override
    public void showLoading() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
        nextButton.setText(R.string.guide_kvm_setting_pwd);
    }

    @Override
    public void hideLoading() {
        getMainHandler().removeCallbacks(timeoutTask);
    }

    @Override
    public void showErrorToast(int messageId) {
        if (R.string.guide_host_usedup != messageId) {
            ConfirmDialog3 dialog = new ConfirmDialog3(getActivity());
            dialog.setTitleText(getString(R.string.g_dialog_title));
            dialog.setMessageText(getString(R.string.kvm_error_message, kvmName));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rescan), (dialog1, which) -> onRescanClick(dialog1, which));
            dialog.show();
        } else {
            showDialogConfirm(messageId);
        }
        AppLog.info(AppLog.tag, "----------GuideKvmSetPasswordUI Scan Error ------" + getString(messageId));
    }

    @Override
    public void clearBindState() {
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.guide_bind_selector);
        nextButton.setText(R.string.Next);
    }

    @Override
    public void showBindFailure(int messageId) {
        showDialogConfirm(messageId);
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public boolean onBackPressed() {
        removeUI(getStackFragmentCount() - 2);
        backFragment();
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kvm_pwd_eye) {
            passwordVisible = !passwordVisible;
            ViewUtils.setGuidePasswordVisible(passwordVisible, passwordInput, eyeButton);
        } else if (id == R.id.btn_kvm_pwd_next) {
            String recordType = "1".equals(bindWay) ? "已有控控_有线绑定_密码下一步" : "已有控控_wifi绑定_密码下一步";
            AnalyticsHelper.recordKeyValue("控控添加", recordType);
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_set_password_next");
            fastPassword = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(fastPassword)) {
                showToastMessage(R.string.hostlogin_fastpwd_text);
            } else {
                userName = getUserName();
                password = getPassword();
                deviceKey = DeviceInfoUtils.getKvmMiteBex(remoteDevice);
                kvmIndex = DeviceInfoUtils.getKvmIndex2(remoteDevice);
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    presenter.setNoHost2BoundHosts(isKvmAddMode());
                    product = DeviceInfoUtils.getKvmProduct2(remoteDevice);
                    // A fresh subscription replaces the field on every tap. onDestroy disposes
                    // only whatever it holds at that moment.
                    if (bindPresenter == null) {
                        bindPresenter = new WifiUtils(getActivity());
                    }
                    subscription = bindPresenter.getSsidObservable(getActivity())
                            .subscribe(s -> onNetworkChecked(s), t -> onBindError(t));
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setAdjustNothing(getActivity());
        activity = getActivity();
        // The "kvm_index" argument is needed here, since getArguments() is dereferenced directly.
        remoteDevice = DeviceCache.getKvmDeviceById(getArguments().getString("kvm_index"));
        hostManager = getHostManager();
        bindPresenter = new WifiUtils(getActivity());
        bindWay = MmkvPreferences.getString2("kvm_version", "1", activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_set_password, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewUtils.setAdjustPan(getActivity());
        RxUtils.disposeAll(subscription);
        hostManager.getJniCallBack().setOnKvmGetListenPortListener(null);
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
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
    public void showApplyHostError() {
        new ServiceDialogs(getActivity()).showUsageReminder(this);
    }


    /**
     * Working through every case: bindWay "1" always requests a port. "2" requests one only when
     * the SSID has the expected suffix, and otherwise shows a toast asking the user to connect to
     * the device's Wi-Fi. Any other bindWay does nothing.
     */
    public final void onNetworkChecked(String ssid) {
        if (DeviceUtils.hasSunloginKkSuffix(ssid)) {
            if ("1".equals(bindWay)) {
                requestListenPort();//kvm_bind_way  1:有线绑定 2:wifi绑定
            } else if ("2".equals(bindWay)) {
                requestListenPort();
            }
        }else {
            if ("1".equals(bindWay)) {
                requestListenPort();//kvm_bind_way  1:有线绑定 2:wifi绑定
            }else if ("2".equals(bindWay)) {
                // This test cannot pass within this branch, since it already lies on the path
                // where the SSID lacks the suffix.
                if (!DeviceUtils.hasSunloginKkSuffix(ssid)) {
                    showToast(getString(R.string.please_check_wifi_connected,kvmName));
                } else {
                    requestListenPort();
                }
            }

        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showToastMessage(int msgId) {
        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMessage(String msg) {

    }

    public class ListenTimeoutTask implements Runnable {
        /**
         * Fires 30 seconds after the last resetState unless hideLoading removes it first. It
         * finishes the presenter and shows the add-error toast.
         */
        @Override
        public void run() {
            presenter.finish();
            showToast(R.string.host_add_error);
        }
    }


    /**
     * Turns Next into its loading state before asking for the port. The answer arrives later
     * through onKvmListenPort.
     */
    public final void requestListenPort() {
        AppLog.info(AppLog.tag, "getListenerPort kvm_bind_way : " + bindWay + " product : " + product);
        showLoading();
        hostManager.getListenPort(kvmIndex);
    }

    @Override
    public KvmBindPresenter createPresenter() {
        return new KvmBindPresenter();
    }

    public final void registerListenPortCallback() {
        HostManagerJniCallBack.onKvmGetListenPortListener listener = (index, listenerPort, errcode, miteBex) -> onKvmListenPort(index, listenerPort, errcode, miteBex);
        hostManager.getJniCallBack().setOnKvmGetListenPortListener(listener);
    }


    @Override
    public void showPayInfoError() {
        new ServiceDialogs(getActivity()).showDeviceLimitTips(this);
    }


    /**
     * Any non-zero errcode restores the Next button and shows an error on the main handler, then
     * stops. On success the address is built from the gateway and port; for example, gateway G and
     * port 8080 give "G:8080" before the HTTP prefix is added. The miteBex from the callback is
     * passed on alongside the deviceKey captured on Next.
     */
    public final void onKvmListenPort(String index, int listenerPort, int errcode, String miteBex) {
        AppLog.info(AppLog.tag, "index" + index + ";port:" + listenerPort + ";errcode:" + errcode);
        if (errcode != 0) {
            getMainHandler().post(() -> {
                hideLoading();
                clearBindState();
                showToast(R.string.host_add_error);
            });
            return;
        }
        String gatewayIp = "1".equals(bindWay) ? DeviceInfoUtils.getKvmIp2(remoteDevice) : bindPresenter.getGatewayIp();
        String domain = DeviceUtils.withHttpPrefix(gatewayIp + ":" + listenerPort);
        AppLog.info(AppLog.tag, "domain is :" + domain);
        if ("1".equals(bindWay)) {
            presenter.startBindWithMiteBexAndLogin(domain, userName, password, miteBex, sn, kvmIndex, fastPassword, deviceKey);
        } else {
            presenter.startBindWithWifi(userName, password, fastPassword, kvmIndex, domain, miteBex);
        }

    }

    @Override
    public void onBindSuccess(String remoteDeviceId) {
        String recordType = "1".equals(bindWay) ? "已有控控_有线绑定_绑定成功" : "已有控控_wifi绑定_绑定成功";
        AnalyticsHelper.recordKeyValue("控控添加", recordType);
        Bundle bundle = new Bundle();
        bundle.putString("kvm_index", kvmIndex);
        AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_model2_bind_success");
        bundle.putString("KEY_SN", sn);
        bundle.putString("KEY_REMOTE_ID", remoteDeviceId);
        startFragment(KvmBindSuccessFragment.class, bundle, true);
    }
}

/*
 * Login screen that takes credentials for one remote device and asks the presenter to start a
 * remote session with it. The launch arguments choose the mode: the Android model hides the
 * username and sends it empty, the KVM model hides both fields and sends the stored KVM password,
 * and the default mode needs both fields. The presenter reports back through the view methods:
 * showLoading and showStatus drive the progress popup, startSession opens the desktop page, and
 * onConnectFailed tears the attempt down. The remoteStarted flag is shared state: it records
 * whether a session was handed off, which decides whether onDestroy releases the presenter.
 */
package app.guide;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.mvp.PresenterActivity;
import app.util.AccountManager;
import app.util.AnalyticsHelper;
import app.util.BluetoothDialogs;
import app.util.ConnectStatusMessages;
import app.util.EditTextHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.devicelist.HostListFragment2;

import app.dialog.ActionDialog;

import app.ixrolin.LoadingPopupManager;

import remotefile.RemoteDesktopFragment;

public class RemoteGuideFragment extends PresenterActivity<RemoteContract.RemoteView2, RemotePresenterImpl>
        implements RemoteContract.RemoteView2, View.OnClickListener {
    /**
     * Cached in onCreate and used for status strings, error text and the back-to-list dialog.
     */
    public Activity activity;
    public View rootView;
    public boolean passwordVisible = false;
    public EditTextView usernameInput;
    public EditTextView passwordInput;
    public ImageButton passwordEyeButton;
    public Button loginButton;
    /**
     * Set true in startSession and false in onConnectFailed, so onDestroy releases the presenter
     * only when no session was handed on.
     */
    public boolean remoteStarted = false;
    public LoadingPopupManager hostManager;
    /**
     * Filled only by onDeviceSelected; cancel and back handling check its status flag to decide
     * whether to leave this screen.
     */
    public RemoteDevice remoteDevice;
    public ActionDialog confirmDialog;
    public boolean isAndroidModel = false;
    /**
     * Looked up from the device cache by the KEY_REMOTE_ID argument and passed to every connect
     * call.
     */
    public RemoteDevice loginDevice;
    public boolean isKvmModel = false;
    /**
     * Replaced from the arguments when present; Bundle.getString returns null for a missing key,
     * but the KVM branch never checks the password for emptiness.
     */
    public String kvmPassword = "";
    /**
     * usbStatus and vgaStatus arrive through updateVgaStatus and are forwarded to the next page
     * only in KVM mode.
     */
    public int usbStatus;
    public int vgaStatus;

    /**
     * Reads the arguments before touching views, because the mode flags decide which inputs are
     * visible. Both flags can be true: the Android branch runs first, then the KVM block also
     * hides the password row and the back link.
     */
    private void initView(View rootView) {
        BluetoothDialogs.keyboardConnected = false;
        BluetoothDialogs.updateKeyboardState(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            isAndroidModel = b.getBoolean("is_android_model");
            String remoteId = b.getString("KEY_REMOTE_ID");
            loginDevice = DeviceCache.findRemoteDevice(remoteId);
            isKvmModel = b.getBoolean("is_kvm_model");
            kvmPassword = b.getString("kvm_password");
        }
        usernameInput = (EditTextView) rootView.findViewById(R.id.edit_guide_remote_un);
        View layoutUsername = rootView.findViewById(R.id.layout_username);
        LinearLayout layoutPassword = (LinearLayout) rootView.findViewById(R.id.layout_pwd);
        TextView customTips = (TextView) rootView.findViewById(R.id.custom_tips);
        TextView tvBackList = (TextView) rootView.findViewById(R.id.tv_back_list);
        tvBackList.setOnClickListener(this);
        // Created here and used by most presenter callbacks, so those callbacks assume this method
        // has already run.
        hostManager = new LoadingPopupManager(this.getLocalManager(), getActivity());
        if (this.isAndroidModel) {
            layoutUsername.setVisibility(View.INVISIBLE);
            customTips.setVisibility(View.VISIBLE);
            tvBackList.setVisibility(View.INVISIBLE);
        } else {
            customTips.setVisibility(View.INVISIBLE);
        }
        if(isKvmModel){
            tvBackList.setVisibility(View.INVISIBLE);
            layoutUsername.setVisibility(View.INVISIBLE);
            layoutPassword.setVisibility(View.INVISIBLE);
        }
        passwordInput = (EditTextView) rootView.findViewById(R.id.edit_guide_remote_pwd);
        passwordEyeButton = (ImageButton) rootView.findViewById(R.id.pwd_eye);
        Button closeButton = (Button) rootView.findViewById(R.id.btn_remote_close);
        loginButton = (Button) rootView.findViewById(R.id.btn_remote_now);
        EditTextHelper.bindClearButton(passwordEyeButton, passwordInput);
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordEyeButton.setOnClickListener(this);
        this.usernameInput.setOnEditorActionListener(
                (v, actionId, event) -> onUsernameEditorAction(v, actionId, event));
        this.passwordInput.setOnEditorActionListener(
                (v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
        hostManager.getOldPopup();
    }

    /**
     * Moves focus to the password field on Next. It makes the field focusable again first, because
     * onBackPressed turns focus off on both inputs.
     */
    private boolean onUsernameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Done acts like a tap on the login button and then hides the keyboard; returning true
     * consumes the action.
     */
    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginButton.performClick();
            hideSoftInput();
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {
        hostManager.showPopup(getMainActivity().getPopupAnchor());
    }

    @Override
    public void showStatus(int status) {
        // Maps a presenter status code to progress text on the popup; for example, startSession
        // passes 2 just before it navigates.
        String cntsString = ConnectStatusMessages.getCntsStatusString(activity, status);
        hostManager.setProgressText(cntsString);
    }

    @Override
    public void showMessage(int msgId) {
        showDialogConfirm(msgId);
    }

    @Override
    public void startSession(RemoteDesktopJni plugin, RemoteDevice remoteDevice, int index) {
        remoteStarted = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_CONTROL", true);
        bundle.putBoolean("PARAM_IS_GUIDE", true);
        String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
        bundle.putString("KEY_REMOTE_ID", remoteId);
        bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", index);
        getObjectMap().put("PLUGIN_PARAMS_FACTORY", presenter.getCurrentSession());
        getObjectMap().put("HOST_MANAGER_CONFIG", hostManager);
        showStatus(2);
        if (isAndroidModel) {
            // Android devices open the desktop page directly; other devices go through
            // AccountManager, and only KVM devices get the USB and VGA extras.
            startFragment(RemoteDesktopFragment.class, bundle, true);
        } else {
            if (isKvmModel) {
                bundle.putInt("usb_status",usbStatus);
                bundle.putInt("vga_status",vgaStatus);
                bundle.putBoolean("PARAM_IS_KVM", true);
            }
            AccountManager.getInstance().openPage(this, bundle, isKvmModel, false, true);
        }
    }

    @Override
    public void cancelLoadingPopup(boolean backRemoteList) {
        onConnectFailed();
        hostManager.setProgressText(getString(R.string.CONNECT_SERVER));
        AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_cancel_login");
        // Leaves this screen only when the selected device has this status flag; otherwise the
        // login form stays open for a retry.
        if(DeviceInfoUtils.hasStatusFlag40(remoteDevice)){
            backFragment();
        }
    }

    @Override
    public void hideLoadingView() {

    }

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CUSTOM_MESSAGE = 10;

    @Override
    public void showCode(int code, String msg) {
        // Code 0 runs msg through the error-text mapping, code 10 shows msg as it is, and any
        // other code shows nothing.
        switch (code) {
            case CODE_SUCCESS:
                showDialogConfirm(ConnectStatusMessages.getErrorText(activity, msg));
                break;
            case CODE_CUSTOM_MESSAGE:
                showDialogConfirm(msg);
                break;
        }
    }

    @Override
    public void resetState() {
        hostManager.dismissIfShowing();
    }

    @Override
    public void showDialog2(int wheres, int whats) {
        showDialogConfirm(wheres, whats);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showToastMessage(int msgId) {
        showToast(msgId);
    }

    @Override
    public boolean isViewActive() {
        // The screen counts as active only while the progress popup is visible.
        return hostManager.isPopupShowing();
    }

    @Override
    public boolean onBackPressed() {
        boolean alreadyBack = false;
        if (hostManager.isPopupShowing()) {
            onConnectFailed();
            if(DeviceInfoUtils.hasStatusFlag40(remoteDevice)){
                backFragment();
                alreadyBack = true;
            }
            hostManager.dismissIfShowing();
        }
        // Drops focus from both inputs before the keyboard is hidden; onUsernameEditorAction turns
        // focus back on for the password field.
        if (usernameInput != null) {
            usernameInput.clearFocus();
            usernameInput.setFocusable(false);
        }
        if (passwordInput != null) {
            passwordInput.clearFocus();
            passwordInput.setFocusable(false);
        }
        hideSoftInput();
        if (!alreadyBack) {
            backFragment();
        }
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The ids are checked with separate ifs, and the tracking call at the end runs for every
        // click.
        int viewID = v.getId();
        if (viewID == R.id.btn_remote_close) {
            // Close and the confirmed back-to-list dialog both open the host list with
            // release_all_fragment set.
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListFragment2.class, bundle, 4, true);
        }

        if (viewID == R.id.btn_remote_now) {
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            AnalyticsHelper.recordEvent(getActivity(),"_add_kk_device_network_login");
            // Connectivity is checked before validation, so an offline tap shows only the network
            // message.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                String checkUserName = username;
                String checkPassword = password;
                // Builds the effective credentials for each mode. In KVM mode the username becomes
                // empty, the password becomes kvmPassword, and fullscreen is requested before
                // validation runs.
                if (isAndroidModel) {
                    checkUserName = "";
                }
                if (isKvmModel) {
                    checkUserName = "";
                    checkPassword = kvmPassword;
                    presenter.setFullscreen(true);
                }
                // Default mode needs both fields, Android needs only a password, and KVM needs
                // neither. For example, an Android device with an empty password field skips the
                // username check and gets the password message.
                if (TextUtils.isEmpty(checkUserName) && !isAndroidModel && !isKvmModel) {
                    showMessage(R.string.account_name_can_not_be_empty);
                } else if (TextUtils.isEmpty(checkPassword) && !isKvmModel) {
                    showMessage(R.string.Password_can_not_be_empty);
                } else {
                    // The popup is shown before the connect call so that status updates from the
                    // presenter have somewhere to appear.
                    showLoading();
                    if (isAndroidModel) {
                        presenter.connect(checkUserName, checkPassword, loginDevice);
                    }else  if(isKvmModel){
                        presenter.connectAfterAuth(checkUserName, checkPassword, loginDevice);
                    }else {
                        presenter.connectSecure(checkUserName, checkPassword, loginDevice);
                    }
                }
            } else {
                showMessage(R.string.accountlogon_network_noconnect);
            }
        }

        if (viewID == R.id.pwd_eye) {
            passwordVisible = !passwordVisible;
            ViewUtils.setGuidePasswordVisible(passwordVisible, passwordInput, passwordEyeButton);
        }
        if (viewID == R.id.tv_back_list) {
            showBackListDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses the same layout and initView
        // runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_pcbind_success, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Frame readiness is always cleared, but the presenter is released only if no session was
        // handed to the next page.
        super.onDestroy();
        hideSoftInput();
        presenter.setFrameReady(false);
        if (!remoteStarted) {
            presenter.release();
        }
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
    public RemotePresenterImpl createPresenter() {
        return new RemotePresenterImpl();
    }

    @SensorsDataInstrumented
    public final void onBackListConfirmed(DialogInterface dialog, int which) {
        if (confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Each call builds a new dialog and replaces the field, which onBackListConfirmed later
     * dismisses.
     */
    public final void showBackListDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> onBackListConfirmed(dialog, which);
        confirmDialog = new ActionDialog(activity);
        confirmDialog.setTitleText(getString(R.string.g_dialog_title));
        confirmDialog.setMessage(getString(R.string.guide_remote_back_list_dialog));
        confirmDialog.setPositiveButton(getString(R.string.guide_back_list), listener);
        confirmDialog.setNegativeButton(getString(R.string.Cancel));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void updateVgaStatus(int usbStatus, int vgaStatus) {
        this.usbStatus = usbStatus;
        this.vgaStatus = vgaStatus;
    }

    @Override
    public void onConnectFailed() {
        resetState();
        presenter.setFrameReady(false);
        presenter.release();
        remoteStarted = false;
    }

    @Override
    public void onDeviceSelected(RemoteDevice deviceVoBean) {
        this.remoteDevice = deviceVoBean;
    }

    @Override
    public void showToastMessage(String msg) {
        showToast(msg);
    }
}

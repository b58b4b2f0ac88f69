/*
 * Verifies access to one remote host, by access password or Windows account, before opening
 * MelnoRiaFragment for it. onCreate resolves the device from the KEY_REMOTE_ID argument, and the
 * one-time view setup fills the inputs from the login type stored last for that id. On confirm,
 * one Rx chain queries the remote address, parses it and runs a password login, and delivers the
 * result on the main scheduler. A zero result code stores the credentials for the active mode and
 * opens the next screen with the same remote id; any other code or an error shows a failure
 * dialog.
 */
package app.melnoria;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.Config;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.ApiClient;
import app.util.EditTextHelper;
import app.util.MmkvPreferences;
import app.util.RemoteConnectHelper;
import app.util.RxUtils;
import app.util.ViewUtils;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.HttpClientHelper;
import app.device2.LoginApi;

import app.dialog.LoadingDialog;

import app.net.DnsCache;

import app.parser.JsonRequests;

import popup.HostFunctionPopup;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.Disposable;

/**
 * Screen that checks access to one remote host, by access password or by Windows account, before
 * it opens MelnoRiaFragment. On success the credentials are stored per remoteId.
 */
public class HostSecurityCheckFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener{

    public static final String TAG="r";
    public static final int MODE_PASSWORD = 0;
    public static final int MODE_WINDOWS_ACCOUNT = 1;

    public TextView verificationMode;
    public EditText passwordInput;
    public EditText accountInput;
    public View rootView;
    /**
     * Holds MODE_PASSWORD or MODE_WINDOWS_ACCOUNT; it starts at 0, equal to MODE_PASSWORD, so a
     * first setMode(MODE_PASSWORD) leaves the label and inputs untouched.
     */
    public int verificationMode2;
    public ImageButton showPasswordButton;
    public boolean passwordVisible;
    public View accountView;
    public HostFunctionPopup modePopup;
    public RemoteDevice device;
    public LoadingDialog loadingDialog;
    /**
     * Kept so onDestroy can dispose a request still in flight.
     */
    public Disposable verifyRequest;
    public String remoteId;

    private void initViews(){
        TextView header = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        header.setText(R.string.security_check);
        verificationMode = (TextView) rootView.findViewById(R.id.verification_mode);
        rootView.findViewById(R.id.confirm).setOnClickListener(v->onConfirmClick(v));
        rootView.findViewById(R.id.change_verification_mode).setOnClickListener(v->onChangeModeClick(v));
        accountView = rootView.findViewById(R.id.account_view);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        accountInput = (EditText) rootView.findViewById(R.id.window_account);
        showPasswordButton = (ImageButton) rootView.findViewById(R.id.show_open_eye);
        EditTextHelper.bindClearButton(showPasswordButton,passwordInput);
        showPasswordButton.setOnClickListener(v->onShowPasswordClick(v));

        // The dialog times out after 40000 ms and then calls onTimeOut on this fragment, which
        // shows a toast.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.authing);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutMillis(40000);
        // Must run after the inputs are found, because it writes saved values into them.
        loadSavedAccount();
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v){
        submitVerification();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onShowPasswordClick(View v){
        // Flips the flag first, then applies it to the input and the eye button.
        passwordVisible=!passwordVisible;
        ViewUtils.setPasswordVisible(passwordVisible,passwordInput,showPasswordButton);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Marks the host for auto login and stores the password under CUSTOMPSWD, the field
     * loadSavedAccount reads back in password mode; KVM devices also get the password under their
     * own key.
     */
    private void saveCustomLogin(){
        getConfig().setCustomAutoLogin(remoteId,true);
        // last login type: 1 = access password
        MmkvPreferences.putInt2("last_login_type"+remoteId,1,getActivity());
        getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.CUSTOMLOGIN,true);
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD, getPassword3());
        if (DeviceInfoUtils.isKvmDevice(device)){
            MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(device),getPassword3(),getActivity());
        }
        // None of the Config setters above are written out until save() runs.
        getConfig().save();
    }

    /**
     * Stores the account and password under NAME and PSWD, which loadSavedAccount reads when the
     * stored type is 0.
     */
    private void saveWindowLogin(){
        // last login type: 0 = Windows account
        MmkvPreferences.putInt2("last_login_type"+remoteId,0,getActivity());
        getConfig().setWindowAutoLogin(remoteId,true);
        getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.WINDOWLOGIN,true);
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME, getWindowAccount());
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD, getPassword3());
        getConfig().save();

    }

    private void dismissLoadingDialog(){
        // The dialog exists only after initViews, so a null check guards calls made before that.
        if (loadingDialog!=null){
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    private void showLoadingDialog(){
        // Skips show() when already visible, so repeated confirm taps open no second dialog.
        if (loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public final String getPassword3() {
        return passwordInput.getText().toString();
    }

    public final String getWindowAccount() {
        if (verificationMode2 == MODE_WINDOWS_ACCOUNT)
            return accountInput.getText().toString();
        // An empty account in password mode lets submitVerification send one request shape for
        // both modes.
        return "";
    }

    /**
     * Label, inputs and account row change only when the mode actually changes; for example,
     * switching from MODE_PASSWORD to MODE_WINDOWS_ACCOUNT clears both fields and shows the
     * account row. The value is stored even when it matches neither constant.
     */
    public final void setMode(int mode) {
        if (verificationMode2 != mode) {
            if (mode == MODE_PASSWORD) {
                verificationMode.setText(R.string.access_password);
                clearInputs();
                setAccountViewVisible(false);
            } else if (mode == MODE_WINDOWS_ACCOUNT) {
                verificationMode.setText(R.string.window_account_password);
                clearInputs();
                setAccountViewVisible(true);
            }
        }
        verificationMode2 = mode;
    }

    public final void clearInputs(){
        // Null checks allow a call before the views are found.
        if (accountInput!=null){
            accountInput.setText("");
        }
        if (passwordInput!=null){
            passwordInput.setText("");
        }
    }

    public final void loadSavedAccount(){
        // -1 means nothing was stored for this remoteId; the device level is used then, and any
        // value other than 0 selects password mode.
        int type = MmkvPreferences.getInt2("last_login_type" + remoteId, -1,getActivity());
        if (type==-1){
            type = RemoteConnectHelper.getDeviceLevel(device);
        }
        // type 0 means the Windows account was used last time
        if (type == 0) {
            setMode(MODE_WINDOWS_ACCOUNT);
            String password = getConfig().GetHostInfo(remoteId,Config.ACCOUNTFIELD.PSWD);
            String account = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME);
            accountInput.setText(account);
            passwordInput.setText(password);
        }else {
            setMode(MODE_PASSWORD);
            String password = getConfig().GetHostInfo(remoteId,Config.ACCOUNTFIELD.CUSTOMPSWD);
            passwordInput.setText(password);
        }
    }

    public final void setAccountViewVisible(boolean visible){
        if (accountView!=null){
            accountView.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    public final void  submitVerification(){
        // Inputs are read once here, so edits made while the request runs do not change it.
        String account = getWindowAccount();
        String password = getPassword3();
        AnalyticsHelper.recordKeyValue("\u4e3b\u673a\u5b9a\u65f6", "\u4e3b\u673a\u5b9a\u65f6_\u5b89\u5168\u9a8c\u8bc1");
        showLoadingDialog();
        // Cookies are cleared before every new authentication chain.
        HttpClientHelper.clearCookies();
        // The auth query returns address JSON, parseAddrInfo turns it into a RemoteAddrInfo, and
        // requestVerification runs the login; onVerifyResult or onVerifyError receives the outcome
        // on the main scheduler.
        verifyRequest = ApiClient.queryRemoteDeviceAuth(account, password, DeviceInfoUtils.getRemoteId2(device),
                false).map(s ->parseAddrInfo(s)).flatMap(s->requestVerification(account,password,s))
                .compose(RxUtils.applyMainSchedulers()).subscribe(s->onVerifyResult(s),throwable -> onVerifyError(throwable));
    }

    public static RemoteAddrInfo parseAddrInfo(String remoteAddrJson) throws Exception{
        return RemoteConnectHelper.parseRemoteAddrJson(remoteAddrJson,"");
    }

    public final Publisher<String> requestVerification(String userName, String password, RemoteAddrInfo info) throws Exception{
        // With no origin server IP, the remote server IP is cached for the remote address before
        // the login request is built.
        if (TextUtils.isEmpty(info.getOriginServerIp())){
            DnsCache.getInstance(AppContext.getContext()).cacheIp(info.getRemoteAddr(),info.getRemoteServerIp());
        }
        return LoginApi.loginWithPassword(AppContext.getContext().getDeviceName(),userName,
                password,
                DeviceInfoUtils.getLicenseKey(device),
                DeviceInfoUtils.getRemoteId2(device),
                info.getRemoteAddr(),info.getOriginServerIp());
    }

    public final void onVerifyResult(String string)throws  Exception{
        int code =JsonRequests.getIntField(string,"code");
        // Only code 0 counts as success; the loading dialog is dismissed in both branches.
        if (code==0){
            showToast(R.string.check_success);
            onVerifySuccess();
        }else {
            showDialogConfirm(R.string.check_fail);
        }
        dismissLoadingDialog();
    }

    public final void onVerifyError(Throwable throwable)throws Exception{
        showDialogConfirm(R.string.check_fail);
        dismissLoadingDialog();
    }

    public final void onVerifySuccess(){
        // Saves only for the mode active at success time, then opens MelnoRiaFragment with the
        // remote id taken from the device.
        if (verificationMode2 == MODE_WINDOWS_ACCOUNT){
            saveWindowLogin();
        }else if (verificationMode2 == MODE_PASSWORD){
            saveCustomLogin();
        }
        Bundle data = new Bundle();
        data.putString("KEY_REMOTE_ID",DeviceInfoUtils.getRemoteId2(device));
        startFragment(MelnoRiaFragment.class,data,true);
    }

    @SensorsDataInstrumented
    public final void onChangeModeClick(View v) {
        ViewUtils.hideKeyboard(v);
        // The popup is built and given its two options only once; the listener is attached again
        // on every click.
        if (modePopup == null) {
            modePopup = new HostFunctionPopup(getActivity());
            modePopup.showCenterAndDown(R.string.access_password,R.string.window_account_password);
        }

        modePopup.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onUpClick() {
                // The upper option selects the access password and the lower one the Windows
                // account; the middle callback does nothing.
                setMode(MODE_PASSWORD);
                dismissPopupIfShowing();
            }

            @Override
            public void onDownClick() {
                setMode(MODE_WINDOWS_ACCOUNT);
                dismissPopupIfShowing();
            }

            @Override
            public void onMiddleClick() {

            }
        });

        modePopup.showAtAnchor(rootView);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void dismissPopupIfShowing() {
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
    }

    @Override
    public boolean onBackPressed(){
        // Back first closes an open popup; it returns true in every case, so the press is always
        // consumed.
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
            return true;
        }
        backFragment();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must carry KEY_REMOTE_ID; the device is then looked up in DeviceCache by that
        // id.
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        device = DeviceCache.findRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so initViews and the saved-account load
        // run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.host_timing_view, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(verifyRequest);
        dismissPopupIfShowing();
        dismissLoadingDialog();
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }



}

/*
 * Prompts for a KVM device's access password, then runs one of three actions chosen by the
 * argument flags: reboot the device, verify the password and push stored IP settings, or unbind
 * and delete the host. Reboot and unbind are HTTP GET requests built from the host's domain URL
 * and an MD5 hash of the password. The IP path goes through HostManager callbacks: verify, then
 * set the IP, then, in the bind flow, a network test. The isLoading flag set by switchLoading
 * blocks touches and back navigation while a request is out, and a 50-second LimitTask clears it
 * if no reply arrives.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.HttpListener;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.ui.add.KvmBindUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.EditTextCenterView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入访问密码后设置IP地址、重启或解绑KVM
 */
public class IPSetPasswordUI extends FragmentUI implements View.OnClickListener, HostManager.IOnDeleteHostListener, HostManager.onKvmTestNetworkListener {

    /**
     * Password field; save copies its text into mPassword on every tap.
     */
    private EditTextCenterView mTv_fast_password_login_temp1;
    private Button mBtn_ip_save;
    /**
     * True while a request is outstanding; dispatchTouchEvent swallows every touch and
     * onBackPressed returns early while it is set.
     */
    private boolean isLoading;

    /**
     * Timeout runnable; each switchLoading(true) re-posts it, and switchLoading(false) and
     * onDestroy remove it.
     */
    private LimitTask mLimitTask = new LimitTask();

    private Handler mHandler;
    private View mView;
    private HostManager mHostManager;
    private Host mHost;
    /**
     * IP settings under the keys "kvm_ip_type", "address", "subnet_mask", "gateway" and "dns";
     * when non-null, save takes the verify-and-set-IP path.
     */
    private Map<String, String> mParams;
    /**
     * Last entered password, reused by setIp, startKVM and unBindKVM, and written to SPUtils under
     * "kvm_enter_password_" plus the host index after a successful reply.
     */
    private String mPassword;
    /**
     * From "is_form_kvm_discovery"; when true, a successful IP set is followed by a network test
     * instead of a return to the previous screen.
     */
    private boolean isBindUI ;
    private boolean isRestart;
    /**
     * Host index captured by testKvmStatus so that onKvmTestNetwork only acts on results for this
     * host.
     */
    private String kvmIndex;
    private boolean isDelete;

    /**
     * pwdStatus values from onKvmVerifyPwd; only PWD_SET_SUC lets setIp run.
     */
    public static final int PWD_OLD_WRONG = 0xFE;
    public static final int PWD_SET_SUC = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments choose the action. With no bundle, every flag stays false and mHost and
        // mParams stay null, so save does nothing beyond the empty-password check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHost = (Host) bundle.get("host");
            mParams = (HashMap) bundle.get("params");
            isBindUI = bundle.getBoolean("is_form_kvm_discovery");
            isRestart = bundle.getBoolean("is_restart");
            isDelete = bundle.getBoolean("is_delete");
        }
        mHostManager = getHostManager();
        // Created in onCreate, so it posts to the thread that runs the fragment lifecycle; it is
        // used only to schedule LimitTask.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the host-login layout; initView hides the window-login part and shows only the
        // password block.
        mView = View.inflate(getActivity(), R.layout.hostlogin_ui, null);
        initView();
        return mView;
    }

    private void initView() {
        //隐藏登录窗口
        mView.findViewById(R.id.layout_window_login).setVisibility(View.GONE);
        mView.findViewById(R.id.layout_fast_code_password_login).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
        TextView textView = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        textView.setText(R.string.access_password);
        View view = mView.findViewById(R.id.layout_fast_code_password_login);
        mTv_fast_password_login_temp1 = (EditTextCenterView) view.findViewById(R.id.hostlogin_content_view);
        mBtn_ip_save = (Button) view.findViewById(R.id.hostlogon_login_button);
        mBtn_ip_save.setText(R.string.host_login);
        mBtn_ip_save.setOnClickListener(this);
        // Done on the keyboard acts like a button tap. Other editor actions return false, so their
        // default handling still runs.
        mTv_fast_password_login_temp1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        mBtn_ip_save.performClick();
                        hideSoftInput();
                        handled = true;
                        break;
                    default: {
                    }
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hostlogon_login_button:
                save();
                hideSoftInput();
                break;
        }
    }

    /**
     * 保存参数设置，发指令给KVM设置IP
     */
    private void save() {
        mPassword = mTv_fast_password_login_temp1.getText().toString();
        hideSoftInput();
        if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(getActivity(), getString(R.string.Password_can_not_be_empty), Toast.LENGTH_SHORT).show();
        } else {
            // The order of checks sets priority: reboot first, then IP setting when params exist,
            // then unbind only when isDelete is set. For example, isRestart and isDelete both true
            // reboots.
            if(isRestart && mHost != null){
                startKVM();
            }else if (mParams != null && mHost != null) {
                // Loading goes on first, so the button is disabled and the timeout runs until a
                // callback or LimitTask clears it.
                switchLoading(true);
                //校验访问密码
                String id = mHost.getIndex();
                getHostManager().kvmVerifyPwd(id, mPassword);
                getHostManager().setOnKvmVerifyPwdListener(new HostManager.onKvmVerifyPwdListener() {
                    @Override
                    public void onKvmVerifyPwd(String id, int pwdStatus, int errcode) {
                        // On PWD_SET_SUC the password is saved and setIp runs with loading still
                        // on; setIp's listener clears it later. Every other status clears loading
                        // and shows the same password error toast.
                        switch (pwdStatus){
                            case PWD_SET_SUC:
                                SPUtils.putString("kvm_enter_password_" + mHost.getIndex(), mPassword, getActivity());
                                setIp();
                                break;
                            case PWD_OLD_WRONG:
                                switchLoading(false);
                                Toast.makeText(getActivity(), getString(R.string.modify_access_password_error), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                switchLoading(false);
                                Toast.makeText(getActivity(), getString(R.string.modify_access_password_error), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            } else if (mHost != null && isDelete){
                unBindKVM();
            }
        }
    }

    /**
     * 设置IP，设置成功后，1、更新本地数据，2、退回上一级Ui
     */
    private void setIp() {
        // The listener is registered before kvmSetIP sends. For errcode 0, only a "sent" toast is
        // shown and loading stays on, so a later callback or the timeout ends it. For 1, it
        // succeeds. For 6 and 7, it shows the password error. Any other value shows the IP failure
        // toast.
        mHostManager.setOnKvmSetIPListener(new HostManager.OnKvmSetIPListener() {
            @Override
            public void onKvmSetIP(String id, int flag, int errcode) {
                switch (errcode) {
                    case 0:
                        Toast.makeText(getActivity(), getString(R.string.ip_setting_messgae_has_send), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        showToast(R.string.ip_setting_suc);
                        // The bind flow returns without clearing loading; onKvmTestNetwork clears
                        // it when the test result arrives.
                        if (isBindUI) {
                            //检测网络状态
                            testKvmStatus();
                            return;
                        } else {
                            switchLoading(false);
                            //更新本地IP地址信息，并退回上一级Ui
                            mHost.setKvmDncp(String.valueOf(mParams.get("kvm_ip_type")));
                            mHost.setKvmGateWay(mParams.get("gateway"));
                            mHost.setKvmIp(mParams.get("address"));
                            mHost.setkvmMask(mParams.get("subnet_mask"));
                            mHost.setKvmDns(mParams.get("dns"));
                            SPUtils.putString("kvm_enter_password_" + mHost.getIndex(), mPassword, getActivity());
                            backFragment();
                        }
                        break;
                    case 6:
                        switchLoading(false);
                        Toast.makeText(getActivity(), getString(R.string.modify_access_password_error), Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        switchLoading(false);
                        Toast.makeText(getActivity(), getString(R.string.modify_access_password_error), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        switchLoading(false);
                        Toast.makeText(getActivity(), getString(R.string.ip_setting_fail), Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
        // "kvm_ip_type" must hold a decimal integer string; Integer.valueOf throws
        // NumberFormatException for a missing or non-numeric value.
        mHostManager.kvmSetIP(mHost.getIndex(),
                Integer.valueOf(mParams.get("kvm_ip_type")), mParams.get("address"), mParams.get("subnet_mask"),
                mParams.get("gateway"), mParams.get("dns"), mPassword);
    }

    /**
     * IP设置成功后，发送指令查看网络是否连通
     */
    private void testKvmStatus() {
        // Saves the index and registers this fragment as the listener before the test is sent, so
        // the reply can be matched.
        kvmIndex = mHost.getIndex();
        mHostManager.setOnKvmTestNetworkListener(this);
        mHostManager.kvmTestNetwork(kvmIndex);
    }

    /**
     * 请求重启KVM
     */
    private void startKVM() {
        String password = mPassword;
        // save has already rejected an empty password, so only the address check can normally fail
        // here; it shows the restart error toast.
        if (!TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(mHost.getAddr())) {
                String address = mHost.getAddr();
                UIUtils.getDomainAddress(address);
                String domainUrl = UIUtils.getDomainUrl(mHost);
                // The query is "kvm_misc?action=reboot&password=" followed by the MD5 of the
                // entered text, appended to the host's domain URL.
                String url = domainUrl + "kvm_misc?action=reboot" + "&password=" + MD5.string2Md5(password);
                switchLoading(true);
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("User-Agent", UIUtils.getUserAgent());
                // When no default SSL context is available, no socket factory is set on the
                // request.
                SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
                if (sslContext != null) {
                    request.setSSLSocketFactory(sslContext.getSocketFactory());
                }
                request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
                //发送重启请求
                CallServer.getRequestInstance().add(2, request, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        switchLoading(false);
                        try {
                            // The body must be JSON with an integer "err_no". A value of 0 means
                            // success. A value of 1, or any parse failure, shows the restart
                            // error. Any other value shows the restart failure toast.
                            JSONObject json = new JSONObject(response.get());
                            if (json != null) {
                                int statusCode = json.getInt("err_no");
                                if (statusCode == 0) {
                                    //保存密码
                                    SPUtils.putString("kvm_enter_password_" + mHost.getIndex(), mPassword, getActivity());
                                    Toast.makeText(getActivity(), getString(R.string.kvm_restart_mitebex_success), Toast.LENGTH_SHORT).show();
                                    //重置服务状态，退回列表页面
                                    SPUtils.putBoolean("isLoginToMore", false, getActivity());
                                    getLocalManager().releaseAll();
                                    setPayInfoEntity(null);
                                    startFragment(HostListUI.class, null, true);
                                } else if (statusCode == 1) {
                                    Toast.makeText(getActivity(), getString(R.string.kvm_restart_mitebex_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.kvm_restart_mitebex_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), getString(R.string.kvm_restart_mitebex_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        switchLoading(false);
                        Toast.makeText(getActivity(), getString(R.string.kvm_restart_mitebex_fail), Toast.LENGTH_SHORT).show();
                    }
                }, true);
            } else {
                Toast.makeText(getActivity(), getString(R.string.kvm_restart_mitebex_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.Password_can_not_be_empty), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 解绑当前恒星设备
     */
    private void unBindKVM() {
        String address = mHost.getAddr();
        UIUtils.getDomainAddress(address);
        String domainUrl = UIUtils.getDomainUrl(mHost);
        String password = mPassword;
        //调用恒星解绑接口
        String url = domainUrl + "kvm_misc?action=unbind" + "&" + "password" + "="
                + MD5.string2Md5(password);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("User-Agent", UIUtils.getUserAgent());
        switchLoading(true);
        //添加证书
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        CallServer.getRequestInstance().add(1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                switchLoading(false);
                LogUtil.i("response", "response:" + response.toString());
                try {
                    JSONObject json = new JSONObject(response.get());
                    if (json != null) {
                        // An err_no of 0 saves the password and deletes the host locally. A value
                        // of 1 shows the restart error string. Any other value, or unparsable
                        // JSON, shows delete_host_fail.
                        int statusCode = json.getInt("err_no");
                        if (0 == statusCode) {
                            SPUtils.putString("kvm_enter_password_" + mHost.getIndex(), mPassword, getActivity());
                            deleteHost();
                        } else if (1 == statusCode) {
                            Toast.makeText(getActivity(), getString(R.string.kvm_restart_mitebex_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.delete_host_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), getString(R.string.delete_host_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                switchLoading(false);
                LogUtil.i("response", "response:" + response.getException().toString());
                Toast.makeText(getActivity(), getString(R.string.delete_host_fail), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }



    /**
     * 删除恒星操作，并退回恒星列表页面
     */
    private void deleteHost() {
        // Removes the host through HostManager and registers for delete results, which onDestroy
        // unregisters. It then resets the session and opens HostListUI at once, so onDeleteHost
        // can only toast a failure.
        deleteHost(mHost);
        getHostManager().addOnDeleteHostListener(this);
        //返回列表页面，释放资源
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        getLocalManager().releaseAll();
        setPayInfoEntity(null);
        startFragment(HostListUI.class, null, true);
    }

    /**
     * Returns HostManager's result; the only caller ignores it.
     */
    private int deleteHost(Host host) {
        return getHostManager().deleteHost(host);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every event while loading stops edits and repeat taps until
        // switchLoading(false) runs.
        return isLoading ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is swallowed while loading. Otherwise the keyboard is hidden, the fragment is
        // popped, and the base class result is returned.
        if (isLoading) {
            return true;
        }
        hideSoftInput();
        backFragment();
        return super.onBackPressed();
    }

    /**
     * 切换加载状态,true为加载出现,false为加载消失
     */
    public void switchLoading(boolean show) {
        // Showing disables the button and restarts the 50 s timer; the remove before each post
        // keeps only one timer pending. For example, calls at t=0 and t=30 s give a single timeout
        // at t=80 s. Hiding restores the button and cancels the timer.
        isLoading = show;
        if (show) {
            setOnEnableColor();
            mHandler.removeCallbacks(mLimitTask);
            mHandler.postDelayed(mLimitTask, 50 * 1000);
        } else {
            setEnableColor();
            mHandler.removeCallbacks(mLimitTask);
        }
    }


    /**
     * Fires 50 s after the latest switchLoading(true) with no matching false; it clears loading
     * and reports a connection failure.
     */
    private class LimitTask implements Runnable {

        @Override
        public void run() {
            switchLoading(false);
            Toast.makeText(getActivity(), getString(R.string.RemoteConnectFail_Content), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDeleteHost(Host host, boolean isSuccess, String errorCode) {
        if (!isSuccess) {
            UIUtils.showSingleToast(R.string.delete_host_fail, getActivity());
        }
    }

    @Override
    public void onKvmTestNetwork(String id, int lanstatus, int netstatus, int errcode) {
        // Loading is cleared for every result, even for other ids. For this host, netstatus 1
        // opens KvmBindUI with the host under "is_kvm_host", and any other value shows the failure
        // dialog.
        switchLoading(false);
        if (1 == netstatus && kvmIndex.equals(id)) {
            //进入KVM绑定页面
            Bundle args = new Bundle();
            args.putSerializable("is_kvm_host", mHost);
            startFragment(KvmBindUI.class, args, true);
            return;
        } else if (kvmIndex.equals(id)) {
            showDialogConfirm(getString(R.string.ip_setting_fail_message));
            mHandler.sendEmptyMessage(2);
        }

    }

    /**
     * Busy look: grey background, disabled, and the "logging in" label.
     */
    private void setOnEnableColor() {
        mBtn_ip_save.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        mBtn_ip_save.setEnabled(false);
        mBtn_ip_save.setText(getString(R.string.host_logining));
    }

    /**
     * Restores the selector background, enables the button, and resets the label.
     */
    private void setEnableColor() {
        mBtn_ip_save.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.g_button1_selector));
        mBtn_ip_save.setEnabled(true);
        mBtn_ip_save.setText(getString(R.string.host_login));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout so that LimitTask cannot run after the fragment is destroyed.
        mHandler.removeCallbacks(mLimitTask);
        getHostManager().removeOnDeleteHostListener(this);
    }
}

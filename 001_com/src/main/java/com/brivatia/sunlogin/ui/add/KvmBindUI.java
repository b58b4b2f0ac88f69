/*
 * Binds a KVM host through asynchronous steps, each started from the previous step's callback. A
 * tap on the bind button checks the name and password, login state and host quota from fetched pay
 * info, and may verify the password. It then looks up the MiteBex address and login type, fetches
 * an identify value over HTTP, adds a host record and sends a bind-request whose reply reaches
 * mHandler. On success the password is set or stored and KvmBindSuccess opens; a failed bind
 * deletes the added host. The loading flag blocks input until a step ends or a 90-second timer
 * fires.
 */
package com.brivatia.sunlogin.ui.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.entity.PayInfoEntity;
import com.brivatia.sunlogin.hostmanager.MiteBex;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.HttpListener;
import com.brivatia.sunlogin.util.NoHttpRequestUtils;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.ui.AccountLogonUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.kvm.KvmBindSuccess;
import com.brivatia.sunlogin.ui.more.PayProUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.util.TinkerManager;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.EditTextView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for host adds, MiteBex address and login-type
 * queries, and password changes, so each step's result arrives in one of its own callbacks.
 */
public class KvmBindUI extends FragmentUI implements View.OnClickListener ,HostManager.IOnAddHostListener,MiteBex.OnQueryAddressListener,MiteBex.OnQueryMiteBexLoginTypeListener,HostManager.onKvmChangePwdListener{
    private final static String TAG = "KVMBindUI";
    private View mView;
    private EditTextView settingPwd;
    private EditText kvm_name_view;
    private boolean isShowPasword = false;
    private ImageButton show_open_eye;
    private Button binding_now;
    private Activity mActivity;
    /**
     * Stays -1 until onKvmChangePwd stores the result of the password change.
     */
    private int changedPwdResult = -1;
    private HttpClient httpClient;
    private HttpMethod method;
    private HttpGet request;
    private Host mHost;
    private String domain;
    private String vertyPassword;
    private String mBindUrl;
    private String password;
    private Handler mHandler;
    private String result;
    private String kvm_name;
    private MiteBex miteBex;
    private boolean isLogout;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private CustomDialog loginCustomDialog;
    private CustomDialog buyCustomDialog;
    /**
     * Code returned by onAddHost for the host record created during this bind; DeleteKvmHost uses
     * it to find and remove that record when the bind fails.
     */
    private String keyCode;
    private ConfirmDialog confirmDialog;
    /**
     * True from switchLoading(true) until switchLoading(false); while set, touches and back
     * presses are swallowed and the bind button stays disabled.
     */
    private boolean loading = false;

    /**
     * Posted on mHandler with a 90-second delay whenever loading starts, and removed when loading
     * stops or the fragment is destroyed.
     */
    private LimitTimeTask mLimitTimeTask = new LimitTimeTask();
    private String miteBexStr;


    private LogicUtil logicUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        logicUtil = LogicUtil.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null ){
            // mHost is the host passed in under "is_kvm_host"; its KVM status, index and MiteBex
            // string drive the later steps.
            mHost = (Host) bundle.getSerializable("is_kvm_host");
        }
        miteBex = new MiteBex();
        // The no-argument Handler is bound to the looper of the thread running onCreate, the main
        // thread, so replies posted from the bind request's callbacks can update views and start
        // fragments here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 carries the bind reply body: "" when BindKVM skipped the request,
                    // null when the request failed. Both empty cases go to DeleteKvmHost, as do a
                    // non-zero code and unparseable JSON.
                    case 1:
                        String result = (String) msg.obj;
                        if (TextUtils.isEmpty(result)) {
                            DeleteKvmHost(keyCode);
                        } else {
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = (int) json.get("code");
                                if (code == 0) {
                                    LogUtil.i(TAG,"status" + mHost.getKvmStatus());
                                    // Status other than "1" means the password was not verified
                                    // earlier, so it is now set through kvmChangePwd with an empty
                                    // old password and the flow continues in onKvmChangePwd.
                                    // Status "1" means bindKVmVerfyPwd already accepted it, so it
                                    // is saved under "kvm_enter_password_" plus the host index and
                                    // the success screen opens.
                                    if (TextUtils.isEmpty(mHost.getKvmStatus()) || !mHost.getKvmStatus().equals("1")){
                                        getHostManager().kvmChangePwd(mHost.getIndex(), "", password);
                                        getHostManager().setonKvmChangePwdListener(KvmBindUI.this);
                                    }else {
                                        SPUtils.putString("kvm_enter_password_" + mHost.getIndex(),password,getActivity());
                                        startFragment(KvmBindSuccess.class, null, true);
                                        switchLoading(false);
                                    }
                                } else {
                                    DeleteKvmHost(keyCode);
                                }
                            } catch (JSONException e) {
                                DeleteKvmHost(keyCode);
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // The inflated view is cached in mView, so initView runs only once per fragment
            // instance.
            mView = getLayoutInflater().inflate(R.layout.kvm_bind_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    public void initView(View rootview) {
        TextView g_head_title = (TextView)rootview.findViewById(R.id.g_headtitle_title_textview);
        g_head_title.setText(getString(R.string.kvm_add_title));

        settingPwd = (EditTextView)rootview.findViewById(R.id.setting_kvm_pwd);
        kvm_name_view = (EditText)rootview.findViewById(R.id.kvm_name);
        // Moves the cursor to the end of any text already in the name field.
        kvm_name_view.setSelection(kvm_name_view.length());

        // With status "1" the entered password is later verified against the host rather than set
        // on it, so the hint asks for the existing password.
        if (!TextUtils.isEmpty(mHost.getKvmStatus()) && mHost.getKvmStatus().equals("1")) {
            settingPwd.setHint(getString(R.string.verfy_enter_password));
        }
        show_open_eye = (ImageButton)rootview.findViewById(R.id.show_open_eye);
        binding_now = (Button)rootview.findViewById(R.id.binding_now);
        binding_now.setOnClickListener(this);
        show_open_eye.setOnClickListener(this);
        settingPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // The keyboard's Done action runs the same path as tapping the bind button and
                // reports the event as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    binding_now.performClick();
                    hideSoftInput();
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_open_eye:
                isShowPasword = !isShowPasword;
                UIUtils.isShowPassword(!isShowPasword, settingPwd, show_open_eye);
                break;
            case R.id.binding_now:
                hideSoftInput();
                // Only the password is trimmed, so a name of "  " passes the empty check below,
                // while a password of "  " becomes "" and is rejected.
                password = settingPwd.getText().toString().trim();
                kvm_name = kvm_name_view.getText().toString();
                if (TextUtils.isEmpty(kvm_name)) {
                    UIUtils.showSingleToast(R.string.kvm_name_empty, mActivity);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    UIUtils.showSingleToast(R.string.forget_password_enter_password, mActivity);
                    return;
                }
                startBindKVM();
                break;
        }
    }

    public void startBindKVM() {
        // Loading starts before the login check so the 90-second timer covers the whole chain,
        // including the pay-info request.
        switchLoading(true);
        String mUserName = getAccountManager().getRecentLoginAccount();
        // No recent account, or an "isLogout" flag of true as read in onResume, sends the user to
        // the login dialog instead of binding.
        if (mUserName == null || isLogout) {
            showLoginDialog();
            switchLoading(false);
        } else {
            // The cached pay info is cleared before it is requested again, and success() reads it
            // back through getPayInfoEntity.
            setPayInfoEntity(null);
            logicUtil.toGetPayInfo(this, new LogicUtil.GetPayInfoCallBack() {
                @Override
                public void success() {
                    PayInfoEntity pay = getPayInfoEntity();
                    // The quota applies only when userLevel is above zero, and a curServiceAmount
                    // of 0 counts as no limit. For example, amount 5 with 5 used blocks the bind,
                    // amount 5 with 4 used proceeds, and amount 0 with 3 used proceeds.
                    if (pay.getUserLevel() > 0) {
                        if (pay.curServiceUsed >= pay.curServiceAmount && pay.curServiceAmount != 0) {
                            switchLoading(false);
//                              主机到上限时，专属套餐没有付费进入提示
                            if (getPackageConfig().isSpecialPackage && getPackageConfig().addHost && !getPackageConfig().upgradeService) {
                                Toast.makeText(getActivity(),"主机已经用完",Toast.LENGTH_SHORT).show();
                            } else {
                                showBuyLoginDialog();
                            }

                        } else {
                            bindKVmVerfyPwd();
                        }
                    }else {
                        bindKVmVerfyPwd();
                    }
                }

                @Override
                public void faile() {
                    showDialogConfirm(R.string.get_paylever_fail);
                    switchLoading(false);
                }
            });
        }

    }
    private void bindKVmVerfyPwd(){
        LogUtil.i(TAG,"status" + mHost.getKvmStatus());
        // Status "1" requires the entered password to pass kvmVerifyPwd first; result 0 continues
        // to bindKVMNow, any other result re-enables the button and shows an error toast. Other
        // statuses skip verification.
        if (!TextUtils.isEmpty(mHost.getKvmStatus()) && mHost.getKvmStatus().equals("1")){
            getHostManager().kvmVerifyPwd(mHost.getIndex(),password);
            getHostManager().setOnKvmVerifyPwdListener(new HostManager.onKvmVerifyPwdListener() {
                @Override
                public void onKvmVerifyPwd(String sn, int result, int errcode) {
                    if (result == 0) {
                        bindKVMNow();
                    }else {
                        switchLoading(false);
                        Toast.makeText(mActivity,getString(R.string.modify_access_password_error),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            bindKVMNow();
        }
    }
    protected void bindKVMNow() {
        // The address lookup needs the host's MiteBex string; its result arrives in
        // onQueryAddress.
        if (mHost != null && !TextUtils.isEmpty(mHost.getMiteBex())) {
            miteBexStr = mHost.getMiteBex();
            miteBex.queryAddressByMiteBex(miteBexStr);
            miteBex.addOnQueryAddressListener(KvmBindUI.this);
        } else {
            switchLoading(false);
            showDialogConfirm("mHost.getMiteBex()==null");
        }
    }

    @Override
    public void onQueryAddress(boolean result, String domain, String ip) {
        if (result) {
            // The domain is kept for getVerfyPassword and for the bind-request URL in onAddHost.
            this.domain = domain;
            miteBex.queryMiteBexLoginTypeByAddress(domain, ip);
            miteBex.addOnQueryMiteBexLoginTypeListener(KvmBindUI.this);
        } else {
            switchLoading(false);
            showDialogConfirm("onQueryAddressFail");
        }
    }

    @Override
    public int onQueryMiteBexLoginType(boolean success, int logintype, String code, String isbind, String isinstall, String version, String hardware, String sn) {
        if (success) {
            // Any isbind value other than "1" continues the chain by fetching the identify value.
            // The method returns 0 on every path.
            if (isbind.equals("1")) {
                // 已绑定用户
                showDialogConfirm("isbind:"+isbind);
                switchLoading(false);
            } else {
                getVerfyPassword(domain);
            }
        } else {
            showDialogConfirm(R.string.mitebex_hostoffline);
            switchLoading(false);
        }
        return 0;
    }

    /**
     * 获取校验码
     * @param domain
     */
    private void getVerfyPassword(String domain) {
        // The URL is the domain address from getDomainAddress plus the get_identify path,
        // rewritten by ReplaceSlapi. The request uses the default SSL socket factory when one is
        // available and SSLContextUtil's hostname verifier.
        String sub_domain = UIUtils.getDomainAddress(domain);
        String url = sub_domain + "kvm_misc?action=get_identify";
        SunloginApplicationLike app = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
        String newurl = app.ReplaceSlapi(url);
        Request<String> request = NoHttp.createStringRequest(newurl, RequestMethod.GET);
        request.setHeader("User-Agent", UIUtils.getUserAgent());
        SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        CallServer.getRequestInstance().add(1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.i("response", response.get());
                    // 获取成功
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        // JSONObject.get throws JSONException when "identify" is absent, so a
                        // reply without it ends in the catch branch, which shows the exception
                        // text. The value found is later sent as the password field of the
                        // bind-request.
                        if (json != null && json.get("identify") != null) {
                            vertyPassword = json.getString("identify");
                            generateHost(); // 生成Host信息
                        } else {
                            showResultDialog(getString(R.string.host_add_error), getString(R.string.kvm_bind_fail_message), false);
                            switchLoading(false);
                        }
                    } catch (JSONException e) {
                        switchLoading(false);
                        showDialogConfirm(e.toString());
                    }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request stops loading and shows the exception text; no host record
                // exists yet at this step, so nothing is deleted.
                LogUtil.i("responseError", response.getException().toString());
                switchLoading(false);
                showDialogConfirm(response.getException().toString());
            }
        },true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The add-host listener is removed again in onPause and onDestroy, while onAddHost also
        // removes it after its first result.
        getHostManager().removeOnAddHostListener(KvmBindUI.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destruction also removes the login-type listener and cancels any pending timeout so
        // LimitTimeTask does not run later.
        getHostManager().removeOnAddHostListener(KvmBindUI.this);
        miteBex.removeOnQueryMiteBexLoginTypeListener(KvmBindUI.this);
        mHandler.removeCallbacks(mLimitTimeTask);
    }

    private void generateHost() {
        // The host record uses the typed name, an empty description and type 0; the result arrives
        // in onAddHost.
        String hostname = kvm_name;
        String desc = "";
        int hostType = 0;
        getHostManager().addOnAddHostListener(this);
        getHostManager().addHost(hostname, desc, hostType);
    }

    @Override
    public void onAddHost(boolean success, String code) {
        // The listener is removed as soon as a result arrives, so this fragment handles a single
        // add result.
        getHostManager().removeOnAddHostListener(this);
        if (success) {
            setPayInfoEntity(null);
            // The new host's code is both stored for a later delete and sent as sunlogincode. The
            // recent account goes in as the username and the identify value as the password, not
            // the password the user typed.
            keyCode = code;
            BindKVM(domain, code, getAccountManager().getRecentLoginAccount(), mHost.getMiteBex(), vertyPassword);
        } else {
            LogUtil.d("errorMessage", code);
            switchLoading(false);
            showDialogConfirm("onAddHostError");
        }
    }

    @Override
    public void onKvmChangePwd(String sn, int result, int errcode) {
        LogUtil.i(TAG, "sn:"+sn+"result:"+result);
        changedPwdResult = result;
        // The bind has succeeded either way; only a password that was set is saved.
        if (changedPwdResult != 0) {
            Toast.makeText(mActivity, getString(R.string.kvm_bind_set_password_fail), Toast.LENGTH_SHORT).show();
        } else {
            SPUtils.putString("kvm_enter_password_" + mHost.getIndex(),password,getActivity());
        }
        startFragment(KvmBindSuccess.class, null, true);
        switchLoading(false);
    }

    public void BindKVM(String ServerUrl, String sunlogincode, String hostname, String mitebex, String password) {
        // If any argument is empty no request is sent; "" is posted instead, which handleMessage
        // treats as a failure and which deletes the host.
        if (TextUtils.isEmpty(ServerUrl) || TextUtils.isEmpty(sunlogincode) || TextUtils.isEmpty(hostname) || TextUtils.isEmpty(mitebex) || TextUtils.isEmpty(password)) {
            result = "";
            Message msg = Message.obtain(mHandler);
            msg.what = 1;
            msg.obj = result;
            msg.sendToTarget();
        } else {
            String sub_domain = UIUtils.getDomainAddress(ServerUrl);
            // Each query value is URL-encoded, so a value of "a b&c" is sent as "a+b%26c" and
            // cannot split into extra parameters. The log line below records only the path,
            // without the query values.
            mBindUrl = sub_domain + "cgi-bin/rpc?" + "action=bind-request" + "&sunlogincode=" + encodeQueryValue(sunlogincode) + "&username=" + encodeQueryValue(hostname) + "&" + "password=" + encodeQueryValue(password) + "&mitebex=" + encodeQueryValue(mitebex);
            LogUtil.i("RequestURl", "url ______" + sub_domain + "cgi-bin/rpc?action=bind-request");
            // Both outcomes post message 1 to mHandler, so the reply is handled on the main thread
            // in handleMessage: the body on success, null on failure.
            NoHttpRequestUtils.NoHttpRequest(mBindUrl, 10, new NoHttpRequestUtils.OnHttpResultListener() {
                @Override
                public void onSucceedResult(Response<String> response) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = 1;
                    msg.obj = response.get();
                    msg.sendToTarget();
                }

                @Override
                public void onFailResult(Response<String> response) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = 1;
                    msg.obj = null;
                    msg.sendToTarget();
                }
            });
        }
    }

    private static String encodeQueryValue(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback that returns
            // the raw value does not run in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void DeleteKvmHost(String keyCode) {
        // The failure dialog and the button reset happen on the calling thread, and the host
        // deletion runs afterwards on a pool thread.
        showResultDialog(getString(R.string.host_add_error), getString(R.string.kvm_bind_fail_message), false);
        switchLoading(false);
        ThreadPoolManage.ThreadPool pool = ThreadPoolManage.getShortPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                DelHost(keyCode);
            }
        });
    }

    private void DelHost(String keyCode) {
        // Every host whose key code matches is deleted and the cached pay info cleared; a null or
        // empty keyCode deletes nothing.
        Host[] hosts = getHostManager().GetAllHosts();
        for (Host host : hosts) {
            if (keyCode != null && !"".equals(keyCode)) {
                if (host.getKeyCode().equals(keyCode)) {
                    getHostManager().deleteHost(host);
                    setPayInfoEntity(null);
                }
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While loading, every touch is consumed here and never reaches the views.
        if (loading) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void switchLoading(boolean flag) {
        if (flag) {
            loading = true;
            setOnEnableColor();
            mHandler.removeCallbacks(mLimitTimeTask);
            // 90 * 1000 = 90000 ms. Any earlier timer is removed first, so repeated starts leave
            // exactly one timeout pending.
            mHandler.postDelayed(mLimitTimeTask, 90 * 1000);
        } else {
            loading = false;
            setEnableColor();
            mHandler.removeCallbacks(mLimitTimeTask);
        }
    }

    private void setOnEnableColor() {
        // While busy the button is greyed out, disabled and labelled with the binding_now string;
        // setEnableColor restores the selector background and the kvm_bind_fast label.
        binding_now.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        binding_now.setEnabled(false);
        binding_now.setText(getString(R.string.binding_now));
    }

    @SuppressLint("NewApi")
    private void setEnableColor() {
        binding_now.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.g_button1_selector));
        binding_now.setEnabled(true);
        binding_now.setText(getString(R.string.kvm_bind_fast));
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLogout is read again on every resume, so a logout done on another screen applies when
        // the user returns and taps bind.
        isLogout = SPUtils.getBoolean("isLogout", false, getActivity());
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        // Back is ignored while loading; otherwise backFragment runs and the result of the
        // superclass handler is returned.
        if (loading) {
            return true;
        } else {
            backFragment();
        }
        return super.onBackPressed();
    }

    public void showLoginDialog() {
        switchLoading(false);
        // positiveListener and negativeListener are shared with showBuyLoginDialog, and each call
        // overwrites them with its own actions.
        positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startFragment(AccountLogonUI.class, null);
            }
        };
        negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loginCustomDialog.isShowing()) {
                    loginCustomDialog.dismiss();
                }
            }
        };
        loginCustomDialog = new CustomDialog(getActivity());
        loginCustomDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
        loginCustomDialog.setMessageText(getActivity().getResources().getString(R.string.remote_add_dilog_title));
        loginCustomDialog.setPositiveButton(getActivity().getResources().getString(R.string.positive_title), positiveListener);
        loginCustomDialog.setNegativeButton(getActivity().getResources().getString(R.string.Cancel), negativeListener);
        if (!loginCustomDialog.isShowing()) {
            loginCustomDialog.show();
        }
    }

    public void showBuyLoginDialog() {
        switchLoading(false);
        positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // The bundle tells PayProUI where the payment request came from (key_pay_src 3)
                // and that it was started from a host add.
                bundle.putInt("key_pay_src", 3);
                bundle.putBoolean("isHostAdd", true);
                startFragment(PayProUI.class, bundle);
                buyCustomDialog.dismiss();
            }
        };
        negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (buyCustomDialog.isShowing()) {
                    buyCustomDialog.dismiss();
                }
            }
        };
        buyCustomDialog = new CustomDialog(getActivity());
        buyCustomDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
        buyCustomDialog.setMessageText(getActivity().getResources().getString(R.string.host_no_add));
        buyCustomDialog.setPositiveButton(getActivity().getResources().getString(R.string.host_continue_add), positiveListener);
        buyCustomDialog.setNegativeButton(getActivity().getResources().getString(R.string.Cancel), negativeListener);
        if (!buyCustomDialog.isShowing()) {
            buyCustomDialog.show();
        }
    }


    public void showResultDialog(String title, String message, final boolean success) {
        switchLoading(false);
        confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(message);
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A true success flag resets session state and opens the host list; false simply
                // goes back. Every call in this file passes false.
                if (success) {
                    SPUtils.putBoolean("isLoginToMore",false,getActivity());
                    getLocalManager().releaseAll();
                    setPayInfoEntity(null);
                    startFragment(HostListUI.class, null, true);
                } else {
                    backFragment();
                }

                confirmDialog.dismiss();
            }
        });
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }


    /**
     * 本地超时处理
     **/
    private class LimitTimeTask implements Runnable {
        @Override
        public void run() {
            // The timeout only shows a toast and re-enables the button; it does not cancel a
            // request already in flight, whose callback can still arrive afterwards.
            Toast.makeText(mActivity, getString(R.string.host_add_error), Toast.LENGTH_SHORT).show();
            switchLoading(false);
        }
    }
}

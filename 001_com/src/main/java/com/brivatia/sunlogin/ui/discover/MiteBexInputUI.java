/*
 * Connects to a remote host by a nine-character code, either with a password (loginType 0) or,
 * when the password is empty or too many attempts have failed, by asking the host to accept a
 * request (loginType 1). The connect button starts an address query through MiteBex.
 * onQueryAddress then branches on an "express" flag in the host's OS info: express hosts log on in
 * one step through miteBexLogonExpress, while other hosts first have their login type queried and,
 * in request mode, must accept before miteBexLogon runs. Logon results go through
 * handleLogonMessage to handleClickDesktop and ConnectRemoteDesktopPlugin, and DesktopListener
 * opens the remote screen fragment on the first frame. Fields such as address, address_ip,
 * loginType and isUserExpress carry state between these callbacks, so each step depends on the
 * earlier callbacks having set them.
 */
package com.brivatia.sunlogin.ui.discover;

import android.Manifest;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.MiteBexListViewAdapter;
import com.brivatia.sunlogin.adapter.OnDeleteIconClickListener;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.mitebex.FastLoginExpress;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.MiteBex;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import com.brivatia.sunlogin.plugin.CNTS;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.popup.RequestLoadingPop;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopEnjoyUIView;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopUIView;
import com.brivatia.sunlogin.ui.remotekvmdesktop.RemoteKvmDesktopEnjoyUIView;
import com.brivatia.sunlogin.ui.remotekvmdesktop.RemoteKvmDesktopUIView;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速验证码连接;后台验证方式
 */
public class MiteBexInputUI extends FragmentUI implements View.OnClickListener,
        AdapterView.OnItemClickListener, MiteBex.OnQueryAddressListener,
        MiteBex.OnQueryMiteBexLoginTypeListener,
        MiteBex.OnMiteBexLogonListener,
        MiteBex.OnQueryVerifyHarassListener,
        MiteBex.OnMiteBexLogonExpressListener {
    /**
     * Key under which onFirstFrame stores the connected code in getObjectMap for the next screen.
     */
    public static final String FAST_CODE = "FAST_CODE";
    public static final String TAG = "MiteBexInputUI";
    public static final String FAST_CODE_MITEBEX = "fast_code_miteBex";
    /**
     * Key under which onFirstFrame stores the sound plugin parameters in getObjectMap.
     */
    public static final String PLUGIN_PARAMS = "plugin_params";
    /**
     * SharedPreferences key for the time at which the failed-attempt count was last persisted;
     * onCreate compares it with the current time.
     */
    private static final String TIME = "time";
    private static final String VISIT_COUNT = "visitCount";
    /**
     * The string values "1" and "0" as the host reports them for the install, binding and
     * projection flags.
     */
    private static final String ENABLE = "1";
    private static final String UNABLE = "0";
    /**
     * Handler message codes: 100 ends the loading state after a timeout, 101 starts a delayed
     * address query, and 102 carries a request-mode logon result back onto the handler's thread.
     */
    private static final int MESSAGE_WHAT_REQUEST_RESULT = 102;
    private static final int MESSAGE_WHAT_REQUEST = 101;
    private static final int MESSAGE_WHAT_LIMIT_TIME = 100;
    /**
     * Code-to-password lookup built from the stored history, used by onItemClick to fill in the
     * password for a chosen code.
     */
    private HashMap<String, String> map;
    /**
     * History codes in stored order; the dropdown adapter is built on this list.
     */
    private List<String> list;
    private MiteBexListViewAdapter adapter;
    private ListView miteBexList;
    private ImageButton dropMiteBex;
    private TextView clearHistory;
    /**
     * Code passed in through the "fast_code_sign" argument; initView prefills the input with it.
     */
    private String initMiteBex;
    /**
     * Tells the two dialogs that share id 1000 apart: 1 is the send-request prompt and 2 is the
     * clear-history confirm.
     */
    private int mDialogType;

    private MiteBex miteBex;
    private EditText miteBexEdit;
    private EditText miteBex_password;
    private View miteBexPasswordLoginView;
    private View mView;
    private Button pwd_cancel_button;
    private Button remote_help;
    private RequestLoadingPop loadingPop;
    private LinearLayout miteBex_view;
    /**
     * Created in onCreate on the calling thread, so the delayed and posted messages below run on
     * that thread.
     */
    private Handler mHandler;

    private RemoteDesktopJni mDesktopJni = null;
    private DesktopListener mDesktopListener = null;
    private EditWatcherListener mEditWatcherListener = new EditWatcherListener();
    private boolean isModeTouch = false;//请求模式加载中，屏蔽触摸
    private boolean isRequestMode = false;//密码登录加载中
    /**
     * Set once the desktop plugin reports status 3; after that, DesktopListener stops writing
     * status text except for status 3.
     */
    private boolean isConnected = false;
    private boolean isKVM = false;
    /**
     * True when the host reports version "A2"; passed on as PARAM_IS_KVM_TWO.
     */
    private boolean isKVM2 = false;
    private boolean isProjection = false;
    /**
     * Whether the desktop plugin is asked to enable control; handleClickDesktop stores it before
     * the Wi-Fi dialog can defer the connection.
     */
    private boolean mControl;
    /**
     * Holds the plugin parameters while the no-Wi-Fi warning (dialog 1003) is open, so
     * onDialogClick can connect with them afterwards.
     */
    private PluginParam mDesktopPluginParams;
    /**
     * Code from the input with every whitespace character removed; the queries, logon, log and
     * next screen all use it.
     */
    private String miteBexStr;
    private String Password;
    private String platform;

    /**
     * Sound plugin parameters taken from an express logon reply; onFirstFrame uses them instead of
     * building its own.
     */
    private PluginParam soundPluginParams;
    private boolean isUserExpress = false;// 主机是否为express方式
    /**
     * 30 * 60 * 1000 = 1,800,000 ms; a stored failure count older than this is reset in onCreate.
     */
    private static final long HALF_HOURS = 30 * 60 * 1000;
    /**
     * Failed password logons in the current window. Each failure increments it; the second one
     * also stores the time and a count of 3. From 0, a third failure brings it to 3, and the next
     * connect click shows the send-request dialog instead of trying the password.
     */
    private int visitCount = 0;
    /**
     * -1 before any attempt, 0 for password logon, 1 for request mode; switchLoading, updateText
     * and handleLogonMessage all branch on it.
     */
    private int loginType = -1;
    private String address_ip;
    private String address;
    private String session;
    private String p2pServer;
    private Activity mActivity;
    private AnalyticsManager mAnalyticsManager;
    /**
     * Set when the remote screen fragment is started, so abortLogin then leaves the plugin
     * connection open for that screen.
     */
    private boolean mIsForward;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the failure count from SharedPreferences. If TIME was never stored it defaults
        // to now, so the difference is 0 and the stored count (default 0) is kept. For example, a
        // time stored 40 minutes ago gives 2,400,000 ≥ 1,800,000, which resets the count to 0.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("快速访问");
        long currentTime = System.currentTimeMillis();
        long historyTime = SPUtils.getLong(TIME, currentTime, mActivity);
        int count = SPUtils.getInt(VISIT_COUNT, 0, mActivity);
        if (getArguments() != null) {

            initMiteBex = getArguments().getString("fast_code_sign");
        }
        if (currentTime - historyTime >= HALF_HOURS) {
            visitCount = 0;
            SPUtils.putInt(VISIT_COUNT, 0, mActivity);
        } else {
            visitCount = count;
        }
        // Besides this class's own messages, the handler is handed to RequestLoadingPop; codes 11,
        // 12 and 13 abort the login, resend the request and cancel the request.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 11:
                        abortLogin();
                        break;
                    case 12:
                        StatisticUtil.onEvent(getActivity(), "_remote_help_request_again");
                        sendRequestMethod();
                        break;
                    case 13:
                        cancelRequest();
                        break;
                    case MESSAGE_WHAT_LIMIT_TIME:
                        switchLoading(false);
                        break;
                    case MESSAGE_WHAT_REQUEST:
                        // Runs 500 ms after request mode was chosen, and only if the code is still
                        // non-empty at that moment.
                        if (miteBex != null
                                && !TextUtils.isEmpty(miteBexStr)) {
                            miteBex.queryAddressByMiteBex(miteBexStr, getUserName(), getPassword());
                            miteBex.addOnQueryAddressListener(MiteBexInputUI.this);
                        }
                        break;
                    case MESSAGE_WHAT_REQUEST_RESULT:

                        // arg1 is 1 for success. In that case obj is the logon reply, which for
                        // express hosts is parsed into the desktop plugin parameters; otherwise
                        // obj is an error code shown in the popup next to a resend option.
                        int type = msg.arg1;
                        String error = (String) msg.obj;
                        // A result that arrives after the popup was never created is dropped.
                        if (loadingPop == null) {
                            break;
                        }
                        loadingPop.cancelTimer();
                        if (type == 1) {
                            PluginParam param = null;
                            if (isUserExpress) {//新版本款用户根据返回消息，配置插件信息
                                param = PluginConnectionUtils.getPluginParams(PluginName.DESKTOP.getName(), error);
                            }
                            handleClickDesktop(true, param);


                        } else {
                            abortLogin();
                            loadingPop.setHostAddMessage(getString(Status2String.getFastStatusStatus(error)));
                            loadingPop.showResendView(true);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in mView, so later calls return the same view without running
        // initialisation again.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.fast_code_input, null);
            initView(mView);
            initListener();
            initMiteBex();
        }
        return mView;
    }

    /**
     * 页面初始化
     */
    public void initView(View mView) {
        // Pans rather than resizes the window for the keyboard. Creates the MiteBex client and the
        // desktop listener, adds the clear-history footer under the dropdown and prefills the code
        // and its stored password when a code was passed in. The view then starts in the
        // non-loading state.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        PermissionUtils.RequestPermissionNoResponse(getActivity(), Manifest.permission.READ_PHONE_STATE);
        miteBex = new MiteBex();
        mDesktopListener = new DesktopListener();
        View v = getLayoutInflater().inflate(R.layout.fast_code_clear_history_text, null);

        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.mitebex_host_login);
        clearHistory = (TextView) v.findViewById(R.id.fast_code_input_list_item_text);
        miteBexEdit = (EditText) mView.findViewById(R.id.fast_code_input_temp1);
        dropMiteBex = (ImageButton) mView.findViewById(R.id.drop_fast_code_list);
        miteBexList = (ListView) mView.findViewById(R.id.fast_code_list);
        miteBexList.addFooterView(v);
        Button rightButton = (Button) mView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setVisibility(View.INVISIBLE);
        miteBex_password = (EditText) mView.findViewById(R.id.fast_password_login_temp1);
        miteBexPasswordLoginView = mView.findViewById(R.id.layout_fast_code_password_login);
        miteBex_view = (LinearLayout) mView.findViewById(R.id.mitebex_view);
        pwd_cancel_button = (Button) miteBexPasswordLoginView.findViewById(R.id.fast_password_cancel_button);
        pwd_cancel_button.setOnClickListener(this);
        remote_help = (Button) mView.findViewById(R.id.remote_help);
        if (!TextUtils.isEmpty(initMiteBex)) {
            miteBexEdit.setText(initMiteBex);
            miteBexEdit.setSelection(miteBexEdit.getText().length());
            String password = getMiteBexManager().getPassword(initMiteBex);
            if (!TextUtils.isEmpty(password)) {
                miteBex_password.setText(password);
            } else {
                miteBex_password.setText("");
            }
        }
        switchLoading(false);
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        // The listeners are attached after initView, which creates every view they are attached
        // to.
        EditWatcher mEditWatcher = new EditWatcher(miteBexEdit);
        miteBexEdit.addTextChangedListener(mEditWatcher);
        miteBexEdit.setOnFocusChangeListener(mEditWatcherListener);
        miteBexEdit.setOnEditorActionListener(mEditWatcherListener);
        dropMiteBex.setOnClickListener(this);
        miteBexList.setOnItemClickListener(this);
        clearHistory.setOnClickListener(this);
        miteBex_password.setOnEditorActionListener(mEditWatcherListener);
        remote_help.setOnClickListener(this);
    }

    /**
     * 初始化快速连接验证码,将历史记录加载至验证码历史记录列表中
     */
    private void initMiteBex() {
        // Rebuilds the history from getMiteBexManager. If a code appears twice, the map keeps the
        // later password while the list keeps both entries. The drop arrow is shown only when at
        // least one code exists.
        map = new HashMap<>();
        list = new ArrayList<>();
        ArrayList<Identify> identifies = getMiteBexManager().getFastCodes();
        for (Identify identify : identifies) {
            String fastCord = identify.getMiteBexStr();
            String password = identify.getMiteBexPwd();
            map.put(fastCord, password);
            list.add(fastCord);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (list.size() != 0) {
            dropMiteBex.setVisibility(View.VISIBLE);
            dropMiteBex.setImageResource(R.drawable.drop_normal);
        } else {
            dropMiteBex.setVisibility(View.GONE);
        }
        // 特殊类，用于通知ListView删除里面的item
        OnDeleteIconClickListener mOnDeleteIconClickListener = new OnDeleteIconClickListener() {

            @Override
            public void doDelete(int position) {
                // Deletes the stored code and the adapter row; once the adapter is empty, the list
                // and the arrow are hidden.
                String miteBex = list.get(position);
                getMiteBexManager().deleteMiteBex(miteBex);
                adapter.removeItem(position);
                if (adapter.getCount() == 0) {
                    miteBexList.setVisibility(View.INVISIBLE);
                    dropMiteBex.setVisibility(View.GONE);
                }
            }
        };
        adapter = new MiteBexListViewAdapter(list, getActivity(),
                mOnDeleteIconClickListener);
        miteBexList.setAdapter(adapter);
    }

    //控件单击事件接口
    @Override
    public void onClick(View v) {
        // The connect case validates the input and picks a mode. The code must have exactly 9
        // characters after whitespace is removed; for example "123 456 789" becomes "123456789",
        // which is valid. With no password, request mode starts after a 500 ms delay. With a
        // password, a direct logon runs unless visitCount has reached 3.
        switch (v.getId()) {
            //下拉箭头
            case R.id.drop_fast_code_list:
                if (list == null || list.size() <= 0) {
                    return;
                }
                if (miteBexList.isShown()) {
                    dropMiteBex.setImageResource(R.drawable.drop_normal);
                    miteBexList.setVisibility(View.INVISIBLE);
                } else {
                    dropMiteBex.setImageResource(R.drawable.pull_normal);
                    miteBexList.setVisibility(View.VISIBLE);
                }
                break;
            //清空按钮
            case R.id.fast_code_input_list_item_text:
                showClearDialog();
                break;

            //"取消"按钮点击事件
            case R.id.fast_password_cancel_button:
                StatisticUtil.onEvent(getActivity(), "_remote_help_cancelconnected");
                miteBexPasswordLoginView.setVisibility(View.GONE);
                miteBex_view.setVisibility(View.VISIBLE);
                abortLogin();
                break;

            //"连接"按钮点击事件
            case R.id.remote_help:
                boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());

                if (hasActive) {
                    ////////////////////////////////////////////////////////////////////////////////
                    // 启动定时器，超过一定时间没有结果返回取消TouchMode                                           //
                    ////////////////////////////////////////////////////////////////////////////////
                    mHandler.removeMessages(MESSAGE_WHAT_LIMIT_TIME);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LIMIT_TIME, 30000L);
                    mAnalyticsManager.sendClickEvent("快速访问", "点击", "远程协助");
                    miteBexStr = miteBexEdit.getText().toString().trim();
                    miteBexStr = miteBexStr.replaceAll("\\s", "");
                    Password = miteBex_password.getText().toString();
                    // An empty or wrong-length code only shows a dialog; neither branch below
                    // matches, so no query starts.
                    if (TextUtils.isEmpty(miteBexStr)) {
                        showDialogConfirm(R.string.fast_code_empty);
                    }
                    if (!TextUtils.isEmpty(miteBexStr)
                            && miteBexStr.length() != 9) {
                        showDialogConfirm(R.string.fast_code_error);
                    }
                    if (!TextUtils.isEmpty(miteBexStr) && miteBexStr.length()
                            == 9 && (TextUtils.isEmpty
                            (Password) || Password.length() <= 0)) {//第一种情况：密码为空，进入后台请求连接模式

                        // loginType must be set before switchLoading, which decides by it which
                        // flags and buttons to change.
                        loginType = 1;
                        switchLoading(true);
                        updateSearchText();

                        mHandler.removeMessages(MESSAGE_WHAT_REQUEST);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REQUEST, 500);
                    } else if (!TextUtils.isEmpty(miteBexStr) && miteBexStr
                            .length() == 9 && !TextUtils
                            .isEmpty(Password) && Password.length() > 0) {//第二种情况：密码不为空，检测密码

                        StatisticUtil.onEvent(getActivity(), "_remote_help_connnected");
                        if (visitCount < 3) {

                            loginType = 0;
                            switchLoading(true);
                            updateSearchText();
                            miteBex.queryAddressByMiteBex(miteBexStr, getUserName(), getPassword());
                            miteBex.addOnQueryAddressListener(this);
                        } else {
                            // At three or more failures the password is not sent; the user is
                            // offered a request to the host instead.
                            hideSoftInput();//隐藏键盘

                            showRequestDialog();//弹出发送验证请求对话框
                        }
                    }
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
                break;
            default:
                break;
        }
    }

    //条目点击事件接口
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Picking a history entry fills the code and, if one is stored, its password, then closes
        // the dropdown.
        String currMiteBex = String.valueOf(adapter.getItem(position));
        miteBexEdit.setText(currMiteBex);
        miteBex_password.setText("");// 防止密码未加载，显示上一个快速验证码保存的密码
        String currPassword = map.get(currMiteBex);//获取map中验证码对应的密码

        if (!TextUtils.isEmpty(currPassword)) {
            miteBex_password.setText(currPassword);
        }
        miteBexList.setVisibility(View.INVISIBLE);
        dropMiteBex.setImageResource(R.drawable.drop_normal);
    }

    //实现FastCode查询地址结果回调接口
    @Override
    public void onQueryAddress(boolean success, String address, String ip, String osInfo, String p2pServer) {
        // A successful query stores the host address, IP and p2p server for the later steps. Only
        // request mode saves the code here; password mode saves it after a successful logon.
        // osInfo that contains "express" is HTML-unescaped and read as JSON; a parse failure
        // leaves express at 0, so the host takes the non-express path.
        LogUtil.d(TAG, success + " success" + "--------------------"
                + " address: " + address + ", osInfo: " + osInfo);
        if (success) {
            if (loginType == 1) {
                saveMiteBex();
            }
            this.address = address;
            address_ip = ip;
            this.p2pServer = p2pServer;
            int express = 0;
            boolean haveExpress = !TextUtils.isEmpty(osInfo) && osInfo.contains("express");
            if (haveExpress) {
                String decodeInfo = UIUtils.getEscapeHtmlSequenceMessage(osInfo);
                LogUtil.i("getEscapeHtmlSequenceMessage", "getEscapeHtmlSequenceMessage >>>" + decodeInfo + ", info>>>" + osInfo);
                try {
                    express = new JSONObject(decodeInfo).getInt("express");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isUserExpress = express == 1;
            if (express == 1) {
                // An express host in request mode gets the popup directly; its login type is read
                // later from the express reply.
                if (loginType == 1) {
                    if (!isWindowsShow()) {
                        showPopupWindows();
                    }
                } else {
                    miteBex.miteBexLogonExpress(address, address_ip, Password, getUserName(), false, p2pServer);
                    miteBex.addOnMiteBexLogonExpressListener(this);
                }

            } else {
                miteBex.queryMiteBexLoginTypeByAddress(address, ip);
                miteBex.addOnQueryMiteBexLoginTypeListener(this);
            }
        } else {
            // A failed query ends the loading state and reports the host as offline.
            switchLoading(false);
            showDialogConfirm(R.string.mitebex_hostoffline);
        }
    }

    //新版本快登的回调,此时不需要再去查询方式
    @Override
    public int onMiteBexLogonExpress(boolean success, String info) {
        // On success, the sound plugin parameters and the login details are read from the same
        // info string; on failure the info is treated as an error code.
        LogUtil.i(TAG, "onMiteBexLogonExpress::" + info + "success:" + success);
        if (success) {
            soundPluginParams = PluginConnectionUtils.getPluginParams(PluginName.SOUND.getName(), info);
            handleLoginType(info);
        } else {
            handleLogonMessage(false, info, true);

        }
        return 0;
    }

    /**
     * Copies the express reply fields into a FastLoginType so both host kinds share
     * handleLoginType. Projection counts as on only when the reply's value equals "1".
     */
    private void handleLoginType(String info) {
        Gson gson = new Gson();
        FastLoginExpress fastLoginExpress = gson.fromJson(info, FastLoginExpress.class);
        FastLoginType loginType = new FastLoginType();
        loginType.setSuccess(fastLoginExpress.isSuccess());
        loginType.setIsbind(fastLoginExpress.getIsbinding());
        loginType.setIsinstall(fastLoginExpress.getIsinstalled());
        loginType.setVersion(fastLoginExpress.getVersion());
        loginType.setMac(fastLoginExpress.getMac());
        loginType.setPlatform(fastLoginExpress.getTarget());
        loginType.setProjection(ENABLE.equals(fastLoginExpress.getIsprojection()));
        handleLoginType(loginType, true, info);
    }

    //获取登录方式,老版本查询方式
    @Override
    public int onQueryMiteBexLoginType(FastLoginType loginType) {
        // Non-express path: the reply from queryMiteBexLoginTypeByAddress, handled with
        // isUserExpress false and no info string.
        LogUtil.i(TAG, loginType.isSuccess() + "--------------------"
                + loginType.getLoginType() + "version:" + loginType.getVersion() + "error:" + loginType.getError());
        handleLoginType(loginType, false, null);
        return 0;
    }

    /**
     * The parameter isUserExpress hides the field of the same name. isKVM is set when the platform
     * matches the KVM platform name, ignoring case. The branches are checked in order: Android and
     * iOS hosts cannot be reached in request mode. An Android host whose mac equals what
     * UIUtils.getDeviceUniqueId returns for its reported version is refused. Any other successful
     * reply goes on to logon. An unsuccessful reply reports the host as offline.
     */
    private void handleLoginType(FastLoginType loginType, boolean
            isUserExpress, String info) {

        platform = loginType.getPlatform();
        isProjection = loginType.isProjection();
        isKVM = !TextUtils.isEmpty(platform) && platform.equalsIgnoreCase
                ("OrayKvm");
        isKVM2 = !TextUtils.isEmpty(loginType.getVersion()) && loginType
                .getVersion().equalsIgnoreCase("A2");

        if (!TextUtils.isEmpty(platform) && platform.equals("android") &&
                this.loginType == 1) {
            switchLoading(false);
            showDialogConfirm(getString(R.string.remote_android_client_no_support_request));
        } else if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("ios") &&
                this.loginType == 1) {
            switchLoading(false);
            showDialogConfirm(getString(R.string.remote_ios_client_no_support_request));
        } else if (!TextUtils.isEmpty(platform) && platform.equals("android")
                && !TextUtils.isEmpty(UIUtils.getDeviceUniqueId(loginType
                .getVersion()))
                && UIUtils.getDeviceUniqueId(loginType.getVersion()).equals
                (loginType
                        .getMac())
                && loginType.isSuccess()) {
            switchLoading(false);
            showDialogConfirm(getString(R.string.current_host_can_not_control));
        } else if (loginType.isSuccess()) {
            String bind = loginType.getIsbind();
            String isInstall = loginType.getIsinstall();
            sendLog(miteBexStr, platform, loginType.getVersion());

            // When the host reports not bound ("0") and installed ("1"), a true flag is stored
            // under the code itself as the SharedPreferences key.
            if (UNABLE.equals(bind) && ENABLE.equals(isInstall)) {
                SPUtils.putBoolean(miteBexStr, true, getActivity());
            }
            // Express replies already contain the logon result, so they go straight to
            // handleLogonMessage with the reply as the info string.
            if (isUserExpress) {
                handleLogonMessage(true, info, true);
            } else {
                if (this.loginType == 1) {
                    if (!isWindowsShow()) {
                        showPopupWindows();
                    }

                } else if (this.loginType == 0) {
                    miteBex.miteBexLogon(miteBexStr, address, address_ip,
                            0, Password, getUserName());
                    miteBex.addOnMiteBexLogonListener(this);
                    hideSoftInput();
                }
            }
        } else {

            switchLoading(false);
            showDialogConfirm(R.string.mitebex_hostoffline);
        }
    }

    //将输入的验证码保存至本地数据库
    private void saveMiteBex() {
        // Called from onQueryAddress in request mode and from handleLogonMessage after a
        // successful password logon.
        long sysTime = System.currentTimeMillis();
        // Stores the edit text as typed, not the whitespace-stripped miteBexStr, with the current
        // time.
        getMiteBexManager().addMiteBex(miteBexEdit.getText().toString(), Password, sysTime);
    }


    //fastCode登录结果回调接口
    @Override
    public int onMiteBexLogon(boolean success, String error) {
        // Logon result for the non-express path, from either a password logon or an accepted
        // request.
        handleLogonMessage(success, error, false);
        return 0;
    }

    /**
     * In request mode the result is posted to mHandler as MESSAGE_WHAT_REQUEST_RESULT, where it is
     * shown in the popup. Otherwise a success saves the code and connects the desktop; for express
     * logons the desktop plugin parameters are parsed from the reply, which arrives here as error.
     * A failure increments visitCount and shows the mapped error.
     */
    private void handleLogonMessage(boolean success, String error, boolean isLogonExpress) {
        if (loginType == 1) {
            Message msg = Message.obtain(mHandler);
            msg.what = MESSAGE_WHAT_REQUEST_RESULT;
            msg.arg1 = success ? 1 : 0;
            msg.obj = error;
            msg.sendToTarget();
        } else {
            if (success) {
                saveMiteBex();
                PluginParam pluginParam = null;
                if (isLogonExpress) {
                    pluginParam = PluginConnectionUtils.getPluginParams(PluginName
                            .DESKTOP.getName(), error);
                }
                handleClickDesktop(true, pluginParam);
            } else {
                visitCount++;
                if (visitCount == 2) {
                    long time = System.currentTimeMillis();
                    SPUtils.putLong(TIME, time, getActivity());
                    SPUtils.putInt(VISIT_COUNT, 3, mActivity);
                }
                int fastStatusStatus = Status2String.getFastStatusStatus(error);
                showDialogConfirm(fastStatusStatus);
                abortLogin();
            }
        }
    }


    //请求结果实现接口
    @Override
    public void onQueryVerifyHarass(boolean success, int isacceptreq, String
            ip) {
        // isacceptreq 0 means the host refused, and 1 means it accepted; acceptance logs on with
        // type 1 and an empty password. Any other value only ends the loading state, and an
        // unsuccessful query changes nothing here.
        if (success) {
            if (isacceptreq == 0) {
                showDialogConfirm(R.string.mitebex_host_refuse_request);
                abortLogin();
                switchLoading(false);
            } else if (isacceptreq == 1) {
                miteBex.miteBexLogon(miteBexStr, address, address_ip, 1, "", getUserName());
                miteBex.addOnMiteBexLogonListener(this);
            } else {
                switchLoading(false);
            }
        }
    }

    //弹出请求等待窗口并发送请求
    private void showPopupWindows() {

        // Creates the popup once with mHandler and reuses it after that; it is shown over mView
        // before the request is sent.
        StatisticUtil.onEvent(getActivity(), "_remote_help_request");
        if (loadingPop == null) {
            loadingPop = new RequestLoadingPop(getActivity(), mHandler);
        }
        loadingPop.hideIpMessage();
        loadingPop.setHostName(miteBexStr);
        loadingPop.show(mView);
        sendRequestMethod();

    }

    /**
     * Starts the popup timer, then asks the host to accept: non-express hosts through
     * queryVerifyHarassByAddress, express hosts through miteBexLogonExpress with the request flag
     * true. Handler code 12 calls this again to resend.
     */
    private void sendRequestMethod() {
        if (loadingPop != null) {
            loadingPop.startTimer();
        }
        if (!isUserExpress) {
            miteBex.queryVerifyHarassByAddress(address, address_ip);
            miteBex.addOnQueryVerifyHarassListener(this);
        } else {
            miteBex.miteBexLogonExpress(address, address_ip, Password, getUserName(), true, p2pServer);
            miteBex.addOnMiteBexLogonExpressListener(this);
        }
    }

    //远程桌面
    private void handleClickDesktop(boolean control, PluginParam pluginParam) {
        // 检查网络
        boolean bNetwork = NetWorkUtil.hasActiveNet(getActivity());
        // Without Wi-Fi, and unless the "always connect" setting is on, the connection waits for
        // dialog 1003. onDialogClick then resumes it with mDesktopPluginParams and mControl.
        if (!bNetwork) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        mControl = control;
        // 检查WIFI设置
        boolean bWifi = NetWorkUtil.isUsingWifi(getActivity());
        if (!bWifi && !getConfig().IsAlwaysConnectEvenNoWifi()) {
            mDesktopPluginParams = pluginParam;
            Bundle b = new Bundle();
            b.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
            b.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConnectWithoutWifiWarning));
            b.putString("DIALOG_BUTTON_CHECK_TEXT", getString(R.string.ContinueAndRemember));
            b.putBoolean("DIALOG_BUTTON_CHECK_STATUS", false);
            b.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.Continue));
            b.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Return));

            showDialog(1003, b);

        } else
            ConnectRemoteDesktopPlugin(pluginParam);
    }

    /**
     * 建立远程桌面插件连接
     */
    private void ConnectRemoteDesktopPlugin(PluginParam pluginParam) {
        // 检查网络
        boolean bNetwork = NetWorkUtil.hasActiveNet(getActivity());
        // Turns sound off when not on Wi-Fi if the config asks for that. All previous listeners
        // are removed from the RemoteDesktopJni instance before this fragment's listener is added,
        // so only this listener receives the status callbacks.
        if (!bNetwork) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        if (!NetWorkUtil.isUsingWifi(getActivity()) &&
                getConfig().IsAutoDisableSoundIfNoWifi()) {

            getConfig().SetWithSound(0);
        }
        isConnected = false;
        mDesktopJni = RemoteDesktopJni.getInstance();
        mDesktopJni.removeAllConnectorListener();
        mDesktopJni.addConnectorListener(mDesktopListener);
        mDesktopJni.removeAllListener();
        mDesktopJni.addListener(mDesktopListener);
        mDesktopJni.EnableControl(mControl);
        // A null parameter means the non-express path. The desktop address is the host address
        // with the desktop plugin name appended, and the session comes from miteBex.
        if (pluginParam == null) {
            session = miteBex.getSession();
            pluginParam = new PluginParam();
            pluginParam.setAddress(address + PluginName.DESKTOP.getName());
            pluginParam.setRemoteIp(address_ip);
            pluginParam.setSession(session);
            pluginParam.setP2pService(null);
        }
        mDesktopJni.ConnectPlugin(pluginParam);
    }

    /**
     * Resets the UI and closes the popup; the host-side cancel runs on a new thread, using address
     * as it stands when the thread runs.
     */
    private void cancelRequest() {
        abortLogin();
        switchLoading(false);
        if (loadingPop != null) {
            loadingPop.dismiss();
            loadingPop.cancelTimer();
        }
        StatisticUtil.onEvent(getActivity(), "_remote_help_cancelconnected");

        new Thread(new Runnable() {
            @Override
            public void run() {
                miteBex.cancelRequest(address);
            }
        }).start();
    }


    //对话框结果实现接口
    @Override
    protected boolean onDialogClick(int id, int which, Bundle bundle) {
        // Dialog 1000 serves both the request and the clear prompts, and mDialogType tells them
        // apart. Dialog 1003 is the Wi-Fi warning: confirm connects, confirm with the box checked
        // also remembers the choice, and any other button aborts. Other ids go to the superclass
        // so that other dialogs keep working.
        boolean result = true;
        if (1002 == id) {
            if (isWindowsShow()) {
                loadingPop.dismiss();
                switchLoading(false);
            }
        } else if (1000 == id &&
                DialogInterface.BUTTON_POSITIVE == which) {
            if (1 == mDialogType) {
                handleRequest();
            } else if (2 == mDialogType) {
                handleClear();
            }
        } else if (1003 == id) {
            boolean check = bundle.getBoolean("DIALOG_BUTTON_CHECK_STATUS");
            if (DialogInterface.BUTTON_POSITIVE == which && !check) {
                ConnectRemoteDesktopPlugin(mDesktopPluginParams);
            } else if (DialogInterface.BUTTON_POSITIVE == which && check) {
                onContinueAndRemember();
            } else {
                abortLogin();
            }
        } else {
            //应该调用父类方法，否则其他弹出Dialog不能捕获
            result = super.onDialogClick(id, which, bundle);
        }
        return result;
    }

    // Remember wifi check
    private void onContinueAndRemember() {
        // Connects first and then stores the setting, so later connections skip the Wi-Fi warning.
        ConnectRemoteDesktopPlugin(mDesktopPluginParams);
        getConfig().SetAlwaysConnectEvenNoWifi(true);
    }

    private void showRequestDialog() {
        Bundle bundle = new Bundle();
        bundle.putString(
                "DIALOG_EXIT_TITLE",
                getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.mitebex_password_error));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",
                getString(R.string.mitebex_sendrequest));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
                getString(R.string.Cancel));
        showDialog(1000, bundle);
        // Set after showDialog returns; the choice is only read when the user clicks, in
        // onDialogClick.
        mDialogType = 1;
    }

    /**
     * Switches to request mode and queries the address again; the popup appears once
     * onQueryAddress or handleLoginType is reached.
     */
    private void handleRequest() {
        loginType = 1;
        miteBex.queryAddressByMiteBex(miteBexStr, getUserName(), getPassword());
        miteBex.addOnQueryAddressListener(this);
    }

    private void showClearDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE",
                getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT",
                getString(R.string.mitebex_confirmclearhistory));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",
                getString(R.string.Confirm));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT",
                getString(R.string.Cancel));
        showDialog(1000, bundle);
        mDialogType = 2;
    }


    /**
     * Clears stored history and the shared list; the adapter is refreshed from that list, and the
     * dropdown and arrow are hidden.
     */
    private void handleClear() {
        getMiteBexManager().deleteFastCodes();
        list.clear();
        adapter.notifyDataSetChanged();
        miteBexList.setVisibility(View.INVISIBLE);
        dropMiteBex.setVisibility(View.GONE);
    }

    /**
     * Status text goes to the inline loading text during a password logon and to the popup in
     * request mode; with loginType -1 it is dropped.
     */
    private void updateText(String res) {
        if (loginType == 0) {
            TextView tv = (TextView) miteBexPasswordLoginView.findViewById(R.id.g_loading_text_textview);
            tv.setText(res);
        } else if (loginType == 1) {
            if (loadingPop != null)
                loadingPop.setHostAddMessage(res);
        }
    }

    private void updateSearchText() {
        TextView tv = (TextView) miteBexPasswordLoginView.findViewById(R.id.g_loading_text_textview);
        tv.setText(this.getString(R.string.mitebex_queryinghost));
    }

    /**
     * Request mode sets isModeTouch, which blocks touches in dispatchTouchEvent, and disables the
     * cancel button while loading. Password mode sets only isRequestMode. With loginType -1 just
     * the views change.
     */
    private void switchLoading(boolean on) {
        loadingView(on);
        if (loginType == 0) {
            isRequestMode = on;
        } else if (loginType == 1) {
            isModeTouch = on;
            pwd_cancel_button.setEnabled(on ? false : true);
            pwd_cancel_button.setText(on ? getString(R.string.mitebex_finging) : getString(R.string.Cancel));
        }
    }


    /**
     * The loading panel and the input panel are never shown together: on shows the loading panel
     * and hides the input, and off does the opposite.
     */
    private void loadingView(boolean on) {
        View current = miteBexPasswordLoginView;
        View loadingView = current.findViewById(R.id.fast_code_loading_view);
        if (on) {
            loadingView.setVisibility(View.VISIBLE);
            current.setVisibility(View.VISIBLE);
            miteBex_view.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            current.setVisibility(View.GONE);
            miteBex_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While request mode is loading and no popup is shown, every touch is consumed. A tap
        // outside the focused input hides the keyboard.
        if (isModeTouch && !isWindowsShow()) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getActivity().getCurrentFocus();
            if (UIUtils.isShouldHideInput(v, ev))// 点击editText控件外部
            {
                hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives both the plugin connection status and the desktop events. It is attached in
     * ConnectRemoteDesktopPlugin and removed in abortLogin.
     */
    class DesktopListener extends RemoteDesktopListenerAdapter implements JavaPlugin.IConnectorListener {
        @Override
        public void onStatusChanged(int status, int error) {
            // Status 3 sets isConnected. Status 4 shows a connection failure, with its own message
            // when error is CNTS.CONNECTED_LIMIT, and aborts.
            if (status == 3) {
                isConnected = true;
            }
            if (!isConnected || 3 == status) {
                updateText(Status2String.getRemoteDesktopCNTS(mActivity, status));
            }
            if (4 == status) {
                if (error == CNTS.CONNECTED_LIMIT) {
                    showDialogConfirm(R.string.RemoteConnectFail, R.string.host_channel_limit_message);
                } else {
                    showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
                }
                abortLogin();
            }
        }

        @Override
        public void onFirstFrame() {
            // Run on the UI thread because it starts fragments. It records the recent connection
            // and stores the sound parameters and code in getObjectMap. mIsForward is set before
            // the next screen starts, so the later abortLogin keeps the plugin open.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "mitebex", miteBexStr);
                    SPUtils.putBoolean("request_recent_info", true, getActivity());
                    PluginParam pluginParam;
                    if (isUserExpress) {
                        pluginParam = soundPluginParams;
                    } else {
                        // Non-express hosts get sound parameters built the same way as the desktop
                        // ones, with the sound plugin name appended to the address.
                        pluginParam = new PluginParam();
                        pluginParam.setAddress(address + PluginName.SOUND.getName());
                        pluginParam.setSession(session);
                        pluginParam.setRemoteIp(address_ip);
                    }
                    getObjectMap().put(PLUGIN_PARAMS, pluginParam);
                    getObjectMap().put(FAST_CODE, miteBexStr);

                    SPUtils.putBoolean("PARAM_IS_FAST_CODE", true, mActivity);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PARAM_IS_KVM", isKVM);
                    bundle.putBoolean("PARAM_IS_KVM_TWO", isKVM2);
                    mIsForward = true;
                    // Android and iOS hosts open the mobile screen, with control enabled unless
                    // projection is on. Other hosts pick between KVM and normal desktop screens,
                    // and between the game and standard variants.
                    if (!TextUtils.isEmpty(platform) && (platform.equals("android") || platform.equalsIgnoreCase("ios"))) {
                        bundle.putBoolean("PARAM_IS_CONTROL", !(isProjection));
                        startFragment(RemoteAndroidUI.class, bundle, true);
                    } else {
                        bundle.putBoolean("PARAM_IS_CONTROL", mControl);
                        // 启动远程桌面界面
                        if (Main.isGameVersion) {
                            if (isKVM) {
                                startFragment(RemoteKvmDesktopEnjoyUIView.class, bundle, true);
                            } else {
                                startFragment(RemoteDesktopEnjoyUIView.class, bundle, true);
                            }
                        } else {
                            if (isKVM) {
                                startFragment(RemoteKvmDesktopUIView.class, bundle, true);
                            } else {
                                startFragment(RemoteDesktopUIView.class, bundle, true);
                            }
                        }
                    }
                    if (isWindowsShow()) {
                        switchLoading(false);
                        loadingPop.dismiss();
                    }
                }
            });
        }

        @Override
        public void onNewFrame(int err) {
        }

        @Override
        public void OnScreenResolutionListReceived() {
            // Only in control mode, and when the resolution mode is not 1, the remote display list
            // is read into a 50-slot array and the setting UIUtils judges best for this device is
            // applied.
            if (mControl) {
                if (1 != getConfig().getResolutionMode()) {
                    // 按本地设备选择最合适的远程分辨率
                    DSPSetting[] dspArray = new DSPSetting[50];
                    mDesktopJni.EnumDisplaySetting(dspArray);
                    DSPSetting bestDSPSetting = UIUtils.bestRemoteResolution(dspArray, mActivity);
                    mDesktopJni.ChangeDisplaySetting(bestDSPSetting.getWidth(), bestDSPSetting.getHeight(), 0);
                }
            }
        }

    }

    /**
     * Handles focus and keyboard actions for both inputs.
     */
    private class EditWatcherListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the code input closes an open history dropdown.
            if (hasFocus) {
                if (miteBexList.isShown()) {
                    dropMiteBex.setImageResource(R.drawable.drop_normal);
                    miteBexList.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Done on the password field acts like pressing connect; Next on the code field moves
            // focus to the password. Other actions return false so that default handling applies.
            if (v.getId() == R.id.fast_password_login_temp1 && actionId == EditorInfo.IME_ACTION_DONE) {
                remote_help.performClick();
                hideSoftInput();
            } else if (v.getId() == R.id.fast_code_input_temp1 && actionId == EditorInfo.IME_ACTION_NEXT) {
                miteBex_password.setFocusable(true);
                miteBex_password.setFocusableInTouchMode(true);
                miteBex_password.requestFocus();
            } else {
                return false;
            }
            return true;
        }
    }

    private void sendLog(String miteBexStr, String platform, String version) {
        // Prefixes the code with "k" unless it already starts with one; for example "123456789" is
        // logged as "k123456789".
        if (!TextUtils.isEmpty(miteBexStr) && !miteBexStr.startsWith("k")) {
            miteBexStr = "k" + miteBexStr;
        }
        Subscribe.applyDefaultConsumer(RequestServerUtils.sendLog(miteBexStr, "mitebex_start", null, null, platform, version));
    }

    private boolean isWindowsShow() {
        return loadingPop != null && loadingPop.isShowing();
    }

    //取消输入框输入，以及请求
    private void abortLogin() {
        // Detaches this fragment from logon callbacks and from the desktop plugin, and drops the
        // JNI reference. The plugin is cancelled only if no remote screen was opened.
        isConnected = false;
        if (miteBex != null) {
            miteBex.removeOnMiteBexLogonListener(this);
            miteBex.removeOnMiteBexLogonExpressListener(this);
        }
        switchLoading(false);
        if (mDesktopJni != null) {
            mDesktopJni.removeConnectorListener(mDesktopListener);
            mDesktopJni.removeListener(mDesktopListener);
            if (!mIsForward) {
                mDesktopJni.CancelPlugin();
            }
            mDesktopJni = null;
        }
    }


    @Override
    public boolean onBackPressed() {
        // Back is ignored while request mode is loading without a popup. An open popup cancels the
        // request, a password logon in progress is aborted, and otherwise the fragment goes back.
        // It always returns true.
        super.onBackPressed();
        if (!isModeTouch || isWindowsShow()) {
            if (isWindowsShow()) {
                cancelRequest();
            } else if (isRequestMode) {
                abortLogin();
                miteBex.removeOnQueryAddressListener(this);
            } else {
                backFragment();
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies pan mode again on return, since another screen may have changed the soft input
        // mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        // Removes the query listeners that abortLogin leaves in place, then aborts any login in
        // progress.
        super.onDestroy();
        if (miteBex != null) {
            miteBex.removeOnQueryAddressListener(this);
            miteBex.removeOnQueryMiteBexLoginTypeListener(this);
        }
        abortLogin();
    }
}

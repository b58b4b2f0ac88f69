/*
 * Lets the user pick a Wi-Fi network for a host. Scan results come back through a HostManager
 * listener, and connection requests go out through kvmSetWifi. onCreateView builds the view once,
 * then calls initData to create the two listeners, initView to inflate the list and three dialogs,
 * setListener to register everything, and scanwifi to start the first scan; each step uses fields
 * the one before it set, so the order matters. Scans run on a new thread while a spinner animates,
 * and the scan listener either fills the list or scans again. Tapping a row connects directly or
 * asks for a password, a footer row opens a dialog for typing a network by hand, and a connect
 * status dialog stays non-cancelable until the set listener reports a result.
 */
package com.brivatia.sunlogin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.WiFiAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;

import java.util.ArrayList;

public class Choosewifi extends FragmentUI {
    private static final String TAG = "Choosewifi";
    private Host host;
    private HostManager hostManager;
    private HostManager.onKvmScanWifiListener onKvmScanWifiListener;
    private ListView lv_wifi;
    private WiFiAdapter adapter;
    private ArrayList<WiFiInfo> wiFiBeen;
    private View otherwifi, footView;
    private RadioGroup rg_wifitype;
    private AlertDialog.Builder builder_addwifi, builder_inputpwd, builder_connect_status;
    private View dialogview_addwifi, dialogview_inputpwd, dialogview_connect_status;
    private AlertDialog dialog_addwifi, dialog_inputpwd, dialog_connect_status;
    private EditText et_wifiname, et_wifipwd, et_wifipwd_input;
    /**
     * Starts false and becomes true only when the encrypted radio button is checked, so the manual
     * dialog sends an open-network request until the user picks otherwise.
     */
    private boolean addwifitype_encryption;
    /**
     * Network chosen by the last row tap or manual confirm; the set listener copies its SSID,
     * signal and MAC onto the host on success.
     */
    private WiFiInfo curInfo;
    private HostManager.onKvmSetWifiListener onKvmSetWifiListener;
    private TextView tv_addwifi_confirm, tv_addwifi_cancel, tv_inputpwd_confirm;
    private TextView tv_inputpwd_cancel, tv_connect_status;
    private ImageView iv_wificonnecting;
    private ImageView iv_loadingwifi;
    private AnimationDrawable wifi_loading, wifi_connecting;
    /**
     * True between startloading and stoploading; the refresh button checks it so that it does not
     * start a second scan.
     */
    private boolean loadingwifi;
    /**
     * Root view kept across onCreateView calls, so setup and the first scan happen once per
     * fragment instance.
     */
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only for the first inflation; a later call returns the cached view without
        // rescanning or registering the listeners again.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.choose_wifi_ui, container, false);
            initData();
            initView();
            setListener();
            scanwifi();
        }
        return mView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        hostManager = getHostManager();
        // Precondition: the arguments must hold a Host under the key host, since every scan and
        // set call uses its index.
        host = (Host) bundle.getSerializable("host");
        onKvmScanWifiListener = new HostManager.onKvmScanWifiListener() {
            @Override
            public void OnKvmScanWifi(String index, int result,
                                      int errcode) {
                Log.i("Choosewifi", "errorcode : " + errcode + " result : " + result + " ");
                // Only errcode 1 with a nonzero result reads the list; errcode 1 with result 0,
                // and errcode 4, both start another scan; errcode 0 changes nothing; any other
                // code shows a failure toast.
                switch (errcode) {
                    case 0:
                        break;
                    case 1:
                        if (result != 0) {
                            // Entries whose MAC equals the one stored on the host are left out; if
                            // the stored MAC is null, equals never matches and every entry is
                            // kept. For example, three scanned networks with one matching MAC show
                            // as two rows plus the footer.
                            String macadd = host.getWifiMac();
                            WiFiInfo[] infos = hostManager
                                    .getAllWifiInfo(host.getIndex());
                            if (infos != null) {
                                // The list is created on the first non-null result and emptied
                                // for each later result.
                                if (wiFiBeen == null) {
                                    wiFiBeen = new ArrayList<WiFiInfo>();
                                }
                                wiFiBeen.clear();
                                for (WiFiInfo info : infos) {
                                    if (!info.getMacAddress().equals(macadd)) {
                                        wiFiBeen.add(info);
                                    }
                                }
                                Log.i("Choosewifi", "wiFiBeen.size() : " + wiFiBeen.size());
                                // A new adapter is built for each result; row taps read from this
                                // field, so it stays null until the first result that reaches this
                                // line.
                                adapter = new WiFiAdapter(wiFiBeen, getActivity(), WiFiAdapter.KVM_WIFI);
                                lv_wifi.setAdapter(adapter);
                            } else {
                                Log.i("Choosewifi", "infos = null ");
                            }
                        } else {
                            scanwifi();
                        }
                        break;
                    case 4:
                        scanwifi();
                        break;
                    default:
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.scan_fail), Toast.LENGTH_SHORT).show();
                        break;
                }
                // The spinner keeps running exactly when a rescan was just started. With errcode 1
                // and result 5, both tests hold and it stops; with errcode 4, scanwifi has already
                // restarted the animation and this is skipped.
                if (errcode != 4 && !(errcode == 1 && result == 0)) {
                    stoploading();
                }
            }
        };
        onKvmSetWifiListener = new HostManager.onKvmSetWifiListener() {

            @Override
            public void OnKvmSetWifi(String index, int result,
                                     int errcode) {
                Log.i("Choosewifi", "errcode : " + errcode);
                // errcode 0 only updates the text and leaves the dialog non-cancelable; 1 is
                // success; any other code shows failure and lets the user dismiss the dialog.
                switch (errcode) {
                    case 0:
                        tv_connect_status.setText(R.string.connect_send_ok);
                        break;
                    case 1:
                        tv_connect_status.setText(R.string.connect_ok);
                        iv_wificonnecting.setBackgroundResource(R.drawable.wifi_connect_ok);
                        dialog_connect_status.setCancelable(true);
                        // Dismissing fires the dismiss listener registered in setListener, which
                        // resets the connecting animation before the fragment goes back.
                        dialog_connect_status.dismiss();
                        // The host takes the chosen SSID, the signal as a decimal string, and the
                        // MAC; that MAC then filters this network out of later scan lists here.
                        host.setWifiSSID(curInfo.getSsid());
                        host.setWifiSignal(curInfo.getSingallevel() + "");
                        host.setWifiMac(curInfo.getMacAddress());
                        backFragment();
                        break;
                    default:
                        tv_connect_status.setText(R.string.connect_fail);
                        iv_wificonnecting.setBackgroundResource(R.drawable.wifi_connect_fail);
                        dialog_connect_status.setCancelable(true);
                        break;
                }

            }
        };
    }

    /**
     * Sets the animated background and reads it back; the cast to AnimationDrawable requires that
     * resource to be an animation list.
     */
    private void startloading() {
        iv_loadingwifi.setBackgroundResource(R.drawable.wifi_loading);
        wifi_loading = (AnimationDrawable) iv_loadingwifi.getBackground();
        wifi_loading.start();
        loadingwifi = true;
    }

    /**
     * Needs an earlier startloading call, since wifi_loading is assigned only there.
     */
    private void stoploading() {
        wifi_loading.stop();
        iv_loadingwifi.setBackgroundResource(R.drawable.hostlist_refresh_btn);
        loadingwifi = false;
    }

    private void initView() {
        TextView title = (TextView)mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.choose_kvm_wifi);
        iv_loadingwifi = (ImageView) mView.findViewById(R.id.iv_loadingwifi);
        lv_wifi = (ListView) mView.findViewById(R.id.lv_wifi);
        otherwifi = mView.findViewById(R.id.view_otherwifi);
        TextView tv_otherwifi_ssid = (TextView) mView
                .findViewById(R.id.tv_otherwifi_ssid);
        tv_otherwifi_ssid.setText(R.string.other_internet);
        // 添加尾布局
        footView = View.inflate(getActivity(), R.layout.item_wifi, null);
        ImageView iv_wifi_level = (ImageView) footView
                .findViewById(R.id.iv_wifi_level);
        ImageView iv_wifi_locked = (ImageView) footView
                .findViewById(R.id.iv_wifi_locked);
        // The footer reuses the row layout with its signal and lock icons hidden, so it looks like
        // a network row labelled as another network; its own click listener opens the manual
        // dialog.
        iv_wifi_level.setVisibility(View.INVISIBLE);
        iv_wifi_locked.setVisibility(View.INVISIBLE);
        // Added before any adapter is set, which older Android versions require for footers.
        lv_wifi.addFooterView(footView);
        TextView tv_wifiname = (TextView) footView.findViewById(R.id.tv_wifiname);
        tv_wifiname.setText(R.string.other_internet);

        // 添加wifi界面
        builder_addwifi = new AlertDialog.Builder(getActivity(), R.style.dialog);
        dialogview_addwifi = View.inflate(getActivity(),
                R.layout.dialogview_addwifi, null);
        builder_addwifi.setView(dialogview_addwifi);
        // Each of the three dialogs is created once here and reused by show and dismiss, so their
        // input views keep the text typed into them between openings.
        dialog_addwifi = builder_addwifi.create();
        et_wifiname = (EditText) dialogview_addwifi
                .findViewById(R.id.et_wifiname);
        et_wifipwd = (EditText) dialogview_addwifi
                .findViewById(R.id.et_wifipwd);
        rg_wifitype = (RadioGroup) dialogview_addwifi.findViewById(R.id.rg_wifitype);
        tv_addwifi_confirm = (TextView) dialogview_addwifi.findViewById(R.id.tv_addwifi_confirm);
        tv_addwifi_cancel = (TextView) dialogview_addwifi.findViewById(R.id.tv_addwifi_cancel);

        // 输入密码界面
        builder_inputpwd = new AlertDialog.Builder(getActivity(), R.style.dialog);
        dialogview_inputpwd = View.inflate(getActivity(), R.layout.dialogview_inputpwd, null);
        builder_inputpwd.setView(dialogview_inputpwd);
        dialog_inputpwd = builder_inputpwd.create();
        et_wifipwd_input = (EditText) dialogview_inputpwd.findViewById(R.id.et_wifipwd_input);
        tv_inputpwd_cancel = (TextView) dialogview_inputpwd.findViewById(R.id.tv_inputpwd_cancel);
        tv_inputpwd_confirm = (TextView) dialogview_inputpwd.findViewById(R.id.tv_inputpwd_confirm);

        // 连接状态界面
        builder_connect_status = new AlertDialog.Builder(getActivity(), R.style.dialog);
        dialogview_connect_status = View.inflate(getActivity(), R.layout.dialogview_connect_status, null);
        builder_connect_status.setView(dialogview_connect_status);
        dialog_connect_status = builder_connect_status.create();
        iv_wificonnecting = (ImageView) dialogview_connect_status.findViewById(R.id.iv_wificonnecting);
        tv_connect_status = (TextView) dialogview_connect_status.findViewById(R.id.tv_connect_status);

        // The animation is taken from the background here. The dismiss listener sets this
        // resource again and takes the new animation from it.
        iv_wificonnecting.setBackgroundResource(R.drawable.wifi_connecting);
        wifi_connecting = (AnimationDrawable) iv_wificonnecting.getBackground();
    }

    private void setListener() {
        hostManager.setOnKvmScanWifiListener(onKvmScanWifiListener);
        hostManager.setOnKvmSetWifiListener(onKvmSetWifiListener);

        // Row taps read from adapter, which is set only once a scan result has filled the list.
        lv_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // curInfo must be set before the password dialog opens, because that dialog's
                // confirm handler reads the SSID from it.
                curInfo = adapter.getItem(position);
                boolean encryption = curInfo.getEncryption();
                // The third kvmSetWifi argument is 1 with a password and 0 with null for an open
                // network, the same as at the other two call sites.
                if (encryption) {
                    // 需密码连接
                    dialog_inputpwd.show();
                } else {
                    // 不需密码连接
                    hostManager.kvmSetWifi(host.getIndex(),
                            curInfo.getSsid(), 0, null);
                    tv_connect_status.setText(getActivity().getResources().getString(R.string.connecting) + " " + curInfo.getSsid());
                    // The status dialog stays non-cancelable until the set listener reports
                    // success or failure, so it cannot be closed while the request is pending.
                    dialog_connect_status.setCancelable(false);
                    dialog_connect_status.show();
                    wifi_connecting.start();
                }
            }
        });
        dialog_connect_status
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Resetting the background replaces any success or fail image set by the
                        // set listener, and wifi_connecting is reassigned to the drawable now
                        // shown, so the next start call animates the visible one.
                        iv_wificonnecting
                                .setBackgroundResource(R.drawable.wifi_connecting);
                        wifi_connecting = (AnimationDrawable) iv_wificonnecting.getBackground();
                        wifi_connecting.stop();
                    }
                });
        tv_addwifi_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // curInfo becomes a new WiFiInfo holding only the SSID; on success the set
                // listener copies its other fields onto the host as they stand.
                String ssid = et_wifiname.getText().toString();
                curInfo = new WiFiInfo();
                curInfo.setSsid(ssid);
                if (addwifitype_encryption) {
                    String pwd = et_wifipwd.getText().toString();
                    // An empty password stops here before any request, and the add dialog stays
                    // open.
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(getActivity(),
                                R.string.wifi_pwd_empty_error,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        hostManager.kvmSetWifi(host.getIndex(), ssid, 1, pwd);
                    }
                } else {
                    hostManager.kvmSetWifi(host.getIndex(), ssid, 0, null);
                }
                tv_connect_status.setText(getActivity().getResources().getString(R.string.connecting) + " " + ssid);
                dialog_connect_status.setCancelable(false);
                dialog_connect_status.show();
                wifi_connecting.start();
            }
        });
        tv_addwifi_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_addwifi.dismiss();
            }
        });
        tv_inputpwd_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password dialog closes before the check, so an empty password shows the
                // toast with no dialog open, and the user must tap the row again.
                if (dialog_inputpwd.isShowing()) {
                    dialog_inputpwd.dismiss();
                }
                // 选好联网方式，请求连接
                String pwd = et_wifipwd_input.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getActivity(),
                            R.string.wifi_pwd_empty_error,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    hostManager.kvmSetWifi(host.getIndex(),
                            curInfo.getSsid(), 1, pwd);
                    tv_connect_status.setText(getActivity().getResources().getString(R.string.connecting) + " " + curInfo.getSsid());
                    dialog_connect_status.setCancelable(false);
                    dialog_connect_status.show();
                    wifi_connecting.start();
                }

            }
        });
        tv_inputpwd_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_inputpwd.dismiss();
            }
        });
        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_addwifi.show();
            }
        });
        // Only the two radio ids are handled; the password field is shown, and encryption flagged,
        // only for the encrypted choice.
        rg_wifitype
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rbtn_encryption:
                                et_wifipwd.setVisibility(View.VISIBLE);
                                addwifitype_encryption = true;
                                break;
                            case R.id.rbtn_noencryption:
                                et_wifipwd.setVisibility(View.GONE);
                                addwifitype_encryption = false;
                                break;
                        }

                    }
                });
        iv_loadingwifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while a scan is in progress, so taps on the spinner do not start scans
                // in parallel.
                if (!loadingwifi) {
                    scanwifi();
                }
            }
        });

    }

    /**
     * kvmScanWifi runs on a new thread and its result comes back through onKvmScanWifiListener;
     * the spinner starts at once on the calling thread.
     */
    private void scanwifi() {
        new Thread() {
            @Override
            public void run() {
                Log.i("Choosewifi", "host.getIndex() : " + host.getIndex());
                hostManager.kvmScanWifi(host.getIndex());
            }
        }.start();
        startloading();
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed so HostManager stops calling into this fragment after it is
        // destroyed; they were registered once, in setListener.
        hostManager.removeOnKvmScanWifiListener(onKvmScanWifiListener);
        hostManager.removeOnKvmSetWifiListener(onKvmSetWifiListener);
        super.onDestroy();
    }
}

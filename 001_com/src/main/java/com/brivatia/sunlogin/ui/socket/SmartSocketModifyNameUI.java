/*
 * Lets the user name a newly set-up plug, power strip or PDU, then decides which screen comes
 * next. initView fills in a model-specific default name, caps input at 30 characters and wires up
 * the confirm button. applySocket checks the network and rejects an empty name, then
 * applyBindSocket runs one chain: rename if the name changed, read the firmware version, fetch the
 * upgrade parameters and parse them. Whether the chain succeeds or fails, bindSuccess navigates:
 * to the upgrade screen when an available upgrade is known, otherwise to the host list.
 * mUpgradeInfo and smartSocketName persist between confirm taps, so a retry skips work already
 * done.
 */
package com.brivatia.sunlogin.ui.socket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SmartSocketModifyNameUI extends FragmentUI implements LoadingDialog.OnTimeoutListener {

    public static final String VERSION = "version";
    public static final String UPGRADE_INFO = "UPGRADE_INFO";
    public static final String KEY_VERSION2 = "VERSION2";
    private static final String GET_UPGRADE_FAIL = "GET_UPGRADE_FAIL";

    private View mView;
    private EditText etSocketName;
    private LoadingDialog mLoadingDialog;
    /**
     * Upper bound enforced by the text watcher, which cuts longer input down to this many
     * characters.
     */
    private final int NAME_MAX_LENGTH = 30;
    private Disposable bindDisposable;
    private String currentVersion;
    private UpgradeInfo mUpgradeInfo;
    /**
     * The last name sent for renaming, starting as the generic smart-socket string. modifyName
     * skips the request when the entered name equals it.
     */
    private String smartSocketName;
    private String sn;
    private int emptyNameTip;
    private String socketModel;
    private boolean isVersion2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("KEY_SN");
            // With no arguments, sn stays null and the version flag stays false, so the hint
            // leaves out the sn suffix.
            isVersion2 = bundle.getBoolean(KEY_VERSION2, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.set_socket_name, null);
            initView();
        }

        return mView;
    }

    private void initView() {
        TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        TextView hint = mView.findViewById(R.id.set_device_name_hint);
        title.setText(R.string.set_socket_name);
        etSocketName = (EditText) mView.findViewById(R.id.socket_name);

        // The model comes from SocketRequestUtils rather than from sn. It selects both the default
        // name format and the empty-name message.
        socketModel = SocketRequestUtils.getSocketModel();
        if (!TextUtils.isEmpty(sn)) {
            hint.append(String.format(" (sn:%s)", sn));
        }

        if (SocketRequestUtils.isBriviTix(socketModel)) {
            // For example, model "X1" with isVersion2 true passes "X1 2.0" as the format argument.
            etSocketName.setText(String.format(getString(R.string.power_strip_title_model), socketModel + getSmartDeviceVersion()));
            emptyNameTip = R.string.power_strip_name_empty;
        } else if (SocketRequestUtils.isPduPatchBoard(socketModel)) {
            etSocketName.setText(String.format(getString(R.string.str_pdu_title_model), socketModel + getSmartDeviceVersion()));
            emptyNameTip = R.string.str_pdu_name_empty;
        } else {
            etSocketName.setText(String.format(getString(R.string.smart_socket_title), socketModel + getSmartDeviceVersion()));
            emptyNameTip = R.string.socket_name_empty;
        }

        etSocketName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String socketName = etSocketName.getText().toString();
                // The setText below fires this watcher again, but the cut text is exactly 30
                // characters, so the second pass does nothing. For example, 31 characters show a
                // toast, keep the first 30 and move the cursor to the end.
                if (!TextUtils.isEmpty(socketName) && socketName.length() > NAME_MAX_LENGTH) {
                    showToast(R.string.limit_name_tips);

                    String name = socketName.substring(0, NAME_MAX_LENGTH);
                    etSocketName.setText(name);

                    try {
                        etSocketName.setSelection(name.length());
                    } catch (Exception e) {
                        LogUtil.i("setSelection", "setSelection Exception");
                    }
                }
            }
        });

        smartSocketName = getString(R.string.smart_socket);
        mView.findViewById(R.id.confirm).setOnClickListener(v -> {
            applySocket();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.saving);
        // If the dialog is still up after 45000 ms, onTimeOut is called and the running chain is
        // disposed.
        mLoadingDialog.setTimeOut(45000);
        mLoadingDialog.setOnTimeoutListener(this);
    }

    private String getSmartDeviceVersion() {
        // Version 2 takes precedence over the BLE suffix. When neither applies, the suffix is
        // empty.
        return isVersion2 ? " 2.0" : SocketRequestUtils.isBleSmartPlugModel(socketModel) ? " " + getString(R.string.add_plug_c1pro_ble) : "";
    }

    private void applySocket() {
        // With no active network, nothing is sent and a dialog explains why. The keyboard is
        // hidden only on the network path.
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            hideSoftInput();
            String socketName = etSocketName.getText().toString();
            if (TextUtils.isEmpty(socketName)) {
                showDialogConfirm(emptyNameTip);
            } else {
                applyBindSocket(socketName);
            }
        } else {
            showDialogConfirm(R.string.wifi_not_connect);
        }
    }

    private Flowable<String> modifyName(String socketName) {
        // Emits sn at once, with no request, when the name has not changed, for example when the
        // user taps confirm again after a timeout.
        if (TextUtils.equals(smartSocketName, socketName)) {
            return Flowable.just(sn);
        }
        // Stored before the request runs, so a later tap with the same name skips renaming even if
        // this request failed.
        smartSocketName = socketName;
        return SocketRequestUtils.renameSocket(getUserName(), getPassword(), sn, socketName, "")
                .map(response -> new JSONObject(response).getInt("code"))
                .doOnNext(code -> {
                    // A non-zero code is only reported. The chain still emits sn and goes on to
                    // the version step, so a rejected rename does not block navigation.
                    if (code != 0) {
                        SocketStatusUtils.uploadRenameFail(socketModel, sn, getUserName(), code);
                    }
                })
                .map(code -> sn);
    }

    private void applyBindSocket(String socketName) {
        // The dialog is shown only if it is not already visible.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // The sn that modifyName emits is not used. getCurrentVersion receives the cached upgrade
        // info and, when that is set, fails so the error branch reuses it.
        bindDisposable = modifyName(socketName)
                .flatMap(sn -> getCurrentVersion(mUpgradeInfo))
                .flatMap(version -> {
                    JSONObject jsonObject = new JSONObject(version);
                    currentVersion = jsonObject.getString(VERSION);
                    // The version is normalised by getNoVVersion before it is stored and used for
                    // the upgrade request. currentVersion is later handed to the upgrade screen.
                    currentVersion = SocketRequestUtils.getNoVVersion(currentVersion);
                    return SocketRequestUtils.getUpgradeParams(sn, currentVersion);
                })
                .map(SocketMainUIParse::parseUpgradeInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(upgradeInfo -> {
                    // Cached so that a later confirm skips the version and upgrade requests.
                    mUpgradeInfo = upgradeInfo;
                    dismissDialog();
                    bindSuccess(upgradeInfo);
                }, throwable -> {
                    // Any failure still navigates, using whatever upgrade info is cached. That
                    // covers the rename, the version request, the upgrade request, JSON parsing,
                    // and the deliberate error from getCurrentVersion. On a first attempt the
                    // cache is null, which leads to the host list.
                    dismissDialog();
                    bindSuccess(mUpgradeInfo);
                });
    }

    private void bindSuccess(UpgradeInfo upgradeInfo) {
        // Only parsed info that reports both success and an available upgrade opens the upgrade
        // screen. Null, or either flag false, leads to the host list.
        if (upgradeInfo != null && upgradeInfo.isSuccess() && upgradeInfo.isUpgrade()) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SN", sn);
            bundle.putString("KEY_MODEL", socketModel);
            bundle.putBoolean("IS_BIND_SUCCESS", true);
            bundle.putParcelable(UPGRADE_INFO, upgradeInfo);
            bundle.putString(VERSION, currentVersion);
            startFragment(SmartSocketUpgradeUI.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            // Selects the first tab before the host list opens with the release_all_fragment flag.
            StoreManager.setCurrentTab(0);
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListUI.class, bundle, 4, true);
        }
    }

    // With upgrade info already known, fail on purpose so the error path reuses it.
    private Flowable<String> getCurrentVersion(UpgradeInfo upgradeInfo) {
        if (upgradeInfo != null) {
            // The error message is never inspected, because the subscriber's error branch treats
            // every failure the same way.
            return Flowable.create(emitter -> emitter.onError(new Throwable(GET_UPGRADE_FAIL)), BackpressureStrategy.BUFFER);
        } else {
            return SocketRequestUtils.getCurrentVersion(sn);
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
        // Disposing stops the chain, so neither callback runs and nothing navigates after the
        // timeout.
        cancelDisposable();
    }

    private void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    private void cancelDisposable() {
        if (bindDisposable != null && !bindDisposable.isDisposed()) {
            bindDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the chain disposed so that no callback navigates from a
        // destroyed fragment.
        super.onDestroy();
        dismissDialog();
        cancelDisposable();
    }
}

/*
 * Runs the about screen of a KVM device: it shows the device name and hardware version, and shows
 * an upgrade button when upgrade data offers a newer firmware. The upgrade data comes either from
 * the fragment arguments or, when that map is absent or empty and the device is online, from an Rx
 * fetch through KvmOperationUtils.getUpgradeInfo. Both sources feed handleData, which caches the
 * map in upgradeData. The fragment registers itself with KvmUpgradeManager, so onFinish re-runs
 * initData, and onResume refreshes the view and switches it to the upgrading state when needed.
 * Clicks open KVMMessageUI, a confirm dialog that leads to FirmWareUI, or, while an upgrade runs,
 * FirmWareUI straight from the version text. The fetch subscription is disposed in onDestroy.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.KvmUpgradeManager;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class KvmAboutUI extends FragmentUI implements KvmUpgradeManager.OnUpgradeFinish {
    private View mView;
    private Button upgrade;
    private ImageView upgrade_icon;
    private String kvmName;
    Activity mActivity;
    private TextView firmwareMessage;
    /**
     * Read by the keys "isupgrade", "version" and "description". It stays null until the arguments
     * or a fetch supply it, and it is passed on to FirmWareUI.
     */
    private HashMap<String, String> upgradeData;// 版本升级数据
    private NetWorkInfo netWorkInfo;
    /**
     * Key of a boolean that is put true only when FirmWareUI is opened by tapping the version
     * text.
     */
    private static final String IS_FORM_HOST_KVM_ABOUT = "kvm_about_ui";
    private KvmAboutUI.EventListener mEventListener = new KvmAboutUI.EventListener();
    /**
     * The "isupgrade" value that means a newer firmware can be offered.
     */
    public static final String IS_SHOW_UPGRADE = "1";
    static final String UPGRADE_MESSAGE = "upgrade_message";
    private RemoteDevice mHost;
    /**
     * Holds the running fetch; initData starts a new one only when this is null or disposed, and
     * onDestroy releases it.
     */
    private Disposable disposable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle args = getArguments();
        // Without arguments, upgradeData, netWorkInfo and mHost all stay null, and initData then
        // neither has cached data nor starts a fetch.
        if (args != null) {
            upgradeData = (HashMap<String, String>) args.getSerializable("kvm_upgrade_data");
            netWorkInfo = args.getParcelable("key_network_info");
            // getArguments() returns the same bundle as args here.
            mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once; initView and initData are not repeated when the view is
        // requested again.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.kvm_message_info, null);
            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(View view) {
        TextView title = view.findViewById(R.id.g_headtitle_title_textview);
        TextView message = view.findViewById(R.id.tv_kvm_info);
        upgrade = view.findViewById(R.id.upgrade);
        upgrade_icon = view.findViewById(R.id.upgrade_icon);
        firmwareMessage = view.findViewById(R.id.ip);
        kvmName = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        title.setText(getString(R.string.about_kvm,kvmName));
        message.setText(getString(R.string.kvm_message,kvmName));
        if (mHost != null) {
            String hwVersionName = RemoteDeviceUtils.getHWVersion(mHost);
            String keyCode = RemoteDeviceUtils.getKeyCode(mHost);
            // While this device is upgrading the version is not written here; handleData and
            // onResume put the upgrading text there instead.
            if (!TextUtils.isEmpty(hwVersionName) && !KvmUpgradeManager.isLoading(keyCode)) {
                firmwareMessage.setText(hwVersionName);
            }
            // The version text becomes clickable only during an upgrade; that click reaches the
            // R.id.ip case, which opens FirmWareUI.
            if (KvmUpgradeManager.isLoading(keyCode)) {
                firmwareMessage.setOnClickListener(mEventListener);
            }
        }
        View back = view.findViewById(R.id.select_kvm_message);
        back.setOnClickListener(mEventListener);
        upgrade.setOnClickListener(mEventListener);
        // Registers this fragment so that KvmUpgradeManager can call onFinish.
        KvmUpgradeManager.setOnUpgradeFinish(this);
    }

    private void initData() {
        // Cached data wins over a fetch. Example: opened with no upgrade map while the device is
        // online, a fetch starts; if onResume calls initData again before it completes, the live
        // disposable prevents a second fetch.
        if (upgradeData != null && !upgradeData.isEmpty()) {
            handleData(upgradeData);
        } else {
            if (RemoteDeviceUtils.isOnline(mHost) && (disposable == null || disposable.isDisposed())) {
                // Results arrive in handleData; errors go to DefaultErrorConsumer and leave the
                // view unchanged.
                disposable = KvmOperationUtils.getUpgradeInfo(mHost).compose(Subscribe.switchSchedulers()).subscribe(this::handleData, new DefaultErrorConsumer());
            }
        }
    }

    /**
     * Three outcomes. An upgrade in progress shows the upgrading text. isupgrade "1" with a
     * non-empty version shows the upgrade button and icon beside the current version. Anything
     * else shows the new_version text and the hardware version, with no button.
     */
    private void handleData(HashMap<String, String> data) {
        if (data != null) {
            // Caching the map lets the upgrade dialog, the version click and onResume use it
            // later.
            upgradeData = data;
            String isUpgrade = data.get("isupgrade");
            // The upgrading state is checked before isupgrade, so it overrides any offer in the
            // data.
            if (KvmUpgradeManager.isLoading(RemoteDeviceUtils.getKeyCode(mHost))) {
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_关于控控_版本固件升级");
                firmwareMessage.setText(getString(R.string.kvm_firmware_upgradeing));
                upgrade.setVisibility(View.GONE);
                upgrade_icon.setVisibility(View.INVISIBLE);
            } else {
                String hwVersionName = RemoteDeviceUtils.getHWVersion(mHost);
                if (IS_SHOW_UPGRADE.equals(isUpgrade)) {
                    String version = upgradeData.get("version");
                    if (!TextUtils.isEmpty(version)) {
                        upgrade.setVisibility(View.VISIBLE);
                        upgrade_icon.setVisibility(View.VISIBLE);
                        firmwareMessage.setText(hwVersionName);
                        // Returning here skips the fallback below, which would hide the button
                        // again.
                        return;
                    }
                }
                // The fallback text is the new_version string joined directly to the hardware
                // version.
                firmwareMessage.setText(getString(R.string.new_version) + hwVersionName);
                upgrade.setVisibility(View.GONE);
                upgrade_icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class EventListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_kvm_message://控控信息
                    StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_关于控控_控控信息");
                    StatisticUtil.onEvent(getActivity(),"_kk_about_info");
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
                    bundle.putParcelable("key_network_info", netWorkInfo);
                    startFragment(KVMMessageUI.class, bundle);
                    break;
                case R.id.upgrade:
                    StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_关于控控_版本固件升级_立即升级");
                    StatisticUtil.onEvent(getActivity(),"_kk_about_upgrade");
                    // The network check comes before the dialog, so no dialog opens while offline.
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        showUpgradeDialog();
                    }
                    break;
                case R.id.ip:
                    Bundle data = new Bundle();
                    data.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));//远程ID
                    data.putSerializable(UPGRADE_MESSAGE, upgradeData);//版本数据
                    // The dialog path below opens FirmWareUI without this flag.
                    data.putBoolean(IS_FORM_HOST_KVM_ABOUT, true);
                    startFragment(FirmWareUI.class, data);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * upgrade
     */
    private void showUpgradeDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.kvm_upgrade, kvmName));
        dialog.setMessageGravity(Gravity.START);
        // A missing description becomes an empty string, and HTML escaping runs only on a
        // non-empty one.
        String message = upgradeData.get("description") != null ? upgradeData.get("description") : "";
        String version = getString(R.string.new_version) + upgradeData.get("version");
        if (!TextUtils.isEmpty(message)) {
            message = WebOperationUtils.getEscapeHtmlSequenceMessage(message);
        }
        // Q5 devices get only the HTML-formatted description. Others get the version line followed
        // by the description, for example version "2.1" with description "Fix" gives the
        // new_version text, "2.1", a newline, then "Fix". With no description, only the version
        // line is shown.
        if (!TextUtils.isEmpty(message) && RemoteDeviceUtils.isOrayQ5(mHost)) {
            dialog.setMessageText(UIUtils.htmlFormat(message));
        } else if (!TextUtils.isEmpty(message)) {
            StringBuilder hehe = new StringBuilder();
            version = hehe.append(version).append("\n").append(message).toString();
            dialog.setMessageText(version);
        } else {
            dialog.setMessageText(version);
        }
        dialog.setPositiveButton(R.string.kvm_upgrade_now, (dialog1, which) -> {
            // This reads the static isLoading field, not the per-device isLoading(keyCode) used
            // elsewhere in this class; while it is set, a toast replaces the navigation.
            if (!KvmUpgradeManager.isLoading) {
                Bundle data = new Bundle();
                data.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));//远程ID
                data.putSerializable(UPGRADE_MESSAGE, upgradeData);
                startFragment(FirmWareUI.class, data);
            } else {
                showToast(R.string.kvm_upgrade_message);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeButton(R.string.kvm_unupgrade);
        dialog.show();
    }

    @Override
    protected boolean onLeftClick() {
        return super.onLeftClick();
    }

    @Override
    public void onFinish() {
        // Called only when a failed upgrade is cancelled, so the device still needs it. upgradeData
        // is already set by then, so initData re-applies the cached map instead of fetching.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs again only when no isupgrade value is cached. A null or empty map causes a
        // fetch; a non-empty map without isupgrade is passed straight to handleData and ends in
        // the no-button fallback.
        if (upgradeData == null || TextUtils.isEmpty(upgradeData.get("isupgrade"))) {
            initData();
        }
        // Re-applied on every resume, so returning to this screen during an upgrade shows the
        // upgrading text and makes it clickable.
        if (KvmUpgradeManager.isLoading(RemoteDeviceUtils.getKeyCode(mHost))) {
            firmwareMessage.setText(getString(R.string.kvm_firmware_upgradeing));
            firmwareMessage.setOnClickListener(mEventListener);
            upgrade.setVisibility(View.GONE);
            upgrade_icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending fetch from reaching handleData after the fragment is
        // destroyed.
        Subscribe.disposable(disposable);
    }
}

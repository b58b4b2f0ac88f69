/*
 * Shows an about screen for one remote device: a title and info text built from the device name, a
 * version line, and an upgrade button that appears only when the upgrade data allows it. The
 * upgrade data comes from the arguments or, when those give none and the device is online, from
 * DeviceUtils.fetchDeviceDetails, whose result goes through RxUtils.applyMainSchedulers into
 * applyUpgradeInfo. The fragment registers itself with FirmwareUpgrader in initView and clears
 * that in onDestroy, and onFinish reloads the data. While FirmwareUpgrader reports a download for
 * the device's license key, the line reads as upgrading, the button hides and tapping the line
 * opens FirmwareUpdateFragment.
 */
package app.kvm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.dialog.ActionDialog;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.FirmwareUpgrader;
import app.util.LinkOpener;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.ViewUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

import rx.support.LogErrorConsumer;

public class KvmAboutFragment2 extends BaseFragment implements FirmwareUpgrader.UpgradeListener {


    public RemoteDevice device;
    /**
     * Key-value upgrade info; the code reads "isupgrade", "version" and "description" from it, and
     * it is forwarded to FirmwareUpdateFragment on both upgrade paths.
     */
    public HashMap<String, String> upgradeData;
    public NetWorkInfo networkInfo;
    public static final String UPGRADE_MESSAGE_KEY = "upgrade_message";
    public static final String KVM_ABOUT_UI_KEY = "kvm_about_ui";
    /**
     * Value of "isupgrade" that, together with a non-empty "version", makes applyUpgradeInfo show
     * the upgrade button.
     */
    public static final String FLAG_UPGRADABLE = "1";
    public View rootView;
    public TextView ipText;
    public Button upgradeButton;
    public ImageView upgradeIcon;
    public String deviceName;
    public Activity activity;
    /**
     * One instance serves the info row, the upgrade button and, during a download, the version
     * line.
     */
    public KvmAboutClickListener clickListener = new KvmAboutClickListener();
    /**
     * Pending device-details fetch started by initData, disposed in onDestroy.
     */
    public Disposable subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the network check made when the upgrade button is tapped.
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            upgradeData = (HashMap<String, String>) bundle.getSerializable("kvm_upgrade_data");
            networkInfo = bundle.getParcelable("key_network_info");
            // The device is looked up in the cache by remote id and may be null; initView guards
            // for that, while the DeviceInfoUtils calls elsewhere receive it as it is.
            device = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view reuses it and initView and initData run
        // once per fragment instance.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.kvm_message_info, null);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    private void initData() {
        // A non-empty map from the arguments or an earlier fetch is applied again without a
        // network call; a null or empty map triggers a fetch only for an online device, and an
        // offline device keeps the layout's defaults.
        if (upgradeData != null && !upgradeData.isEmpty()) {
            applyUpgradeInfo(upgradeData);
        } else if (DeviceInfoUtils.isStatusOnline(device)) {
            //如果升级信息已经获取到了，就不再重新获取
            subscription = DeviceUtils.fetchDeviceDetails(device)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::applyUpgradeInfo, new LogErrorConsumer());
        }
    }

    private void initView(View rootView) {
        TextView headTitle = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        TextView deviceInfo = (TextView) rootView.findViewById(R.id.tv_kvm_info);
        upgradeButton = (Button) rootView.findViewById(R.id.upgrade);
        upgradeIcon = (ImageView) rootView.findViewById(R.id.upgrade_icon);
        ipText = (TextView) rootView.findViewById(R.id.ip);
        // The same name fills the header, the info text and the upgrade dialog title.
        deviceName = getString(DeviceUtils.getDeviceNameResId(device));
        headTitle.setText(getString(R.string.about_kvm, deviceName));
        deviceInfo.setText(getString(R.string.kvm_message, deviceName));
        if (device != null) {
            String ipAddress = DeviceInfoUtils.getHwVersion(device);
            String key = DeviceInfoUtils.getLicenseKey(device);
            // While a download runs the text is left as laid out; onResume and applyUpgradeInfo
            // then replace it with the upgrading label.
            if (!TextUtils.isEmpty(ipAddress) && !FirmwareUpgrader.isDownloadingFor(key)) {
                ipText.setText(ipAddress);
            }
            // The line is clickable only while a download runs, which is the only time the
            // listener's ip branch can be reached from here.
            if (FirmwareUpgrader.isDownloadingFor(key)) {
                ipText.setOnClickListener(clickListener);
            }
        }
        rootView.findViewById(R.id.select_kvm_message).setOnClickListener(clickListener);
        upgradeButton.setOnClickListener(clickListener);
        FirmwareUpgrader.setListener(KvmAboutFragment2.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late fetch result from reaching applyUpgradeInfo after the fragment is
        // destroyed.
        RxUtils.disposeAll(subscription);
        FirmwareUpgrader.setListener(null);
    }

    @Override
    public void onFinish() {
        // Invoked through FirmwareUpgrader.UpgradeListener; with upgradeData already filled this
        // just reapplies it, so the download state is redrawn.
        initData();
    }

    @Override
    public boolean onLeftClick() {
        return super.onLeftClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when there is no map or it lacks an "isupgrade" value; a map with other keys but
        // no "isupgrade" is reapplied by initData rather than fetched again.
        if (upgradeData == null || TextUtils.isEmpty(upgradeData.get("isupgrade"))) {
            initData();
        }
        String key = DeviceInfoUtils.getLicenseKey(device);
        // Checked after the reload so the upgrading state wins over whatever applyUpgradeInfo last
        // showed.
        if (FirmwareUpgrader.isDownloadingFor(key)) {
            ipText.setText(getString(R.string.kvm_firmware_upgradeing));
            ipText.setOnClickListener(clickListener);
            upgradeButton.setVisibility(View.GONE);
            upgradeIcon.setVisibility(View.INVISIBLE);
        }
    }

    public class KvmAboutClickListener implements View.OnClickListener {


        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.select_kvm_message) {
                AnalyticsHelper.recordKeyValue("设备列表_控控", "控控_设置_关于控控_控控信息");
                AnalyticsHelper.recordEvent(getActivity(), "_kk_about_info");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(device));
                bundle.putParcelable("key_network_info", networkInfo);
                // Opens KvmAboutFragment with the remote id and the network info received in the
                // arguments.
                startFragment(KvmAboutFragment.class, bundle);
            } else if (id == R.id.upgrade) {
                AnalyticsHelper.recordKeyValue("设备列表_控控", "控控_设置_关于控控_版本固件升级_立即升级");
                AnalyticsHelper.recordEvent(getActivity(), "_kk_about_upgrade");
                // Offline, a confirm dialog is shown instead of the upgrade dialog.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    showUpgradeDialog();
                }
            } else if (id == R.id.ip) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(device));
                bundle.putSerializable(UPGRADE_MESSAGE_KEY, upgradeData);
                bundle.putBoolean(KVM_ABOUT_UI_KEY, true);
                // KVM_ABOUT_UI_KEY is set only on this path, not when the upgrade is confirmed
                // from the dialog.
                startFragment(FirmwareUpdateFragment.class, bundle);
            }
            // Runs for every click, whichever branch was taken.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Expects upgradeData to be set; the upgrade button becomes visible only in applyUpgradeInfo
     * after the map is stored.
     */
    public final void showUpgradeDialog() {
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(getString(R.string.kvm_upgrade, deviceName));
        dialog.setMessageGravity(Gravity.START);
        String description = "";
        if (upgradeData.get("description") != null) {
            description = upgradeData.get("description");
        }
        if (!TextUtils.isEmpty(description)) {
            description = LinkOpener.unescapeHtml(description);
        }
        String showText;
        // When DeviceInfoUtils.isQ5Device is true and a description exists, only the description
        // converted from HTML is shown. Otherwise the text is the new_version label followed by
        // the version, with the description on a new line when present; for version "2.1" and
        // description "Fixes" the message ends in "2.1\nFixes".
        if (!TextUtils.isEmpty(description) && DeviceInfoUtils.isQ5Device(device)) {
            showText = ViewUtils.fromHtmlToString(description);
        } else {
            showText = (getString(R.string.new_version) + upgradeData.get("version"));
            if (!TextUtils.isEmpty(description)) {
                showText = showText + "\n" + description;
            }
        }
        dialog.setMessage(showText);
        dialog.setPositiveButton(R.string.kvm_upgrade_now, this::onUpgradeConfirmed);
        dialog.setNegativeButton(R.string.kvm_unupgrade);
        dialog.show();
    }

    @SensorsDataInstrumented
    public final void onUpgradeConfirmed(DialogInterface dialog, int which) {
        // FirmwareUpgrader.downloading is a global flag, not checked against this device's key;
        // while it is set only a toast is shown.
        if (!FirmwareUpgrader.downloading) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(device));
            bundle.putSerializable(UPGRADE_MESSAGE_KEY, upgradeData);
            startFragment(FirmwareUpdateFragment.class, bundle);
        } else {
            showToast(R.string.kvm_upgrade_message);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SuppressLint("SetTextI18n")
    public final void applyUpgradeInfo(HashMap<String, String> apiData) {
        // A null result leaves the previous map and views unchanged.
        if (apiData != null) {
            upgradeData = apiData;
            String deviceInfo = upgradeData.get("isupgrade");
            String key = DeviceInfoUtils.getLicenseKey(device);
            // A running download for this device takes precedence over the upgrade flag.
            if (FirmwareUpgrader.isDownloadingFor(key)) {
                AnalyticsHelper.recordKeyValue("设备列表_控控", "控控_设置_关于控控_版本固件升级");
                ipText.setText(getString(R.string.kvm_firmware_upgradeing));
                upgradeButton.setVisibility(View.GONE);
                upgradeIcon.setVisibility(View.INVISIBLE);
            } else {
                String ip = DeviceInfoUtils.getHwVersion(device);
                // Upgrade is offered only when isupgrade is "1" and a version is present.
                // Otherwise the text becomes the new_version label + hardware version.
                if (FLAG_UPGRADABLE.equals(deviceInfo) && !TextUtils.isEmpty(upgradeData.get("version"))) {
                    // The button is shown here, and the dialog it opens then reads "version" and
                    // "description" from the map just stored.
                    upgradeButton.setVisibility(View.VISIBLE);
                    upgradeIcon.setVisibility(View.VISIBLE);
                    ipText.setText(ip);
                } else {
                    ipText.setText(getString(R.string.new_version) + ip);
                    upgradeButton.setVisibility(View.GONE);
                    upgradeIcon.setVisibility(View.INVISIBLE);
                }
            }


        }
    }

}

/*
 * Shows device details for one smart plug, power strip or PDU picked by serial: model, serial,
 * MAC, an icon and title chosen from the model type, SIM details for one strip model, and the
 * firmware version with a new-version marker. On create it loads the plug from RemoteDeviceStore
 * and the last acknowledged upgrade version stored under UPGRADE_INFO plus the serial. When the
 * plug is online, requestUpgradeInfo takes the current version, from cache or network, then asks
 * for upgrade parameters to fill mUpgradeInfo. Tapping the about row records the offered version
 * as seen and opens the upgrade screen with that info. All subscriptions go into the shared
 * disposable list, which is disposed in onDestroy.
 */
package com.brivatia.sunlogin.ui.socket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SmartSocketAboutUI extends FragmentUI {
    /**
     * Serves both as the prefix of the per-serial preference key and as the bundle key for the
     * UpgradeInfo parcel.
     */
    private static final String UPGRADE_INFO = "UPGRADE_INFO";
    private View mView;
    private SmartPlug mSmartPlug;
    /**
     * The upgrade version the user last acknowledged; an offer with the same version does not show
     * the new-version marker.
     */
    private String version;
    private UpgradeInfo mUpgradeInfo;
    private View aboutView;
    private ImageView haveNewVersion;
    private String currentVersion;
    private TextView current_version;
    private View simInfo;
    private TextView simIccid;
    private TextView simExpireTime;
    private TextView simFlow;
    private String sn;
    private String modelType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        mSmartPlug = RemoteDeviceStore.getSmartPlug(sn);
        modelType = SocketRequestUtils.getBriviTixModel(mSmartPlug);
        // An empty string is used when no version has been acknowledged yet for this serial.
        version = SPUtils.getString(UPGRADE_INFO+sn, "", getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated once with no parent, and the cached view is reused on later calls.
            mView = inflater.inflate(R.layout.smart_socket_about_ui, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        View viewMac = mView.findViewById(R.id.mac_view);
        simInfo = mView.findViewById(R.id.sim_info);
        simIccid = mView.findViewById(R.id.sim_iccid);
        simExpireTime = mView.findViewById(R.id.sim_expire_time);
        simFlow = mView.findViewById(R.id.sim_flow);
        TextView tvMac = mView.findViewById(R.id.mac_text);
        TextView tvSn = mView.findViewById(R.id.sn_text);
        TextView tvModel = mView.findViewById(R.id.model_text);
        if(mSmartPlug!=null){
            tvModel.setText(mSmartPlug.getModel());
        }
        current_version = mView.findViewById(R.id.current_version);
        tvSn.setText(sn);
        // The MAC row is hidden when the plug is missing or has no MAC; the text is still set,
        // possibly to null.
        String mac = mSmartPlug != null ? mSmartPlug.getMac() : null;
        if (TextUtils.isEmpty(mac)) {
            viewMac.setVisibility(View.GONE);
        }
        tvMac.setText(mac);
        // Default shown and passed to the upgrade screen until requestUpgradeInfo replaces it with
        // the device's version.
        currentVersion = "1.0.0";
        haveNewVersion = mView.findViewById(R.id.has_new_version);
        aboutView = mView.findViewById(R.id.about_socket);
        ImageView iconImage = mView.findViewById(R.id.iv_hw_setting);
        TextView iconName = mView.findViewById(R.id.tv_hw_setting);
        // Three device families choose the icon and title: power strip, PDU, and otherwise a
        // socket.
        if (SocketRequestUtils.isBriviTix(modelType)) {
            // The P1 branch keeps this same default drawable. Only the P4 model also triggers the
            // SIM lookup.
            int resId = R.drawable.icon_power_strip_setting;
            if (SocketRequestUtils.isSmartPlugP1Model(modelType)) {
                resId = R.drawable.icon_power_strip_setting;
            } else if (SocketRequestUtils.isSmartPlugP1ProModel(modelType)) {
                resId = R.drawable.icon_p1pro_power_strip_setting;
            } else if (SocketRequestUtils.isSmartPlugP2Model(modelType)) {
                resId = R.drawable.icon_p2_power_strip_setting;
            } else if (SocketRequestUtils.isBriviTixP4Model(modelType)){
                resId = R.drawable.icon_p4_power_strip_setting;
                getSimInfo();
            }
            iconImage.setImageResource(resId);
            iconName.setText(String.format(getString(R.string.power_strip_title_model), modelType));
            mTitle.setText(R.string.about_power_strip);
        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
            if (SocketRequestUtils.isPduP8ProModel(modelType)) {
                iconImage.setImageResource(R.drawable.icon_socket_about_p8pro_pdu);
            } else {
                iconImage.setImageResource(R.drawable.icon_socket_about_p8_pdu);
            }
            iconName.setText(getString(R.string.str_pdu_name));
            mTitle.setText(R.string.about_pdu);
        } else {
            int resIcon = R.drawable.smart_socket_about;
            if(mSmartPlug != null && mSmartPlug.isSmartPlugC1ProModel()){
                resIcon = R.drawable.icon_socket_about_c1_pro;
            }else if(mSmartPlug != null && mSmartPlug.isSmartPlugC2Model()){
                resIcon = R.drawable.icon_socket_about_c2;
            }
            iconImage.setImageResource(resIcon);
            iconName.setText(String.format(getString(R.string.smart_socket_title), modelType));
            mTitle.setText(R.string.about_socket);
        }
        // Customized builds hide the version section.
        if(getPackageConfig().isCustomed()){ //定制机不显示版本
            mView.findViewById(R.id.tv_version_info).setVisibility(View.GONE);
        }
        // A missing or offline plug hides the about row, so no upgrade request is made and the row
        // cannot be tapped.
        if (mSmartPlug != null && mSmartPlug.isOnline()) {
            requestUpgradeInfo();
        } else {
            aboutView.setVisibility(View.GONE);
        }
        aboutView.setOnClickListener(v -> {
            // Storing the offered version marks it as seen, so later opens compare against it and
            // keep the marker hidden.
            if (mUpgradeInfo != null && !TextUtils.isEmpty(mUpgradeInfo.getVersion())) {
                if (mUpgradeInfo != null) {
                    if(mUpgradeInfo.isSuccess() && mUpgradeInfo.isUpgrade()){
                        SPUtils.putString(UPGRADE_INFO+sn, mUpgradeInfo.getVersion(), getActivity());
                        haveNewVersion.setVisibility(View.GONE);
                    }

                }
            }
            Bundle bundle = new Bundle();
            // mUpgradeInfo is still null if the request has not finished or failed, and the
            // upgrade screen receives that null.
            bundle.putParcelable(UPGRADE_INFO, mUpgradeInfo);
            bundle.putString("version", currentVersion);
            bundle.putString("KEY_SN", sn);
            if (SocketRequestUtils.isBriviTix(modelType)) {
                // Sensor event names differ by device family, with the model type appended to the
                // first argument.
                StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_关于插线板_固件版本");
            } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_关于_固件版本");
            } else {
                StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_关于插座_固件版本");
            }
            startFragment(SmartSocketUpgradeUI.class, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void getSimInfo() {
        // On success the SIM block shows the ICCID and the renewal end date formatted by
        // DateUtils; any error hides the block and logs the message.
        Disposable subscribe = SocketRequestUtils.getSimInfo(sn)
                .flatMap(SocketMainUIParse::parseSimInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(simInfoEntity -> {
                    simInfo.setVisibility(View.VISIBLE);
                    simIccid.setText(simInfoEntity.getIccid());
                    simExpireTime.setText(DateUtils.getDate(simInfoEntity.getRenewalEndTime()));
                }, error -> {
                    simInfo.setVisibility(View.GONE);
                    if (error != null) {
                        LogUtil.i(LogUtil.TAG, "getSimInfo err >>>>" + error.getLocalizedMessage());
                    }
                });
        getDisposableList().add(subscribe);
    }

    private void requestUpgradeInfo() {
        // The loading animation is stopped in both the success and the error handler, so it never
        // keeps running after the request ends.
        LoadingAnimUtil.startAnim(mView);
        Disposable subscribe = getCurrentVersion()
                .flatMap(version -> {
                    // The version is normalized by getNoVVersion and cached on the plug, so a
                    // later getCurrentVersion call returns it without a network request.
                    currentVersion = SocketRequestUtils.getNoVVersion(version);
                    if (mSmartPlug != null) {
                        mSmartPlug.setVersion(currentVersion);
                    }
                    return SocketRequestUtils.getUpgradeParams(sn, currentVersion);
                })
                .map(SocketMainUIParse::parseUpgradeInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(upgradeInfo -> {
                    this.mUpgradeInfo = upgradeInfo;
                    current_version.setText(currentVersion);
                    // The marker shows only for a successful response that flags an upgrade with a
                    // non-empty version different from the stored one; for example, stored "2.1"
                    // and offered "2.1" keep it hidden.
                    haveNewVersion.setVisibility(upgradeInfo != null && upgradeInfo.isSuccess() && upgradeInfo.isUpgrade() && !TextUtils.isEmpty(mUpgradeInfo.getVersion()) && !mUpgradeInfo.getVersion().equals(version)? View.VISIBLE : View.GONE);

                    LoadingAnimUtil.stopAnim(mView);
                }, error -> {
                    // A failed lookup hides the about row, so there is no way into the upgrade
                    // screen.
                    aboutView.setVisibility(View.GONE);
                    LoadingAnimUtil.stopAnim(mView);
                });
        getDisposableList().add(subscribe);
    }

    private Flowable<String> getCurrentVersion() {
        // A version already cached on the plug skips the request; otherwise the "version" field of
        // the JSON response is used, and a parse failure goes to the subscriber's error handler.
        if (mSmartPlug != null && !TextUtils.isEmpty(mSmartPlug.getVersion())) {
            return Flowable.just(mSmartPlug.getVersion());
        }
        return SocketRequestUtils.getCurrentVersion(sn)
                .map(response -> {
                    JSONObject jo = new JSONObject(response);
                    return jo.getString("version");
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added by getSimInfo and requestUpgradeInfo.
        getDisposableList().dispose();
    }
}

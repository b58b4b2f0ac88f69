/*
 * Shows a plug's about page: serial, model, MAC, website text, a model-specific icon and title,
 * and, where supported, SIM details and the firmware version with a new-version mark. onCreate
 * looks up the cached plug by sn and reads the last upgrade version the user opened from
 * preferences. initViews fills the static fields and starts up to two separate Rx requests. Their
 * disposables go into the base fragment's list, which is disposed in onDestroy. The upgrade chain
 * takes the plug's known version or asks the device, strips and reports it, and parses the reply
 * as UpgradeInfo. Tapping the version row records the offered version as seen and opens the
 * upgrade screen.
 */
package app.socket.setnetwork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SimInfoEntity;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import app.ixrolin.SessionState;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

import app.socket.SmartPlugJsonParser;

public class SmartSocketAboutFragment extends BaseFragment {

    /**
     * Combined with sn to store, for each plug, the upgrade version the user has already opened.
     */
    public static final String UPGRADE_INFO_KEY = "UPGRADE_INFO";
    public View rootView;
    public View aboutSocketView;
    public ImageView hasNewVersionIcon;
    public TextView currentVersionText;
    public SmartPlug smartPlug;

    public String sn;
    public String model;
    public String version;
    public String latestVersion;
    public UpgradeInfo upgradeInfo;
    public TextView iccidText;
    public TextView expireTimeText;
    public TextView flowText;
    public View simInfoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set; with no bundle this call throws.
        sn = getArguments().getString("KEY_SN");
        // May be null if the plug is not cached, so initViews checks for null before each use.
        smartPlug = DeviceCache.getSmartPlugById(sn);
        model = SmartPlugApi.getPlugModel(smartPlug);
        // Empty when nothing has been stored for this plug, so any offered version counts as new.
        latestVersion = MmkvPreferences.getString2(UPGRADE_INFO_KEY + sn, "", getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.smart_socket_about_ui, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDisposableList().dispose();
    }

    private void initViews() {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        View macView = rootView.findViewById(R.id.mac_view);
        simInfoView = rootView.findViewById(R.id.sim_info);
        iccidText = rootView.findViewById(R.id.sim_iccid);
        expireTimeText = rootView.findViewById(R.id.sim_expire_time);
        flowText =  rootView.findViewById(R.id.sim_flow);
        TextView macText = rootView.findViewById(R.id.mac_text);
        TextView webView = rootView.findViewById(R.id.oray_website);
        if (SessionState.isOverseas()) {
            webView.setText(getString(R.string.about_url_show_aboard));
        } else {
            webView.setText(getString(R.string.about_url_show));
        }
        TextView snText = rootView.findViewById(R.id.sn_text);
        TextView modelText = rootView.findViewById(R.id.model_text);
        if (smartPlug != null){
            modelText.setText(smartPlug.getModel());
        }
        currentVersionText = rootView.findViewById(R.id.current_version);
        snText.setText(sn);
        // The MAC row is hidden for an unknown plug or one without MAC support; the text is still
        // set, to null for an unknown plug.
        if (smartPlug == null || !smartPlug.isSupportMac()) {
            macView.setVisibility(View.GONE);
        }
        macText.setText(smartPlug != null ? smartPlug.getMac() : null);
        // Until getCurrentVersion(String) replaces it, "1.0.0" is what onAboutClick passes on.
        version = "1.0.0";
        hasNewVersionIcon = rootView.findViewById(R.id.has_new_version);
        aboutSocketView = rootView.findViewById(R.id.about_socket);
        int titleResId;
        ImageView hwSettingIcon = rootView.findViewById(R.id.iv_hw_setting);
        TextView hwSettingText = rootView.findViewById(R.id.tv_hw_setting);
        // The first matching check picks the icon, and the generic strip icon is the fallback.
        if (SmartPlugApi.isP1Family(model)) {
            hwSettingIcon.setImageResource(SmartPlugApi.isP1Model(model) ? R.drawable.icon_power_strip_setting :
                    SmartPlugApi.isP1ProFamily(model) ? R.drawable.icon_p1pro_power_strip_setting :
                            SmartPlugApi.isP2Model(model) ? R.drawable.icon_p2_power_strip_setting :
                                    SmartPlugApi.isP4Variant(model) ? R.drawable.icon_p4_power_strip_setting :
                            R.drawable.icon_power_strip_setting);
            hwSettingText.setText(String.format(getString(R.string.power_strip_title_model), model));
            titleResId = R.string.about_power_strip;
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            // The exact P8 Pro gets its own icon; other models in that family share the P8 icon.
            if (SmartPlugApi.isExactP8Pro(model)) {
                hwSettingIcon.setImageResource(R.drawable.icon_socket_about_p8pro_pdu);
            } else {
                hwSettingIcon.setImageResource(R.drawable.icon_socket_about_p8_pdu);
            }
            hwSettingText.setText(getString(R.string.str_pdu_name));
            titleResId = R.string.about_pdu;
        } else {
            hwSettingIcon.setImageResource(getSocketIcon());
            hwSettingText.setText(String.format(getString(R.string.smart_socket_title), model));
            titleResId = R.string.about_socket;
        }
        // SIM details are requested only for plugs that support them; the section is made visible
        // only when the request succeeds.
        if (smartPlug != null && smartPlug.isSupportSim()) {
            loadSimInfo();
        }
        title.setText(titleResId);
        // Custom packages hide the version info label.
        if (getPackageConfig().isCustomed()) {
            rootView.findViewById(R.id.tv_version_info).setVisibility(View.GONE);
        }
        // An offline or unknown plug gets no version request, and its version row is hidden.
        if (smartPlug != null && smartPlug.isOnline()) {
            loadUpgradeInfo();
        } else {
            aboutSocketView.setVisibility(View.GONE);
        }
        aboutSocketView.setOnClickListener(this::onAboutClick);
    }

    @SensorsDataInstrumented
    private void onAboutClick(View v) {

        // Only a non-empty offered upgrade is stored as seen; the next fetchVersion compares
        // against it, so the mark stays hidden for that version.
        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.getVersion())) {
            if (upgradeInfo != null && upgradeInfo.isSuccess() && upgradeInfo.isUpgrade()) {
                MmkvPreferences.putString2(UPGRADE_INFO_KEY + sn, upgradeInfo.getVersion(), getActivity());
                hasNewVersionIcon.setVisibility(View.GONE);
            }
        }

        // upgradeInfo may still be null if the row is tapped before the request finishes.
        Bundle bundle = new Bundle();
        bundle.putParcelable(UPGRADE_INFO_KEY, upgradeInfo);
        bundle.putString("version", version);
        bundle.putString("KEY_SN", sn);
        if (SmartPlugApi.isP1Family(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_插线板" + model, "插线板_设置_关于插线板_固件版本");
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + model, "PDU_设置_关于_固件版本");
        } else {
            AnalyticsHelper.recordKeyValue("开机设备_插座" + model, "插座_设置_关于插座_固件版本");
        }
        startFragment(SocketUpgradeFragment.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void loadUpgradeInfo() {
        // Stays visible until fetchVersion or onUpgradeInfoError hides it.
        LoadingView.showLoadingView(rootView);
        Disposable disposable = getCurrentVersion()
                .flatMap(this::getCurrentVersion)
                .map(SmartPlugJsonParser::parseUpgradeInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::fetchVersion, this::onUpgradeInfoError);
        getDisposableList().add(disposable);

    }

    /**
     * Uses the plug's known version to avoid a device request; otherwise it reads "version" from
     * the device's JSON reply.
     */
    public final Flowable<String> getCurrentVersion() {
        if (smartPlug != null && !TextUtils.isEmpty(smartPlug.getVersion())) {
            return Flowable.just(smartPlug.getVersion());
        }
        return SmartPlugApi.requestPlugVersion(sn).map(data -> new JSONObject(data).getString("version"));
    }

    /**
     * Strips the prefix and writes the result back onto the plug object, so it carries the version
     * later; the report reply is what becomes UpgradeInfo.
     */
    public final Publisher<String> getCurrentVersion(String data) throws Exception {
        version = SmartPlugApi.stripVersionPrefix(data);
        if (smartPlug != null) {
            smartPlug.setVersion(version);
        }
        return SmartPlugApi.reportPlugVersion(sn, version);
    }

    /**
     * Example: offered "2.1" with latestVersion "2.1" hides the mark; with latestVersion empty it
     * is shown.
     */
    public final void fetchVersion(UpgradeInfo info) throws Exception {
        upgradeInfo = info;
        currentVersionText.setText(version);
        // The new-version mark is shown only for an upgrade version not opened before.
        hasNewVersionIcon.setVisibility(upgradeInfo != null && upgradeInfo.isSuccess()
                && upgradeInfo.isUpgrade() && !TextUtils.isEmpty(upgradeInfo.getVersion())
                && !upgradeInfo.getVersion().equals(latestVersion) ? View.VISIBLE : View.GONE);
        LoadingView.hideLoadingView(rootView);
    }

    public final void onUpgradeInfoError(Throwable throwable) throws Exception {
        // Any error hides the version row, so the upgrade screen cannot be opened from here.
        aboutSocketView.setVisibility(View.GONE);
        LoadingView.hideLoadingView(rootView);
    }

    /**
     * The first matching model check wins; a null plug or no match gives the generic icon.
     */
    private int getSocketIcon() {
        return smartPlug == null ? R.drawable.smart_socket_about
                : smartPlug.isSmartPlugC1ProModel() ? R.drawable.icon_socket_about_c1_pro
                : smartPlug.isSmartPlugC2Model() ? R.drawable.icon_socket_about_c2
                : smartPlug.isSmartPlugC4Model() ? R.drawable.icon_socket_about_c4
                : smartPlug.isUSSmartPlug() ? R.drawable.icon_socket_about_c2_us
                : smartPlug.isEUSmartPlug() ? R.drawable.icon_socket_about_c2_eu
                : smartPlug.isJPSmartPlug() ? R.drawable.icon_socket_about_c2_jp
                : R.drawable.smart_socket_about;
    }

    /**
     * The setting reply is turned into SimInfoEntity by flatMap, so a parse error reaches
     * onSimInfoError.
     */
    public final void loadSimInfo() {
        Disposable disposable = SmartPlugApi.requestPlugSetting(sn)
                .flatMap(SmartPlugJsonParser::parseSimInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showSimInfo, this::onSimInfoError);
        getDisposableList().add(disposable);
    }

    public final void showSimInfo(SimInfoEntity entity) throws Exception {
        simInfoView.setVisibility(View.VISIBLE);
        iccidText.setText(entity.getIccid());
        // The renewal end time is shown as a slash-separated date.
        expireTimeText.setText(DateTimeUtils.formatDateSlash(entity.getRenewalEndTime()));
    }

    public final void onSimInfoError(Throwable throwable) throws Exception {
        // Any failure hides the SIM section; the message is logged only when a throwable is given.
        simInfoView.setVisibility(View.GONE);
        if (throwable != null) {
            AppLog.info(AppLog.tag, "getSimInfo err >>>>" + throwable.getLocalizedMessage());
        }
    }
}

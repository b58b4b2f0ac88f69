/*
 * Shows this phone's screen-projection identification code and password, lets the user copy the
 * code, scan to cast, and choose how often the password is refreshed. The view is inflated once
 * and reused. Building it registers a ScreenMirrorManager listener, fetches an optional tip from
 * the server, and requests the code through ScreenProjectionUtils; the callback saves the code and
 * password with SPUtils and displays them. The saved refresh type (1 never, 2 daily, 3 after
 * leaving remote control) decides whether the password is regenerated at start-up or reloaded from
 * preferences on resume and on plugin disconnect. onDestroy disposes the tip request and
 * unregisters the mirror listener.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.dialog.RefreshIntervalDialog;
import com.brivatia.sunlogin.interfaces.OnScreenMirrorListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.ui.discover.CastingScreen;
import com.brivatia.sunlogin.ui.more.TabMoreScanUI;
import com.brivatia.sunlogin.util.BrandSupportUtils;
import com.brivatia.sunlogin.util.MiteBexDataUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.MacUtils;
import com.brivatia.sunlogin.util.PhoneInfo;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ScreenProjectionUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * Acts as its own click, refresh-dialog and mirror listener, so button taps, dialog choices and
 * plugin events all arrive on this instance.
 */
public class MoreScreenProjection extends FragmentUI implements View.OnClickListener, RefreshIntervalDialog.OnRefreshTypeListener, OnScreenMirrorListener {
    private static final String TIPS = "tips";
    private RemoteClientJNI mJNI;
    private TextView tvIdentificationCode;
    private TextView tvVerificationCode;
    private ScreenProjectionUtils screenProjectionUtils;
    private Main mActivity;
    private TextView refresh_interval;
    private RefreshIntervalDialog refreshIntervalDialog;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, the minimum gap between daily
     * password regenerations.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Assigned only in the prepareGetMiteBex callback; while it is still empty the copy button has
     * no effect.
     */
    private String projectionCode;
    private View mView;
    private TextView tvMobileScreenTip;
    /**
     * Kept so onDestroy can dispose the tip request if the fragment is destroyed before the
     * response arrives.
     */
    private Disposable screenTipDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring run only on the first onCreateView; later calls return the cached
        // view, so listeners are not registered twice and the code request is not sent again.
        if(mView == null) {
            mView = inflater.inflate(R.layout.more_screen_projection, container, false);
            initView(mView);
            initListener();
        }
        return mView;
    }

    private void initView(View view) {
        mView = view;
        // The JNI handle comes from the shared ScreenMirrorManager and must be set before
        // requestScreenProjection passes it to prepareGetMiteBex.
        mJNI = ScreenMirrorManager.getInstance().getRemoteClientJNI(getActivity());
        ScreenMirrorManager.getInstance().initScreenProjectionListener(getActivity());
        TextView headtitleTv = view.findViewById(R.id.g_headtitle_title_textview);
        headtitleTv.setText(R.string.projection);
        tvIdentificationCode = view.findViewById(R.id.tv_identification_code);
        tvVerificationCode = view.findViewById(R.id.tv_verification_code);
        refresh_interval = view.findViewById(R.id.refresh_interval);
        tvMobileScreenTip = view.findViewById(R.id.tv_mobile_screen_tip);
        // Paired with removeScreenMirrorListener in onDestroy; the plugin connect and disconnect
        // callbacks below only fire while this registration is in place.
        ScreenMirrorManager.getInstance().addScreenMirrorListener(this);
        getScreenProjectionTip();
    }

    private void initListener() {
        mView.findViewById(R.id.ll_scan).setOnClickListener(this);
        mView.findViewById(R.id.iv_projection_copy).setOnClickListener(this);
        refresh_interval.setOnClickListener(this);
        // Runs last because requestScreenProjection writes to the text views that initView looked
        // up.
        initScreenProjection();
    }

    private void getScreenProjectionTip() {
        screenTipDisposable = RequestServerUtils
                .getMobileScreenTip()
                .compose(Subscribe.switchSchedulers())
                .subscribe(jsonStr -> {
                    // The tip appears only when code is 0, the data object has a tips key and the
                    // value is non-empty; otherwise the tip view keeps its layout visibility.
                    // Exceptions thrown while parsing here are routed by RxJava to the
                    // DefaultErrorConsumer.
                    JSONObject allJson = new JSONObject(jsonStr);
                    int code = allJson.getInt("code");
                    if (code == 0) {
                        JSONObject dataInfo = JSONUtils.getDataInfo(allJson);
                        if (dataInfo.has(TIPS)) {
                            String tips = (String) dataInfo.get(TIPS);
                            if (!TextUtils.isEmpty(tips)) {
                                tvMobileScreenTip.setText(tips);
                                tvMobileScreenTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new DefaultErrorConsumer());
    }

    @Override
    public void onItemPluginConnectedListener() {
        // 插件已连接
        if(ScreenMirrorManager.getInstance().isRequestPermission) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("back_cast_screen", true);
            startFragment(CastingScreen.class, bundle, BrandSupportUtils.isXiaomi12Series());
        }
    }

    /**
     * 初始化投屏
     */
    private void initScreenProjection() {
        mActivity = (Main) getActivity();
        screenProjectionUtils = ScreenMirrorManager.getInstance().getScreenProjectionUtils();
        requestScreenProjection();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_scan) {
            StatisticUtil.sendSensorEvent("手机投屏", "手机投屏_扫码投屏");
            boolean screenProjection = ScreenMirrorManager.getInstance().isScreenProjection();
            // If projection is already running, the scan entry goes straight to the casting
            // screen; otherwise the scanner opens with screen_projection_prepare set.
            if (screenProjection) {
                startFragment(CastingScreen.class, null, true);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("screen_projection_prepare", true);
                startFragment(TabMoreScanUI.class, bundle, false);
            }
        } else if (id == R.id.iv_projection_copy) {
            // Copying does nothing until a code has arrived from prepareGetMiteBex.
            if (!TextUtils.isEmpty(projectionCode)) {
                UIUtils.CopyClip(projectionCode, getActivity());
                StatisticUtil.sendSensorEvent("手机投屏", "手机投屏_识别码_复制");
            }
        } else if (id == R.id.refresh_interval) {
            //设置刷新密码周期
            if (refreshIntervalDialog == null) {
                // Built once and reused; its three options call back into onFirstTypeClick,
                // onSecondTypeClick and onThirdTypeClick, which set refresh types 1, 2 and 3.
                refreshIntervalDialog = new RefreshIntervalDialog(getActivity());
                refreshIntervalDialog.buildFirstTypeInfo(R.string.remote_help_never_refresh)
                        .buildSecondTypeInfo(R.string.remote_help_refresh_every_day)
                        .buildThirdTypeInfo(R.string.remote_help_refresh_mirror_after)
                        .setOnRefreshTypeListener(this);
            }
            refreshIntervalDialog.show();
        }
        // Runs after every branch, including a copy tap while no code has arrived.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 初始化请求投屏码
     */
    private void requestScreenProjection() {
        String deviceName = PhoneInfo.getPhoneInfo();
        String deviceMac = MacUtils.getRandomMacAddress(mActivity);
        String cpuInfo = PhoneInfo.getCpuName();
        String totalMemory = PhoneInfo.getTotalMemory(mActivity);
        String appVersion = PhoneInfo.getAppVersion(mActivity);
        String sysVersion = PhoneInfo.getOSVersion();
        String language = LanguageUtils.getLang();
        // The device details bundled here are sent with the code request.
        ClientInfoBean clientInfoBean = new ClientInfoBean(deviceName, deviceMac, cpuInfo, totalMemory, appVersion, sysVersion, language);
        String currentMiteBex = SPUtils.getString("APP_SCREEN_PROJECTION_CODE", "", getActivity());
        String currentPassword = SPUtils.getString("APP_SCREEN_PROJECTION_PW", "", getActivity());
        // With nothing saved, the type defaults to 3 and saveTime to -1, so type 2 with no saved
        // time gives a gap of at least one day and a new password.
        int type = SPUtils.getInt("REFRESH_MIRROR_UPDATE_TYPE", 3, getActivity());
        long saveTime = SPUtils.getLong("REFRESH_MIRROR_TIME", -1, getActivity());
        // setRefreshType also writes the type back, so the default 3 is persisted on the first
        // run.
        setRefreshType(type);
        if (type == 2) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: saved at 1,000,000 ms and now 87,400,000 ms gives a gap of 86,400,000,
            // exactly ONE_DAY, so a new password is generated; one millisecond earlier, the stored
            // password is kept.
            if ((currentTimeMillis - saveTime) >= ONE_DAY) {
                //一天后自动刷新投屏密码
                currentPassword = MiteBexDataUtils.generateRandom(4);
                // Only the password is replaced. The saved time changes only on regeneration, so
                // the day is counted from the last new password.
                SPUtils.putLong("REFRESH_MIRROR_TIME", currentTimeMillis, getActivity());
            }
        }
        LogUtil.i("miteBex", "currentMiteBex---" + currentMiteBex);
        // The password must be set before prepareGetMiteBex so the request carries the current or
        // regenerated one. The stored code ("" on first run) is passed along.
        screenProjectionUtils.setMiteBexPwd(currentPassword);
        screenProjectionUtils.prepareGetMiteBex(mJNI, clientInfoBean, (miteBex, password) -> {
            //移除上一次监听
            screenProjectionUtils.removeOnMiteBexListener();
            // 保存请求投屏码和投屏密码
            SPUtils.putString("APP_SCREEN_PROJECTION_CODE", miteBex, getActivity());
            SPUtils.putString("APP_SCREEN_PROJECTION_PW", password, getActivity());
            projectionCode = miteBex;
            // Only the code is spaced out by UIUtils.getSpaceString; the password is shown as
            // returned.
            tvIdentificationCode.setText(UIUtils.getSpaceString(miteBex));
            tvVerificationCode.setText(password);
        }, currentMiteBex);
    }

    //不自动刷新
    @Override
    public void onFirstTypeClick() {
        setRefreshType(1);
    }

    //每天刷新
    @Override
    public void onSecondTypeClick() {
        setRefreshType(2);
    }

    //退出远控后自动刷新
    @Override
    public void onThirdTypeClick() {
        setRefreshType(3);
    }

    /**
     * 设置投屏密码刷新周期
     * 刷新方式：1  不自动刷新 2 每天刷新 3 关闭远控后刷新
     */
    private void setRefreshType(int type) {
        // A type outside 1 to 3 leaves the label unchanged but is still saved.
        if (type == 1) {
            refresh_interval.setText(R.string.remote_help_never_refresh);
        } else if (type == 2) {
            refresh_interval.setText(R.string.remote_help_refresh_every_day);
        } else if (type == 3) {
            refresh_interval.setText(R.string.remote_help_refresh_mirror_after);
        }
        // Every call saves the type, including the call from requestScreenProjection that only
        // restores the saved value.
        SPUtils.putInt("REFRESH_MIRROR_UPDATE_TYPE", type, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPassword();
    }

    /**
     * 刷新投屏密码，退出投屏刷新类型为刷新投屏密码
     */
    private void refreshPassword() {
        int type = SPUtils.getInt("REFRESH_MIRROR_UPDATE_TYPE", 3, getActivity());
        // Only type 3 reloads the stored password; types 1 and 2 keep whatever the label shows.
        // The null check covers a call made before initView has found the view.
        if (type == 3) {
            String projectionPw = SPUtils.getString("APP_SCREEN_PROJECTION_PW", "", getActivity());
            if (tvVerificationCode != null) {
                tvVerificationCode.setText(projectionPw);
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemPluginDisconnectedListener() {
        // A plugin disconnect goes through the same type-3 reload that onResume uses.
        refreshPassword();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the tip subscription and the listener registration made in initView.
        Subscribe.disposable(screenTipDisposable);
        ScreenMirrorManager.getInstance().removeScreenMirrorListener(this);
    }
}

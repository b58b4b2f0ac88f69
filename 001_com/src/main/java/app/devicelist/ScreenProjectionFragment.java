/*
 * Shows this phone's screen-mirroring identification code and verification code, and lets the user
 * choose how often the password changes. On the first onCreateView, initView looks up the views,
 * gets the shared remote client from MirrorController, registers this fragment as a mirror
 * listener and fetches tips. initListener then wires the clicks and calls initManagers, which
 * fetches the plugin manager and runs requestProjectionCode. That request sends device details
 * plus the stored code and password, and its callback, onCodeReceived, saves the returned pair to
 * MMKV and displays it. The refresh mode (1 never, 2 daily, 3 after connection) is kept in MMKV
 * and read again on each resume.
 */
package app.devicelist;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.discovery.CastScreenFragment;
import app.dialog.RefreshIntervalDialog;
import app.ixrolin.MirrorController;
import app.fragment.BaseFragment;
import app.listener.NavigationListener;
import app.parser.JsonRequests;
import rx.support.LogErrorConsumer;
import app.ui.ScanFragment;
import app.util.AnalyticsHelper;
import app.util.ApiClient;
import app.util.AppLog;
import app.util.DeviceBrand;
import app.util.DeviceInfo;
import app.util.LocaleUtils;
import app.util.MmkvPreferences;
import app.util.NetworkInfo2;
import app.util.ProjectionClient;
import app.util.RxUtils;
import app.util.StringUtil;
import app.util.VersionUtils;
import app.util.ViewUtils;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

/**
 * 手机投屏主页面
 * 1.请求服务端分配识别码、验证码
 * 2.监听是否有客户端连接
 */
public class ScreenProjectionFragment extends BaseFragment implements View.OnClickListener,
        RefreshIntervalDialog.OnTypeClickListener, NavigationListener{

    public static final String TIPS_KEY = "tips";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms is the minimum gap before daily mode generates a new
     * password.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;


    public Main mainActivity;
    public View rootView;
    public TextView identificationCodeView;
    public TextView verificationCodeView;
    public TextView refreshIntervalView;
    public TextView mobileScreenTipView;
    public RefreshIntervalDialog helpDialog;
    /**
     * Holds the raw code from the latest onCodeReceived and is used for copying, while the view
     * shows a formatted version.
     */
    public String miteBex;
    public Disposable tipsSubscription;
    public ProjectionClient projectionManager;
    public RemoteClientJNI remoteClient;

    /**
     * This must run after initView, because it uses refreshIntervalView and initManagers ends in
     * setRefreshMode on that view.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initListener() {
        rootView.findViewById(R.id.ll_scan).setOnClickListener(this);
        rootView.findViewById(R.id.iv_projection_copy).setOnClickListener(this);
        refreshIntervalView.setOnClickListener(this);
        initManagers();

    }

    private void initView(View view) {
        rootView = view;
        // 获取统一的RemoteClientJNI实例
        remoteClient = MirrorController.getInstance().getRemoteClient(getActivity());
        MirrorController.getInstance().connectPlugin(getActivity());
        TextView titleTextView = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(R.string.projection);
        identificationCodeView = rootView.findViewById(R.id.tv_identification_code);
        verificationCodeView = rootView.findViewById(R.id.tv_verification_code);
        refreshIntervalView = rootView.findViewById(R.id.refresh_interval);
        mobileScreenTipView = rootView.findViewById(R.id.tv_mobile_screen_tip);

        MirrorController.getInstance().addScreenMirrorListener(this);

        subscribeTips();
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onPrevious() {
        // The callback only acts while capture is running and is ignored otherwise.
        if (MirrorController.getInstance().captureRunning) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("back_cast_screen", true);
            // Whether the back stack is cleared when CastScreenFragment opens depends on the
            // device brand check and the API level.
            boolean clearStack = DeviceBrand.isXiaomiOrRedmiNewApi() || VersionUtils.isNewApiLevel();
            startFragment(CastScreenFragment.class, bundle, clearStack);
        }
    }

    @Override
    public void onNext() {
        refreshPassword();
    }

    @Override
    public void onCancel() {

    }

    @Override
    @SensorsDataInstrumented
    @SuppressWarnings("ConstantConditions")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_scan) {
            AnalyticsHelper.recordKeyValue("手机投屏", "手机投屏_扫码投屏");
            // An active mirror goes straight to CastScreenFragment and clears the stack; otherwise
            // the scan page opens with a flag marking it as projection preparation.
            if (MirrorController.getInstance().isScreenMirroring()) {
                startFragment(CastScreenFragment.class, null, true);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("screen_projection_prepare", true);
                startFragment(ScanFragment.class, bundle, false);
            }
        } else if (id == R.id.iv_projection_copy) {
            // miteBex stays null until onCodeReceived runs, so copying is skipped before a code
            // arrives.
            if (!TextUtils.isEmpty(miteBex)) {
                ViewUtils.copyTextWithToast(miteBex, getActivity());
                AnalyticsHelper.recordKeyValue("手机投屏", "手机投屏_识别码_复制");
            }
        } else if (id == R.id.refresh_interval) {
            // The dialog is built on the first tap and reused afterwards; its three options call
            // onFirstTypeClick, onSecondTypeClick and onThirdTypeClick, which map to modes 1, 2
            // and 3.
            if (helpDialog == null) {
                helpDialog = new RefreshIntervalDialog(getActivity());
                helpDialog.setFirstText(R.string.remote_help_never_refresh)
                        .setSecondText(R.string.remote_help_refresh_every_day)
                        .setThirdText(R.string.remote_help_refresh_mirror_after)
                        .setListener(this);
            }
            helpDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is cached, initView and initListener, and with them the code request,
        // run only once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.more_screen_projection, container, false);
            initView(rootView);
            initListener();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 只取消Fragment级别的订阅
        RxUtils.disposeAll(tipsSubscription);
        // 清理Manager注册的监听器
        MirrorController.getInstance().removeScreenMirrorListener(this);
        // projectionManager is set only in initManagers, so it can still be null here.
        if (projectionManager != null) {
            projectionManager.clearConnectCallback();
        }
    }

    @Override
    public void onFirstTypeClick() {
        // Choosing a mode only saves it and updates the label; the new mode takes effect at the
        // next requestProjectionCode.
        setRefreshMode(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user returns to the page in mode 3, the stored password is shown again.
        refreshPassword();
    }

    @Override
    public void onSecondTypeClick() {
        setRefreshMode(2);
    }

    @Override
    public void onThirdTypeClick() {
        setRefreshMode(3);
    }

    /**
     * 提示语
     */
    public final void subscribeTips() {
        tipsSubscription = ApiClient.fetchLangConfig()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe((response -> showTips(response)), new LogErrorConsumer());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void initManagers() {
        mainActivity = (Main) getActivity();
        projectionManager = MirrorController.getInstance().getPluginManager();
        // 启动连接服务
        requestProjectionCode();
    }

    public final void showTips(String response) throws Exception {
        final JSONObject jsonObject = new JSONObject(response);
        // A nonzero code, or tips that are missing or empty, leaves the tip view untouched, so it
        // keeps its layout-defined visibility.
        if (jsonObject.getInt("code") == 0) {
            JSONObject dataObject = JsonRequests.getDataObject(jsonObject);
            if (dataObject.has(TIPS_KEY)) {
                String tips = (String) dataObject.get(TIPS_KEY);
                if (!TextUtils.isEmpty(tips)) {
                    mobileScreenTipView.setText(tips);
                    mobileScreenTipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void onCodeReceived(String code, String password) {
        projectionManager.clearConnectCallback();
        // Saving both values lets the next requestProjectionCode reuse them as the current code
        // and password.
        MmkvPreferences.putString2("APP_SCREEN_PROJECTION_CODE", code, getActivity());
        MmkvPreferences.putString2("APP_SCREEN_PROJECTION_PW", password, getActivity());
        miteBex = code;
        // The displayed text is reformatted with formatPhoneNumber, while miteBex keeps the raw
        // code for copying.
        String format = ViewUtils.formatPhoneNumber(code);
        identificationCodeView.setText(format);
        verificationCodeView.setText(password);
    }

    /**
     * 刷新显示的mirror密码
     */
    public final void refreshPassword() {
        int type = MmkvPreferences.getInt2("REFRESH_MIRROR_UPDATE_TYPE", 3, getActivity());
        // Only mode 3, which is also the default when nothing is stored, copies the saved password
        // into the view; modes 1 and 2 leave it as is. The null check covers calls made before
        // initView has found the view.
        if (type == 3) {
            String psd = MmkvPreferences.getString2("APP_SCREEN_PROJECTION_PW", "", getActivity());
            if (verificationCodeView != null) {
                verificationCodeView.setText(psd);
            }
        }
    }

    /**
     * 获取FastCode流程
     * 1. 获取设备信息、ID等
     * 2. 设置密码
     * 3. 启动连接
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void requestProjectionCode() {
        String model = DeviceInfo.getDeviceModel();
        String uniqueID = NetworkInfo2.getOrCreateUniqueId(mainActivity);
        String cpuInfo = DeviceInfo.getCpuHardware();
        String ram = DeviceInfo.getTotalMemoryMb(mainActivity);
        String version = DeviceInfo.getAppVersionName(mainActivity);
        String the_system = DeviceInfo.getAndroidVersion();
        String language = LocaleUtils.getAppLocale();
        
        ClientInfoBean clientInfoBean = new ClientInfoBean(model, uniqueID, cpuInfo, ram, version, the_system, language);
        // 本地保存的密码
        String currentMiteBex = MmkvPreferences.getString2("APP_SCREEN_PROJECTION_CODE", "",
                getActivity());
        String currentPassword = MmkvPreferences.getString2("APP_SCREEN_PROJECTION_PW", "",
                getActivity());
        int refreshType = MmkvPreferences.getInt2("REFRESH_MIRROR_UPDATE_TYPE", 3, getActivity());
        long refreshTime = MmkvPreferences.getLong2("REFRESH_MIRROR_TIME", -1, getActivity());
        // This relabels the refresh view and writes the same type back to MMKV.
        setRefreshMode(refreshType);
        // With no saved time, the default −1 makes the gap always at least a day, so the first run
        // in daily mode makes a new password. Example: a password saved at 10:00 and checked at
        // 09:00 the next day gives a gap of 82,800,000 ms, which is below 86,400,000, so the
        // stored password is kept.
        if (refreshType == 2) { //每天刷新
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - refreshTime >= ONE_DAY_MILLIS) { //超过一天
                // The new four-digit password is not saved here; only onCodeReceived writes the
                // password to MMKV, whereas the refresh time is saved right away.
                currentPassword = StringUtil.randomDigits(4);
                MmkvPreferences.putLong2("REFRESH_MIRROR_TIME", currentTimeMillis, getActivity());
            }
        }
        AppLog.info("miteBex", "currentMiteBex---" + currentMiteBex);
        projectionManager.setFastPassword(currentPassword);
        // The stored code is passed along, and the callback hands the returned code and password
        // to onCodeReceived.
        projectionManager.startProjectionWithPassword(remoteClient, clientInfoBean, (code, password) -> {
            onCodeReceived(code, password);
        }, currentMiteBex);
    }

    public final void setRefreshMode(int type) {
        if (type == 1) { //永不刷新
            refreshIntervalView.setText(R.string.remote_help_never_refresh);
        } else if (type == 2) { //每天刷新
            refreshIntervalView.setText(R.string.remote_help_refresh_every_day);
        } else if (type == 3) { //连接后刷新
            refreshIntervalView.setText(R.string.remote_help_refresh_mirror_after);
        }
        // The type is saved even when it is not 1, 2 or 3, and in that case the label is left
        // unchanged.
        MmkvPreferences.putInt2("REFRESH_MIRROR_UPDATE_TYPE", type, getActivity());
    }
}

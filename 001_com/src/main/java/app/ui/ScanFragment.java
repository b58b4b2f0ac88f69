/*
 * Hosts a camera scanner for QR and DataMatrix codes and routes each decoded string to a matching
 * flow: screen casting, client or web login, device setup, promotional pages, or credit, ad and
 * other account actions. The preview view is built lazily once camera permission succeeds. It is
 * then paused, resumed, stopped and destroyed alongside the fragment lifecycle, gated by
 * previewAttached and destroyed. Camera frames arrive through resultCallback, and picked images
 * arrive through onActivityResult, decodeImageUri and messageHandler; both paths pause scanning
 * and then call handleScanResult. Network steps run as Rx subscriptions kept in fields, show the
 * loading dialog, and on failure call onScanTimeout, which restarts scanning.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.brivatia.imgchoose.ImageChooseActivity;
import com.brivatia.imgchoose.bean.ImageBean;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.IxroLinBean;
import com.brivatia.sunlogin.bean.LoginPrepareParams;
import com.brivatia.sunlogin.bean.SaveCreditBean;
import com.brivatia.sunlogin.bean.ViewAdBean;
import com.brivatia.sunlogin.bean.scan.ClientScanLoginBean;
import com.brivatia.sunlogin.widget.ScanViewFinderView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.brivatia.imgchoose.ImageSelector;

import app.bluetooth.SimActivationFragment;

import app.net.DnsCache;

import app.util.AppLog;

import app.util.CameraHelper;
import app.util.CreditAuthManager;
import app.util.AnalyticsHelper;
import app.util.DeviceInfo2;
import app.util.FreeRemoteLimitManage;
import app.util.HostConfig;
import app.util.ImageBeanLoader;
import app.util.NotificationHelper2;
import app.util.PermissionUtils;
import app.util.RxUtils;
import app.util.ScanLoginUtils;
import app.util.StoragePermissionErrorHandler;
import app.util.SunloginApi;
import app.util.TokenManager;
import app.util.VersionUtils;
import app.util.ViewUtils;

import app.fragment.BaseFragment;

import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;

import app.listener.LoadCallback;

import app.parser.JsonRequests;

import app.ixrolin.IxroLinController;
import app.ixrolin.MirrorController;
import app.ixrolin.SessionState;

import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;

import app.host.AddStickFragment;

import app.discovery.CastScreenFragment;

import app.mvp.SimpleWebFragment;

import app.socket.setnetwork.SmartSocketAddFragment;

import popup.GuidePopup2;
import popup.QrResultPopup;

import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

import io.reactivex.disposables.Disposable;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import com.brivatia.sunlogin.camera.CameraUserCallBack;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 扫描UI
 */

public class ScanFragment extends BaseFragment implements View.OnClickListener, QrResultPopup.OnRescanListener, GuidePopup2.OnSkipListener, LoadingDialog.OnTimeoutListener {
    public static final String TAG = ScanFragment.class.getSimpleName();
    /**
     * Inflated once and kept across view re-creation; onCreateView returns this same instance each
     * time.
     */
    public ViewGroup rootView;
    public ScanViewFinderView scanViewFinder;
    public FrameLayout previewContainer;
    public GuidePopup2 scanGuidePopup;
    public LoadingDialog loadingDialog;
    /**
     * Built only inside createPreview, which runs from a posted runnable, so it stays null until
     * the first preview build; the lifecycle callbacks check previewAttached before touching it.
     */
    public RemoteView remoteView;
    /**
     * The scan, auth and login requests are stored here so onDestroy can dispose them.
     */
    public Disposable subscriptionScan, subscriptionAuth, subscriptionLogin, subscriptionExtra;
    public QrResultPopup rescanPopup;
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_ADDR_IP = "addrip";
    public static final String KEY_SESSION = "session";
    public static final String KEY_OVERSEAS = "overseas";
    public static final String VALUE_TRUE = "1";
    /**
     * Read from the arguments under KEY_SCAN_TYPE with default 0, and only passed on to the guide
     * popup.
     */
    public int scanType = 0;
    /**
     * What codes for messageHandler: decodeImageUri sends SUCCESS with the decoded text in obj, or
     * ERROR when decoding fails.
     */
    public static final int MSG_DECODE_SUCCESS = 1;
    public static final int MSG_DECODE_ERROR = 2;
    public static final String KEY_MITEBEX_LOCAL = "mitebex_local";
    public static final String KEY_SCAN_TYPE = "SCAN_TYPE"; // 扫描码类型
    public static final String KEY_SCAN_RESULT = "SCAN_RESULT"; // 扫描结果
    public static final String KEY_TAB_MORE_SCAN_RESULT = "TAB_MORE_SCAN_RESULT";
    public static final String SCAN_UI_NAME = "TabMoreScanUI"; // 扫描UI名称
    /**
     * Request code for the system document picker; the in-app selector uses the literal 100, and
     * onActivityResult tells the two apart by these codes.
     */
    public static final int REQUEST_PICK_IMAGE = 4;
    public boolean screenProjectionPrepare; //是否来自投屏准备
    public Handler messageHandler;
    public boolean pendingPermissionCheck; //是否有待处理的相机权限检查
    public boolean startOnResume; //是否在Fragment恢复时启动扫描
    public boolean previewAttached; //预览界面是否已附加
    public boolean destroyed; //Fragment是否已销毁
    public Bundle savedState; //保存的Fragment状态
    public boolean scanFromActive;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because the preview is built later, in createPreview, and needs the saved state at
        // that point.
        savedState = savedInstanceState;
        // Missing arguments leave both flags false and scanType at 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            screenProjectionPrepare = arguments.getBoolean("screen_projection_prepare");
            scanFromActive = arguments.getBoolean("scan_from_active");
            scanType = arguments.getInt(KEY_SCAN_TYPE, 0);
        }
        // Created here, on the main thread during onCreate, so the no-argument Handler binds to
        // that thread's looper.
        initMessageHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view when the fragment comes back from the back stack, so views,
        // listeners and the loading dialog are set up only once.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.tabmore_scan_ui, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        // Tells the first onResume after inflation to request camera permission; onResume then
        // clears it, so later resumes skip the request.
        pendingPermissionCheck = true;
        previewContainer = rootView.findViewById(R.id.fl_scan);
        scanViewFinder = rootView.findViewById(R.id.scan_view);
        // 处理返回键点击事件
        rootView.findViewById(R.id.back).setOnClickListener(this);
        // 处理扫码提示图标点击事件
        rootView.findViewById(R.id.iv_scan_guide).setOnClickListener(this);
        // 处理打开相册点击事件
        rootView.findViewById(R.id.iv_scan_pic).setOnClickListener(this);
        // Customised package configurations hide the guide icon, so the guide popup cannot be
        // opened from there.
        if (getPackageConfig().isCustomed()) {
            rootView.findViewById(R.id.iv_scan_guide).setVisibility(View.GONE);
        }

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTipTextRes(R.string.loading);
    }

    @SuppressLint("HandlerLeak")
    public final void initMessageHandler() {
        // Receives the outcome of an image decode. SUCCESS with non-empty text pauses scanning and
        // dispatches the text like a camera result. Empty text or ERROR only shows a not-found
        // toast.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_DECODE_SUCCESS:
                        String scanResult = (String) msg.obj;
                        if (!TextUtils.isEmpty(scanResult)) {
                            // 处理扫码结果
                            pauseScanning();
                            handleScanResult(scanResult);
                        } else {
                            // 未获取到扫码结果
                            showToast(R.string.qr_decode_not_found);
                        }
                        break;
                    case MSG_DECODE_ERROR:
                        // 未获取到扫码结果
                        showToast(R.string.qr_decode_not_found);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the view after onStop stopped it; before the first preview build this step is
        // skipped.
        if (previewAttached) {
            ScanLoginUtils.startView(remoteView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置状态栏为字体颜色为深色
        setLightMode();
        // Posted so the permission check runs after onResume returns rather than inside it.
        if (pendingPermissionCheck) {
            getMainHandler().post(this::requestCameraPermission);
        }
        // startOnResume becomes true on the first startScanning call, so each later resume
        // restarts the preview without asking for permission again.
        if (startOnResume) {
            startScanning();
        }
        pendingPermissionCheck = false;
    }

    /**
     * Success starts scanning. Failure shows a dialog whose only button goes through
     * onBackPressed.
     */
    public final void requestCameraPermission() {
        CameraHelper.checkCameraPermission(getActivity(), new CameraUserCallBack() {
            @Override
            public void onError() {
                showCameraErrorDialog(getActivity());
            }

            @Override
            public void onSuccess() {
                startScanning();
            }
        });
    }

    /**
     * The first call schedules the preview build and later calls only resume it. The destroyed
     * flag keeps a late permission callback from building a preview after onDestroy.
     */
    public final void startScanning() {
        startOnResume = true;
        scanViewFinder.startAnimation();
        if (previewAttached) {
            ScanLoginUtils.resumeView(remoteView);
        }
        // 启动相机预览
        if (!previewAttached && !destroyed) {
            startPreview(previewContainer, savedState);
            // Set right away although the view is built in a posted runnable, so a second call
            // before that runnable runs will not schedule a second build.
            previewAttached = true;
        }
    }

    /**
     * Leaves the preview paused but still attached; the next startScanning, including the one from
     * onResume, resumes it.
     */
    public final void pauseScanning() {
        if (scanViewFinder != null) {
            scanViewFinder.stopAnimation();
        }
        if (previewAttached) {
            ScanLoginUtils.pauseView(remoteView);
        }
    }

    @Override
    public void onPause() {
        // Scanning, the status bar mode and the guide popup are reset on every pause; a later
        // onResume restores the first two.
        pauseScanning();
        setDefaultMode();
        dismissScanGuide();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stops the view but leaves previewAttached true, so onStart restarts it.
        if (previewAttached) {
            ScanLoginUtils.stopView(remoteView);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the teardown so a pending startScanning cannot build a new preview.
        destroyed = true;
        if (previewAttached) {
            ScanLoginUtils.destroyView(remoteView);
        }
        dismissScanGuide();
        dismissDialog();
        // Only these three request fields are disposed here; the ad notification subscription goes
        // to the base class's disposable list instead.
        RxUtils.disposeAll(subscriptionScan, subscriptionAuth, subscriptionLogin);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // 处理返回键点击事件
            onBackPressed();
        } else if (id == R.id.iv_scan_guide) {
            // 处理点击扫码提示图标事件
            AnalyticsHelper.recordEvent(getActivity(), "_more_scan_guide");
            // Created lazily with scanType and reused on later clicks.
            if (scanGuidePopup == null) {
                scanGuidePopup = new GuidePopup2(getActivity(), scanType);
                scanGuidePopup.setOnSkipListener(this);
            }
            scanGuidePopup.showAtAnchor(rootView);
        } else if (id == R.id.iv_scan_pic) {
            // 处理打开相册点击事件
            if (VersionUtils.isAndroidQOrAbove()) {
                // On Android Q and above the system document picker opens directly, with no
                // storage permission request.
                openGalleryIntent();
            } else {
                // Older versions request read and write storage first; only after a grant does
                // openImagePicker start the in-app selector.
                RxUtils.subscribeMainWithError(
                        PermissionUtils.requestPermissionsCompat(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"),
                        this::openImagePicker,
                        new StoragePermissionErrorHandler(getActivity(), false));
            }
        }
        // Runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void openImagePicker(String s) throws Exception {
        // Picks a single image with cropping allowed, under request code 100, which
        // onActivityResult matches; the permission result string is ignored.
        ImageSelector.builder().setSingle(true).setSupportCrop(true)
                .setImgLoader(new ImageBeanLoader()).start(getActivity(), 100);
    }

    public final void openGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Started through the activity with REQUEST_PICK_IMAGE rather than through the fragment.
        getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes one layer at a time: the rescan popup first, then the guide popup, and only
        // then does it pause and leave. The event is always reported as handled.
        if (rescanPopup != null && rescanPopup.isShowing()) {
            rescanPopup.dismiss();
            return true;
        }
        if (scanGuidePopup != null && scanGuidePopup.isShowing()) {
            scanGuidePopup.dismiss();
            return true;
        }
        pauseScanning();
        backFragment();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (scanGuidePopup != null && scanGuidePopup.isShowing()) {
            scanGuidePopup.updateForConfiguration(newConfig);
        }
        if (rescanPopup != null && rescanPopup.isShowing()) {
            rescanPopup.updateForConfiguration(newConfig);
        }
        // The bounding box is only set when the RemoteView is built. On large screens the view is
        // therefore torn down in pause, stop and destroy order, removed, and rebuilt from the
        // finder's current rectangle.
        if (DeviceInfo2.isLargeScreen(getActivity()) && previewAttached) {
            ScanLoginUtils.pauseView(remoteView);
            ScanLoginUtils.stopView(remoteView);
            ScanLoginUtils.destroyView(remoteView);
            previewContainer.removeAllViews();
            startPreview(previewContainer, savedState);
        }
    }


    public final void startPreview(FrameLayout previewContainer, Bundle savedInstanceState) {
        // Deferred through the finder view's queue, so the rectangle read in createPreview is
        // taken after the current step rather than during it.
        scanViewFinder.post(() -> createPreview(savedInstanceState, previewContainer));
    }

    public final void createPreview(Bundle savedInstanceState, FrameLayout previewContainer) {
        // 初始化预览View
        Rect rect = scanViewFinder.getPreviewRect();
        // The finder's rectangle limits the scan area; scanning is continuous and accepts only the
        // QR and DataMatrix formats.
        remoteView = new RemoteView.Builder().setContext(getActivity()).setBoundingBox(rect).setContinuouslyScan(true)
                .setFormat(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE).build();

        remoteView.setOnResultCallback(resultCallback);
        remoteView.setOnErrorCallback(errorCode -> logScanError(errorCode));
        // Follows the fragment lifecycle order: create with the saved state, add to the container,
        // then start and resume.
        ScanLoginUtils.createView(remoteView, savedInstanceState);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //添加预览View到布局中
        previewContainer.addView(remoteView, layoutParams);
        // 启动预览
        ScanLoginUtils.startView(remoteView);
        ScanLoginUtils.resumeView(remoteView);
    }

    public static void logScanError(int errorCode) {
        // Errors from the scan view are only logged with their code; scanning is not stopped.
        AppLog.info(AppLog.TAG, ">>>>>>>>>>>" + errorCode);
    }

    public final OnResultCallback resultCallback = new OnResultCallback() {
        @Override
        public void onResult(HmsScan[] results) {
            // Only the first result is used; a null raw value is ignored and scanning continues.
            if (results != null && results.length > 0 && results[0] != null) {
                String scanResult = results[0].getOriginalValue();
                if (scanResult == null) {
                    return;
                }
                AppLog.info(TAG, "result:" + scanResult);
                // Paused first so the animation stops and the view is paused while the result is
                // handled. Scanning resumes only through startScanning, for example via onRescan
                // or the next onResume.
                pauseScanning();
                if (scanGuidePopup != null && scanGuidePopup.isShowing()) {
                    scanGuidePopup.dismiss();
                }
                handleScanResult(scanResult);
            }
        }
    };

    /**
     * 处理扫码结果
     *
     * @param result 扫码结果
     */
    public final void handleScanResult(String result) {
        // The checks run in this order and the first match wins, so a string that fits several
        // patterns goes to the earliest branch. Anything unmatched shows the rescan popup with the
        // raw text.
        if (ScanLoginUtils.isProjectionUrl(result)) {
            //处理二维码投屏码
            String overseas = DeviceInfoUtils.getUrlQueryParam(result, KEY_OVERSEAS);
            // A missing overseas value counts as not overseas, and a region that differs from the
            // session's sends the result to the rescan popup. Example: overseas=1 while
            // SessionState.isOverseas() is false gives true != false, so the popup opens.
            if (VALUE_TRUE.equals(overseas) != SessionState.isOverseas()) {
                showRescanPopup(result);
            } else if (!NotificationHelper2.isChannelEnabled(getActivity())) {
                NotificationHelper2.showNotificationPermissionDialog(getActivity());
            } else if (MirrorController.getInstance().connecting) {
                // While a cast is already connecting, the cast screen opens with no arguments and
                // the new code is not used.
                startFragment(CastScreenFragment.class, null, true);
            } else {
                AppLog.info(TAG, "result:" + result);
                //IP映射
                String addrIp = DeviceInfoUtils.getUrlQueryParam(result, KEY_ADDR_IP);
                // The cast address is everything before the first "/projection". For
                // A/projection?x=1 this gives A; a string without the marker is kept whole.
                String address = result.split("/projection")[0];
                if (!TextUtils.isEmpty(addrIp)) {
                    // The IP from the code is cached under that address, only when the code
                    // carries an IP.
                    DnsCache.getInstance(getActivity()).cacheIp(address, addrIp);
                }
                //投屏权限
                String session = DeviceInfoUtils.getUrlQueryParam(result, KEY_SESSION);
                String mitebexLocal = DeviceInfoUtils.getUrlQueryParam(result, KEY_MITEBEX_LOCAL);
                AppLog.info(TAG, "address:" + address);
                Bundle bundle = new Bundle();
                // True unless the scanner was opened from screen projection preparation.
                bundle.putBoolean(SCAN_UI_NAME, !screenProjectionPrepare);
                bundle.putString("cast_screen", address);
                if (!TextUtils.isEmpty(mitebexLocal)) {
                    bundle.putString(KEY_MITEBEX_LOCAL, mitebexLocal);
                }
                if (!TextUtils.isEmpty(session)) {
                    bundle.putString(KEY_SESSION, session);
                }
                startFragment(CastScreenFragment.class, bundle, true);
            }
            // Recorded for every projection code, whichever sub-branch ran.
            AnalyticsHelper.recordEventWithParams("扫一扫", "扫一扫", "手机投屏");
        } else if (ScanLoginUtils.isLoginClient(result)) { //处理旧版二维码扫码登录协议
            handleAuthUrl(result, false);
        } else if (ScanLoginUtils.isLoginNewClient(result)) { //处理新版二维码扫码登录协议
            handleAuthUrl(result, true);
        } else if (ScanLoginUtils.isSlidLoginUrl(result)) { //处理slid二维码扫码登录协议
            // Each login-type branch checks FeatureGate first; when it is unsupported, a dialog
            // offers a button that leaves the scanner.
            if (FeatureGate.isUnsupported()) {
                showUnsupportedDialog();
                return;
            }
            // The code is the text after the first "slid.". With "slid." found at index 10, the
            // suffix starts at 15. If the marker is at index 0 or absent, the result goes to
            // onScanTimeout.
            int index = result.indexOf("slid.");
            if (index > 0) {
                String codeSurfix = result.substring(index + 5);
                handleSlidLogin(codeSurfix);
            } else {
                onScanTimeout();
            }
        } else if (ScanLoginUtils.isLoginOrayUrl(result)) {
            if (FeatureGate.isUnsupported()) {
                showUnsupportedDialog();
                return;
            }
            showLoadingDialog();
            // The whole scanned text is sent to fetch login parameters. Success opens the web
            // login page; failure restarts scanning with a timeout toast.
            subscriptionScan = SunloginApi.fetchLoginPrepare(result)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::openLoginFragment, this::onPrepareLoginError);
        } else if (ViewUtils.isValidKey16(result)) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TAB_MORE_SCAN_RESULT, result);
            // Only packages that support the web flow open the add-stick page; the analytics event
            // is recorded either way.
            if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                startFragment(AddStickFragment.class, bundle, true);
            }
            AnalyticsHelper.recordEventWithParams("扫一扫", "扫一扫", "开机棒");
        } else if (ScanLoginUtils.isIccIdDeviceInfo(result)) {
            Map<String, String> map = ScanLoginUtils.parseUrlParams(result);
            Bundle bundle = new Bundle();
            bundle.putString("SN", map.get("SN"));
            bundle.putString("iccid", map.get("ICCID"));
            // When opened from activation, SN and ICCID go back to the previous fragment instead
            // of opening a new activation page.
            if (scanFromActive) {
                backFragment(bundle);
            } else {
                startFragment(SimActivationFragment.class, bundle, true);
            }
        } else if (ScanLoginUtils.isIccIdDashDeviceInfo(result)) {
            //跳转插座的配置页面
            Map<String, String> map = ScanLoginUtils.parseUrlParams(result);
            Bundle bundle = new Bundle();
            // Keys are renamed for the socket page: SN becomes KEY_SN and ICC-ID becomes ICCID,
            // while IMEI keeps its name.
            bundle.putString("KEY_SN", map.get("SN"));
            bundle.putString("IMEI", map.get("IMEI"));
            bundle.putString("ICCID", map.get("ICC-ID"));
            startFragment(SmartSocketAddFragment.class, bundle, true);
            bundle.putString("KEY_PLUG_TYPE", "C4");
        } else if (ScanLoginUtils.isSunlightUrl(result)) {
            //处理后台服务器推送的宣传页
            String errPortUrl = result.replace("sunlight-", "");
            //向服务器发起宣传页执行的网络请求。
            String key = DeviceInfoUtils.getUrlQueryParam(errPortUrl, "ad_key");
            // Both the key and the page come from the URL with every "sunlight-" removed; the ad
            // notification is sent before navigating.
            requestAdData(key);
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", errPortUrl);
            startFragment(SimpleWebFragment.class, bundle, true);
        } else if (ScanLoginUtils.isCreditAction(result) && CreditAuthManager.enabled) {
            SaveCreditBean creditBean = ScanLoginUtils.parseCreditBean(result);
            if (creditBean == null) {
                showRescanPopup(result);
                return;
            }
            String userId = creditBean.getUser_id();
            // The action runs only when the code's user_id equals SessionState.getToken(); an
            // empty user_id always counts as a mismatch. Both outcomes leave the scanner.
            if (!TextUtils.isEmpty(userId) && userId.equals(SessionState.getToken())) {
                CreditAuthManager.getInstance().submitSaveCredit(creditBean);
                CreditAuthManager.getInstance().showCreditDialog(creditBean, getActivity(), getMainActivity().getMainView());
                backFragment();
            } else {
                //非同一账号
                CreditAuthManager.getInstance().showMismatchDialog(this);
                backFragment();
            }
        } else if (ScanLoginUtils.isIxroLinAction(result)) {
            IxroLinBean creditBean = ScanLoginUtils.parseIxroLinBean(result);
            if (creditBean == null) {
                showRescanPopup(result);
                return;
            }
            String userId = creditBean.getUser_id();
            if (!TextUtils.isEmpty(userId) && userId.equals(SessionState.getToken())) {
                // Unlike the credit and ad branches, a match stays on this fragment;
                // cancelLoadingPopup later cancels this controller's work.
                IxroLinController.getInstance().startIxroLin(this, creditBean);
            } else {
                //非同一账号
                IxroLinController.getInstance().showMismatchDialog(this);
                backFragment();
            }
        } else if (ScanLoginUtils.isViewAdAction(result)) {
            ViewAdBean creditBean = ScanLoginUtils.parseViewAdBean(result);
            if (creditBean == null) {
                showRescanPopup(result);
                return;
            }
            String userId = creditBean.getUser_id();
            if (!TextUtils.isEmpty(userId) && userId.equals(SessionState.getToken())) {
                FreeRemoteLimitManage.getInstance().startViewAdFlow(getActivity(), creditBean, 1);
            } else {
                FreeRemoteLimitManage.getInstance().showAdMismatchDialog(this);
            }
            // Leaves the scanner whether or not the account matched.
            backFragment();
        } else {
            showRescanPopup(result);
        }
    }

    /**
     * isMobileProxy picks how decodeLoginPayload reads the code: false for the older client
     * protocol, true for the newer one.
     */
    public final void handleAuthUrl(String result, boolean isMobileProxy) {
        if (FeatureGate.isUnsupported()) {
            showUnsupportedDialog();
            return;
        }
        // Without a server from TokenManager there is nowhere to send the code, so the raw result
        // goes to the rescan popup.
        String server = TokenManager.getInstance().getServer();
        if (TextUtils.isEmpty(server)) {
            showRescanPopup(result);
            return;
        }
        String payloadStr = ScanLoginUtils.decodeLoginPayload(result, isMobileProxy);
        String url = "https://" + server + "/authorize/code";
        String authCode = JsonRequests.getStringFieldFromJson(payloadStr, "auth_code");
        String platform = JsonRequests.getStringFieldFromJson(payloadStr, "platform");
        // A payload that lacks auth_code or platform is treated like a failed request: scanning
        // restarts with a timeout toast.
        if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(platform)) {
            onScanTimeout();
            return;
        }
        showLoadingDialog();
        // Reports the code as received to the server. Only success opens the client login page,
        // with the code and platform; the response body is not read.
        subscriptionAuth = SunloginApi.submitVerifyAction(url, authCode, "received")
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(response -> onAuthCodeSuccess(authCode, platform, response),
                        this::onAuthCodeError);
    }

    /**
     * The chain fetches product info for the suffix, takes its payload field, then decodes and
     * verifies it in requestAuthLogin before opening the client login page. A failure at any step
     * ends in onScanTimeout.
     */
    public final void handleSlidLogin(String s) {
        showLoadingDialog();
        subscriptionLogin = SunloginApi.fetchProductInfo(s)
                .map(result -> extractPayload(result))
                .flatMap(ScanFragment::requestAuthLogin)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onClientLoginSuccess, this::onClientLoginError);
    }

    public static String extractPayload(String result) throws Exception {
        // 从结果中提取payload字段
        return JsonRequests.getStringFieldFromJson(result, KEY_PAYLOAD);
    }

    public static Publisher<ClientScanLoginBean> requestAuthLogin(String base64Info) throws Exception {
        String server = TokenManager.getInstance().getServer();
        // Has three outcomes. An empty payload or server gives an erroring Flowable. Decoded JSON
        // missing auth_code or platform gives another. Otherwise it returns the verify request,
        // mapped to a bean holding the code and platform.
        if (!TextUtils.isEmpty(base64Info) && !TextUtils.isEmpty(server)) {
            // The payload is Base64 text whose decoded bytes are read as UTF-8 JSON.
            byte[] decodedBytes = Base64.decode(base64Info, Base64.DEFAULT);
            String jsonInfo = new String(decodedBytes, StandardCharsets.UTF_8);
            String authCode = JsonRequests.getStringFieldFromJson(jsonInfo, "auth_code");
            String platform = JsonRequests.getStringFieldFromJson(jsonInfo, "platform");
            if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(platform)) {
                String url = "https://" + server + "/authorize/code";
                return SunloginApi.submitVerifyAction(url, authCode, "received").map(ssoUserInfo -> new ClientScanLoginBean(authCode, platform));
            }
        } else {
            return Flowable.create(ScanFragment::emitLoginError, BackpressureStrategy.BUFFER);
        }
        return Flowable.create(ScanFragment::emitAuthError, BackpressureStrategy.BUFFER);
    }

    /**
     * Both emitters fail with a Throwable that has no message, so subscribers cannot tell which
     * check failed.
     */
    public static void emitLoginError(FlowableEmitter emitter) throws Exception {
        emitter.onError(new Throwable());
    }

    public static void emitAuthError(FlowableEmitter emitter) throws Exception {
        emitter.onError(new Throwable());
    }


    /**
     * The only button calls onBackPressed, which closes an open popup first and otherwise leaves
     * the scanner.
     */
    public final void showCameraErrorDialog(Context context) {
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(context);
        confirmDialog.setTitleText(context.getString(R.string.open_camera_fail));
        confirmDialog.setMessageText(context.getString(R.string.open_camera_tip));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm), this::onExitConfirmed);
        confirmDialog.show();
    }

    @SensorsDataInstrumented
    public final void onExitConfirmed(DialogInterface dialog, int which) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * A single popup instance is reused, with its listener and text reset each time; its rescan
     * action calls onRescan.
     */
    public final void showRescanPopup(String s) {
        if (rescanPopup == null) {
            rescanPopup = new QrResultPopup(getActivity());
        }
        rescanPopup.setOnRescanListener(this);
        rescanPopup.setScanResult(s);
        rescanPopup.showAtAnchor(rootView);
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Raised by the loading dialog after its timeout; here it only shows a toast.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    /**
     * Shared failure path for each request and for malformed codes: restart scanning, close the
     * loading dialog, then report a timeout.
     */
    public final void onScanTimeout() {
        onRescan();
        dismissLoadingDialog();
        showToast(R.string.qr_time_out);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    private void dismissDialog() {
        if (rescanPopup != null && rescanPopup.isShowing()) {
            rescanPopup.dismiss();
        }
    }

    private void dismissScanGuide() {
        if (scanGuidePopup != null && scanGuidePopup.isShowing()) {
            scanGuidePopup.dismiss();
        }
    }

    /**
     * Also called by onScanTimeout, so every failure records a rescan event.
     */
    @Override
    public void onRescan() {
        startScanning();
        AnalyticsHelper.recordEvent(getActivity(), "_more_scan_rescan");
    }

    public final void showUnsupportedDialog() {
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(getActivity());
        confirmDialog.setTitleText(getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(getString(R.string.un_support_scan_login));
        // Confirm calls backFragment directly, skipping the popup handling in onBackPressed.
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), this::onBackConfirmed);
        confirmDialog.show();
    }

    @SensorsDataInstrumented
    public final void onBackConfirmed(DialogInterface dialog, int which) {
        backFragment();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Success path of fetchLoginPrepare: the parameters go to the web login page as a
     * Serializable.
     */
    public final void openLoginFragment(LoginPrepareParams params) throws Exception {
        // 处理获取登录信息成功的情况
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TAB_MORE_SCAN_RESULT, params);
        startFragment(WebLoginFragment.class, bundle, true);
        AnalyticsHelper.recordEventWithParams("扫一扫", "扫一扫", "扫码登录");
    }

    public final void onPrepareLoginError(Throwable throwable) throws Exception {
        onScanTimeout();
    }

    public final void onAuthCodeSuccess(String authCode, String platform, String response) throws Exception {
        AnalyticsHelper.recordEventWithParams("扫一扫", "扫一扫", "扫码登录");
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SCAN_RESULT, authCode);
        bundle.putString("platform", platform);
        // Opened with request code 2; onAuthCodeSuccess and onClientLoginSuccess build the same
        // bundle.
        startFragment(LoginClientFragment.class, bundle, 2, true);
    }

    public final void onAuthCodeError(Throwable throwable) throws Exception {
        onScanTimeout();
    }

    public final void onClientLoginSuccess(ClientScanLoginBean bean) throws Exception {
        AnalyticsHelper.recordEventWithParams("扫一扫", "扫一扫", "扫码登录");
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SCAN_RESULT, bean.getAuthCode());
        bundle.putString("platform", bean.getPlatform());
        startFragment(LoginClientFragment.class, bundle, 2, true);
    }

    public final void onClientLoginError(Throwable throwable) throws Exception {
        onScanTimeout();
    }

    @Override
    public boolean onDialogClick(int requestCode, int which, Bundle bundle) {
        // Only request 1000 is acted on, and only its positive button restarts scanning; every
        // click is reported as handled.
        if (1000 == requestCode) {
            if (Dialog.BUTTON_POSITIVE == which) {
                startScanning();
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Code 100 comes from the in-app selector with an ImageBean extra, and
                // REQUEST_PICK_IMAGE from the document picker with the Uri as data. A missing
                // image shows the not-found toast.
                if (requestCode == 100) {
                    ImageBean imageBean = data.getParcelableExtra(ImageChooseActivity.imageDataKey);
                    if (imageBean != null && imageBean.getUri() != null) {
                        decodeImageUri(imageBean.getUri());
                    } else {
                        showToast(R.string.qr_decode_not_found);
                    }
                } else if (requestCode == REQUEST_PICK_IMAGE) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        decodeImageUri(selectedImage);
                    } else {
                        showToast(R.string.qr_decode_not_found);
                    }
                }
            } else {
                if (requestCode == 100 || requestCode == REQUEST_PICK_IMAGE) {
                    // 未获取到扫码结果
                    showToast(R.string.qr_decode_not_found);
                }
            }
        }
    }

    /**
     * The callback's outcome is posted to messageHandler rather than handled directly, so the
     * result handling runs on the handler's thread.
     */
    public final void decodeImageUri(Uri uri) {
        ScanLoginUtils.scanLocalImage(getActivity(), uri, new LoadCallback() {
            @Override
            public void onFailure(Exception e) {
                messageHandler.sendEmptyMessage(MSG_DECODE_ERROR);
            }

            @Override
            public void onLoaded(String result) {
                Message msg = new Message();
                msg.what = MSG_DECODE_SUCCESS;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Skipping the guide opens the add-stick page with no arguments.
     */
    @Override
    public void onSkip() {
        startFragment(AddStickFragment.class, null, true);
    }

    @Override
    public void cancelLoadingPopup(boolean isWaitingData) {
        // Cancelling the loading popup also cancels the IxroLin controller.
        super.cancelLoadingPopup(isWaitingData);
        IxroLinController.getInstance().cancel();
    }

    public final void requestAdData(String key) {
        // Fire and forget: the result and any error are only logged, and the subscription goes to
        // the base class's disposable list instead of a field.
        Disposable subscribe = SunloginApi.updateAdNotify(key, 1).compose(RxUtils.applyMainSchedulers())
                .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
        getDisposableList().add(subscribe);
    }
}

/*
 * Runs the camera scan screen for QR and DataMatrix codes, reading codes from the live camera
 * preview or from an image the user picks, and routes each decoded string to a matching flow:
 * screen casting, client login by auth code, web login, boot-stick setup, SIM activation, or a
 * plain result popup. Live results arrive through resultCallback and picked images through
 * decodeLocalQrCode and mHandler; both paths stop scanning and end in handlerResult. The
 * RemoteView is created lazily after the camera permission check, and its lifecycle is forwarded
 * by hand from the fragment callbacks, guarded by remoteViewAdded and destroy. Network steps keep
 * a LoadingDialog open, and any failure calls doScanError, which restarts scanning.
 */
package com.brivatia.sunlogin.ui.more;

import android.Manifest;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.brivatia.imgchoose.ImageChooseActivity;
import com.brivatia.imgchoose.ImageSelector;
import com.brivatia.imgchoose.bean.ImageBean;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.scan.ClientScanLoginBean;
import com.brivatia.sunlogin.camera.CameraUserCallBack;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.interfaces.IQRDecodeListener;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.popup.QrScanResultPopup;
import com.brivatia.sunlogin.popup.ScanGuidePopup;
import com.brivatia.sunlogin.ui.add.BootStickAddUI;
import com.brivatia.sunlogin.ui.discover.CastingScreen;
import com.brivatia.sunlogin.ui.hardware.ActiveSimListUI;
import com.brivatia.sunlogin.util.Base64;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.CameraUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.GlideImgLoader;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.QRCodeScanUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.ServiceUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.ScanViewFinderView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, the rescan listener of the result popup, the skip listener of
 * the guide popup and the timeout listener of the loading dialog, so all those callbacks land in
 * this class.
 */
public class TabMoreScanUI extends FragmentUI implements View.OnClickListener, QrScanResultPopup.OnReScanListener, ScanGuidePopup.OnSkipListener, LoadingDialog.OnTimeoutListener {
    private FrameLayout flScan;
    private ViewGroup mView;
    private ScanViewFinderView scanViewFinderView;

    /**
     * Bundle key handed to CastingScreen, holding the inverse of isPrepareScreenProjection.
     */
    public static final String TAB_MORE_SCAN_UI = "TabMoreScanUI";
    /**
     * 扫码结果
     **/
    public static final String SCAN_RESULT = "SCAN_RESULT";
    /**
     * Bundle key carrying the web-login params, or the raw boot-stick scan text, to the next
     * fragment.
     */
    public static final String TAB_MORE_SCAN_RESULT = "TAB_MORE_SCAN_RESULT";
    public static final String MITEBEX_LOCAL = "mitebex_local";//动态码
    public static final String SESSION = "session";
    /**
     * Msg: local QR decode succeeded
     **/
    private static final int QR_DECODE_SUCCESS = 1;
    /**
     * Msg: local QR decode failed
     **/
    private static final int QR_DECODE_FAILED = 2;
    /**
     * Keys of a SIM code made of key:value pairs split by semicolons; isP4Sim requires all three
     * names to appear.
     */
    private static final String RESULT_SN = "SN";
    private static final String RESULT_ICCID = "ICCID";
    private static final String RESULT_IMEI = "IMEI";
    private static final String TAG = TabMoreScanUI.class.getSimpleName();
    /**
     * Marker substring of a screen-casting code; the text before its first occurrence becomes the
     * cast address.
     */
    private static final String SCREEN_PROJECTION = "/projection";
    /**
     * Query parameter holding an IP that is cached as the DNS answer for the cast address.
     */
    private static final String ADDRIP = "addrip";
    /**
     * The http and https prefixes that a new-client login code or a QR-code-id code must start
     * with.
     */
    private static final String LOGIN_HTTP_NEW_CLIENT = "http://url.vendor.example";
    private static final String LOGIN_HTTPS_NEW_CLIENT = "https://url.vendor.example";
    /**
     * Prefix of a login code, followed by Base64 JSON; it is 11 characters long, so
     * "scan_login.ABCD" leaves "ABCD" to decode.
     */
    private static final String LOGIN_CLIENT = "scan_login.";
    /**
     * Marker placed before a QR code id; for text ending in "slid.42" the id is "42", after
     * skipping 5 characters.
     */
    private static final String LOGIN_CLIENT_QRCODE_ID = "slid.";
    private static final String SEMICOLON = ";";
    private static final String KEY_PAYLOAD = "payload";

    /**
     * Subscriptions for the web login, client login and QR-code-config requests; onDestroy
     * disposes all three.
     */
    private Disposable disposable;
    private Disposable loginClientDisposable;
    private Disposable qrCodeConfigDisposable;

    /**
     * Guide popup, created on the first tap of the guide icon and reused after that.
     */
    private ScanGuidePopup mPopup;
    private QrScanResultPopup mPopupResult;
    /**
     * Camera preview view; it stays null until the posted block in initScanView runs.
     */
    private RemoteView remoteView;
    /**
     * Set as soon as RemoteView creation is scheduled, not when it finishes, so every use also
     * checks remoteView for null.
     */
    private boolean remoteViewAdded;
    /**
     * Set in onDestroy so that a late permission callback does not build a new RemoteView.
     */
    private boolean destroy;

    /**
     * Read from the fragment arguments in onCreate and fixed from then on.
     */
    private boolean isPrepareScreenProjection;
    private boolean isFromActiveSim;
    private Handler mHandler;
    /**
     * Kept from onCreate and passed to RemoteView.onCreate, both on first build and when the view
     * is rebuilt on a tablet configuration change.
     */
    private Bundle savedInstanceState;

    private LoadingDialog loadingDialog;
    /**
     * Request code for the document picker; the image selector uses 100 instead.
     */
    public static final int PHOTO_REQUEST_GALLERY_ADAPTIVE_Q = 0x4;
    /**
     * True from initView until the end of the first onResume, so the permission check runs once
     * per inflated view.
     */
    private boolean isPrepareLoadCamera;
    /**
     * Set once permission is granted; after that, resumes restart scanning directly without
     * checking permission again.
     */
    private boolean isCameraCanUsed;

    /**
     * Handles live camera results. Only the first result is used, and a null original value is
     * ignored. Scanning is paused before handlerResult because the view scans continuously and
     * would otherwise report the same code again. The guide popup is closed so it does not cover
     * the next screen.
     */
    private final OnResultCallback resultCallback = new OnResultCallback() {
        @Override
        public void onResult(HmsScan[] results) {
            if (results != null && results.length > 0 && results[0] != null) {
                String resultString = results[0].getOriginalValue();
                if (resultString == null) {
                    return;
                }
                LogUtil.i(TAG, "result:" + resultString);
                stopScan();
                if (mPopup != null && mPopup.isShowing())
                    mPopup.dismiss();
                handlerResult(resultString);
            }
        }
    };

    /**
     * Arguments are read before initHandler and do not change for the life of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isPrepareScreenProjection = bundle.getBoolean("screen_projection_prepare");
            isFromActiveSim = bundle.getBoolean("scan_from_active");
        }
        initHandler();
    }


    /**
     * Uses the no-argument Handler constructor inside onCreate, so the handler binds to the looper
     * of the thread running onCreate, and decode results from decodeLocalQrCode are handled there.
     * A success with empty text shows the same not-found toast as a failure.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == QR_DECODE_SUCCESS) {
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        stopScan();
                        handlerResult(result);
                    } else {
                        showToast(R.string.qr_decode_not_found);
                    }

                } else if (msg.what == QR_DECODE_FAILED) {
                    showToast(R.string.qr_decode_not_found);
                }
            }
        };

    }

    /**
     * The inflated view is cached in mView and returned again when the view is recreated, so
     * initView and its listeners run only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.tabmore_scan_ui, null);
            initView();
        }
        return mView;
    }

    /**
     * Marks the camera for loading on the next onResume and builds the loading dialog, with its
     * 30-second timeout, that every network step uses. Customised packages hide the guide icon.
     */
    private void initView() {
        isPrepareLoadCamera = true;
        flScan = mView.findViewById(R.id.fl_scan);
        scanViewFinderView = mView.findViewById(R.id.scan_view);
        mView.findViewById(R.id.back).setOnClickListener(this);
        mView.findViewById(R.id.iv_scan_guide).setOnClickListener(this);
        mView.findViewById(R.id.iv_scan_pic).setOnClickListener(this);
        if (getPackageConfig().isCustomed()) {
            mView.findViewById(R.id.iv_scan_guide).setVisibility(View.GONE);
        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTips(R.string.loading);
    }

    /**
     * Posted to scanViewFinderView so it runs after layout, when getPreviewRect returns the
     * measured frame that becomes the recognition area. Only QR and DataMatrix codes are read, and
     * scanning is continuous. Because the view is created after the fragment has already started
     * and resumed, its onCreate, onStart and onResume are called right after it is added.
     */
    private void initScanView(FrameLayout frameLayout, Bundle savedInstanceState) {
        scanViewFinderView.post(() -> {
            Rect rect = scanViewFinderView.getPreviewRect();
            remoteView = new RemoteView.Builder().setContext(getActivity()).
                    setBoundingBox(rect).
                    setContinuouslyScan(true)
                    .setFormat(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).build();
            remoteView.setOnResultCallback(resultCallback);
            remoteView.setOnErrorCallback(errCode -> {
                LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>" + errCode);
            });
            remoteView.onCreate(savedInstanceState);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.addView(remoteView, params);
            remoteView.onStart();
            remoteView.onResume();
        });
    }

    /**
     * 扫码页面检测用户授权问题
     */
    private void startScanUnKnowPermission() {
        // On success scanning starts; on failure a dialog appears whose only button leaves the
        // screen.
        CameraUtils.CameraUserPermission(getActivity(), new CameraUserCallBack() {
            @Override
            public void onSuccess() {
                startScanWithPermission();
            }

            @Override
            public void onError() {
                showCameraOpenFailDialog(getActivity());
            }
        });
    }

    //已知有权限时开启
    private void startScanWithPermission() {
        // Resumes an existing RemoteView, or on the first call schedules its creation.
        // remoteViewAdded is set before the posted creation runs, so a second call in that window
        // neither resumes a null view nor builds a second one.
        isCameraCanUsed = true;
        scanViewFinderView.startAnimation();
        if (remoteView != null && remoteViewAdded) {
            remoteView.onResume();
        }
        if (!remoteViewAdded && !destroy) {
            initScanView(flScan, savedInstanceState);
            remoteViewAdded = true;
        }
    }

    /**
     * The single button calls onBackPressed, which leaves the screen when no popup is open.
     */
    private void showCameraOpenFailDialog(Context context) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText(context.getString(R.string.open_camera_fail));
        confirmDialog.setMessageText(context.getString(R.string.open_camera_tip));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm), (dialog, which) -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        confirmDialog.show();
    }

    /**
     * Non-OK results are dropped silently. Request 100 returns an ImageBean from the image
     * selector, while PHOTO_REQUEST_GALLERY_ADAPTIVE_Q returns a plain URI from the document
     * picker. For either code, a missing bean, URI or intent shows the not-found toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data != null) {
            if (requestCode == 100) {
                ImageBean bean = data.getParcelableExtra(ImageChooseActivity.imageDataKey);
                if (bean != null && bean.getUri() != null) {
                    decodeLocalQrCode(bean.getUri());
                } else {
                    showToast(R.string.qr_decode_not_found);
                }
            } else if (requestCode == TabMoreScanUI.PHOTO_REQUEST_GALLERY_ADAPTIVE_Q) {
                Uri data1 = data.getData();
                if (data1 != null) {
                    decodeLocalQrCode(data1);
                } else {
                    showToast(R.string.qr_decode_not_found);
                }
            }
        } else {
            if (requestCode == 100
                    || requestCode == TabMoreScanUI.PHOTO_REQUEST_GALLERY_ADAPTIVE_Q) {
                showToast(R.string.qr_decode_not_found);
            }
        }
    }

    /**
     * When BuildConfig.hasQ() is true, images are picked with ACTION_OPEN_DOCUMENT and no
     * permission request. Otherwise storage permission is requested first, and on grant the
     * single-image selector opens with request code 100. Every click, on any view, is reported to
     * the analytics helper.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            onBackPressed();
        } else if (viewId == R.id.iv_scan_guide) {
            StatisticUtil.onEvent(getActivity(), "_more_scan_guide");
            if (mPopup == null) {
                mPopup = new ScanGuidePopup(getActivity());
                mPopup.setOnSkipListener(this);
            }
            mPopup.show(mView);

        } else if (viewId == R.id.iv_scan_pic) {
            if (BuildConfig.hasQ()) {
                openPicViewBySAF();
            } else {
                Subscribe.On(PermissionUtils.requestStoragePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        s -> ImageSelector.builder()
                                .setSingle(true)
                                .setSupportCrop(false)
                                .setSortByAsc(true)
                                .setImgLoader(new GlideImgLoader())
                                .start(getActivity(), 100), new ExternalStorageNoGrant(getActivity(), false));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Started on the activity, so the picked image comes back with request code
     * PHOTO_REQUEST_GALLERY_ADAPTIVE_Q.
     */
    private void openPicViewBySAF() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY_ADAPTIVE_Q);
    }


    /**
     * Any open popup relays itself out for the new configuration. On tablets the RemoteView is
     * torn down in pause, stop, destroy order and rebuilt so its bounding box matches the new
     * preview rect; remoteViewAdded stays true throughout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.onConfigurationChange(newConfig);
        }
        if (mPopupResult != null && mPopupResult.isShowing()) {
            mPopupResult.onConfigurationChange(newConfig);
        }
        if (DeviceHelper.isTablet(getActivity()) && remoteView != null && remoteViewAdded) {
            flScan.removeAllViews();
            remoteView.onPause();
            remoteView.onStop();
            remoteView.onDestroy();
            initScanView(flScan, savedInstanceState);
        }
    }

    /**
     * Both callbacks go through mHandler, so the result is handled on the handler's thread rather
     * than the decoder's.
     */
    private void decodeLocalQrCode(Uri uri) {
        QRCodeScanUtils.decodeQrCode(getActivity(), uri, new IQRDecodeListener() {
            @Override
            public void onDecodeSuccess(String s) {
                Message message = new Message();
                message.what = QR_DECODE_SUCCESS;
                message.obj = s;
                mHandler.sendMessage(message);
            }

            @Override
            public void onDecodeFail(Exception e) {
                mHandler.sendEmptyMessage(QR_DECODE_FAILED);
            }
        });
    }

    /**
     * 处理扫码结果
     *
     * @param result 结果
     */
    private void handlerResult(String result) {
        // Branches are tried in order and the first match wins, so a code containing the
        // projection marker is always treated as casting, even if it also looks like a login code.
        // The login checks need a refresh token; without one, such codes fall through to later
        // branches and can end in the plain result popup.
        if (result.contains(SCREEN_PROJECTION)) {
            if (!ServiceUtils.isChannelCanUse(getActivity())) {
                ServiceUtils.showOpenNotificationChannel(getActivity());
            } else {
                // While a casting session is active, CastingScreen opens directly and the new code
                // is not read.
                if (ScreenMirrorManager.getInstance().isScreenProjection) {
                    startFragment(CastingScreen.class, null);
                } else {
                    LogUtil.i(TAG, "result:" + result);
                    String addrIp = RemoteDeviceUtils.parseUriQueryParam(result, ADDRIP);
                    // For "host/projection?x=1" the address is "host".
                    String address = result.split(SCREEN_PROJECTION)[0];
                    if (!TextUtils.isEmpty(addrIp)) {
                        OkHttpDns.getInstance(getActivity()).cacheDNS(address, addrIp);
                    }
                    String session = RemoteDeviceUtils.parseUriQueryParam(result, SESSION);
                    String miteBex = RemoteDeviceUtils.parseUriQueryParam(result, MITEBEX_LOCAL);
                    LogUtil.i(TAG, "address:" + address);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(TAB_MORE_SCAN_UI, !isPrepareScreenProjection);
                    bundle.putString("cast_screen", address);
                    if (!TextUtils.isEmpty(miteBex))
                        bundle.putString(MITEBEX_LOCAL, miteBex);
                    if (!TextUtils.isEmpty(session))
                        bundle.putString(SESSION, session);
                    startFragment(CastingScreen.class, bundle, true);
                }
            }
            StatisticUtil.sendSensorEvent("\u626b\u4e00\u626b", "\u626b\u4e00\u626b", "\u624b\u673a\u6295\u5c4f");
        } else if (isLoginClient(result)) {
            // Enterprise builds get the unsupported dialog. Otherwise the auth code is posted as
            // received, and the client login page opens.
            prepareLoginClient(result, false);
        } else if (isLoginNewClient(result)) {
            prepareLoginClient(result, true);
        } else if (isLoginWithQrCodeId(result)) {
            if (EnterpriseFunctionUtils.isEnterprise()) {
                showUnSupportLoginDialog();
                return;
            }
            // The id is everything after the first marker; requestQrCodeConfig turns it into an
            // auth code and platform.
            int index = result.indexOf(LOGIN_CLIENT_QRCODE_ID);
            if (index > 0) {
                requestQrCodeConfig(result.substring(index + LOGIN_CLIENT_QRCODE_ID.length()));
            } else {
                doScanError();
            }
        } else if (result.contains("login.vendor.example")) {
            if (EnterpriseFunctionUtils.isEnterprise()) {
                showUnSupportLoginDialog();
                return;
            }

            // The loading dialog stays open until the login parameters arrive or doScanError runs.
            showLoadingDialog();
            disposable = RequestServerUtils.prepareLoadLogin(result).
                    compose(Subscribe.switchSchedulers())
                    .subscribe(loginPrepareParams -> {
                        dismissLoadingDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(TAB_MORE_SCAN_RESULT, loginPrepareParams);
                        startFragment(TabMoreScanWebLoginUI.class, bundle);
                        StatisticUtil.sendSensorEvent("\u626b\u4e00\u626b", "\u626b\u4e00\u626b", "\u626b\u7801\u767b\u5f55");
                    }, e -> {
                        doScanError();
                    });
        } else if (UIUtils.checkFormat(result)) {
            // Boot-stick codes open the add screen only when the package supports it, but the
            // event is sent either way.
            Bundle bundle = new Bundle();
            bundle.putString(TAB_MORE_SCAN_RESULT, result);
            if (PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb()) {
                startFragment(BootStickAddUI.class, bundle);
            }
            StatisticUtil.sendSensorEvent("\u626b\u4e00\u626b", "\u626b\u4e00\u626b", "\u5f00\u673a\u68d2");
        } else if (isP4Sim(result)) {
            Map<String, String> stringMap = parseP4Data(result);
            Bundle bundle = new Bundle();
            bundle.putString(RESULT_SN, stringMap.get(RESULT_SN));
            bundle.putString("iccid", stringMap.get(RESULT_ICCID));
            // When this screen was opened from SIM activation, the SN and ICCID go back to the
            // caller instead of opening a new list.
            if (isFromActiveSim) {
                backFragment(bundle);
            } else {
                startFragment(ActiveSimListUI.class, bundle, true);
            }
        } else {
            showResultPop(result);
        }
    }

    /**
     * Splits on semicolons, then on colons, keeping only pieces that contain a colon:
     * "SN:1;ICCID:2;IMEI:3" gives SN=1, ICCID=2 and IMEI=3. Only the text between the first and
     * second colon is kept as the value. Pieces without a colon are skipped, and a repeated key
     * keeps its last value.
     */
    private Map<String, String> parseP4Data(String data) {
        Map<String, String> keyValue = new HashMap<>();
        String[] split = data.split(SEMICOLON);
        for (String s : split) {
            String[] keyV = s.split(":");
            if (keyV.length > 1)
                keyValue.put(keyV[0], keyV[1]);
        }
        return keyValue;
    }

    /**
     * Checks only that the three key names and a semicolon appear somewhere, so values can still
     * be missing from the parsed map.
     */
    private boolean isP4Sim(String result) {
        return result != null && result.contains(RESULT_SN) && result.contains(RESULT_ICCID) && result.contains(RESULT_IMEI)
                && result.contains(SEMICOLON);
    }

    /**
     * Fetches the config for the id, takes its payload field, Base64-decodes it to JSON and reads
     * auth_code and platform. It then posts the code as received to /authorize/code on the
     * access-token login host and emits the pair as a ClientScanLoginBean. An empty payload, login
     * host, auth code or platform becomes an error, so every failure ends in doScanError.
     */
    private void requestQrCodeConfig(String result) {
        showLoadingDialog();
        qrCodeConfigDisposable = RequestServerUtils.getLoginQrCodeConfig(result)
                .map(raw -> JSONUtils.parseJsonString(raw, KEY_PAYLOAD))
                .flatMap(payload -> {
                    String accessTokenLoginUrl = RefreshTokenUtils.getInstance().getAccessTokenLoginUrl();
                    if (TextUtils.isEmpty(payload) || TextUtils.isEmpty(accessTokenLoginUrl)) {
                        return Flowable.create(e -> e.onError(new Throwable()), BackpressureStrategy.BUFFER);
                    }
                    String decode = new String(Base64.safeDecode(payload, 0), StandardCharsets.UTF_8);
                    String authCode = JSONUtils.parseJsonString(decode, "auth_code");
                    String platform = JSONUtils.parseJsonString(decode, "platform");
                    if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(platform)) {
                        return Flowable.create(e -> e.onError(new Throwable()), BackpressureStrategy.BUFFER);
                    }
                    String loginUrl = "https://" + accessTokenLoginUrl + "/authorize/code";
                    return RequestServerUtils.loginClient(loginUrl, authCode, "received")
                            .map(c -> new ClientScanLoginBean(authCode, platform));
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(clientScan -> {
                    StatisticUtil.sendSensorEvent("\u626b\u4e00\u626b", "\u626b\u4e00\u626b", "\u626b\u7801\u767b\u5f55");
                    dismissLoadingDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString(SCAN_RESULT, clientScan.getAuthCode());
                    bundle.putString("platform", clientScan.getPlatform());
                    startFragment(TabMoreScanClientLoginUI.class, bundle, 2);
                }, e -> {
                    doScanError();
                });
    }

    /**
     * Confirming leaves the scan screen.
     */
    private void showUnSupportLoginDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setTitleText(getString(R.string.g_dialog_title));
        confirmDialog.setMessageText(getString(R.string.un_support_scan_login));
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), (dialog, which) -> {
            backFragment();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        confirmDialog.show();
    }

    /**
     * Decodes the payload again, since isLoginClient and isLoginNewClient only tested it, and
     * posts the auth code as received to /authorize/code on the login host before opening the
     * client login page with request code 2. With no login host, the raw text is shown in the
     * result popup; a missing auth code or platform counts as a scan error.
     */
    private void prepareLoginClient(String result, boolean isNewH5) {
        if (EnterpriseFunctionUtils.isEnterprise()) {
            showUnSupportLoginDialog();
            return;
        }
        String accessTokenLoginUrl = RefreshTokenUtils.getInstance().getAccessTokenLoginUrl();
        if (!TextUtils.isEmpty(accessTokenLoginUrl)) {
            result = getLoginResult(result, isNewH5);
            String loginUrl = "https://" + accessTokenLoginUrl + "/authorize/code";
            String authCode = JSONUtils.parseJsonString(result, "auth_code");
            String platform = JSONUtils.parseJsonString(result, "platform");
            if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(platform)) {
                String finalAuthCode = authCode;
                String finalPlatform = platform;
                showLoadingDialog();
                loginClientDisposable = RequestServerUtils.loginClient(loginUrl, authCode, "received")
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(s -> {
                            StatisticUtil.sendSensorEvent("\u626b\u4e00\u626b", "\u626b\u4e00\u626b", "\u626b\u7801\u767b\u5f55");
                            dismissLoadingDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString(SCAN_RESULT, finalAuthCode);
                            bundle.putString("platform", finalPlatform);
                            startFragment(TabMoreScanClientLoginUI.class, bundle, 2);
                        }, e -> {
                            doScanError();
                        });
            } else {
                doScanError();
            }
        } else {
            showResultPop(result);
        }
    }

    /**
     * Scanning restarts before the toast appears, so the user can scan again at once.
     */
    private void doScanError() {
        reScan();
        dismissLoadingDialog();
        showToast(R.string.qr_time_out);
    }

    /**
     * The null check matters because loadingDialog exists only after initView.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * Accepts text that starts with the prefix and whose remainder decodes to JSON with a
     * non-empty auth_code and a known login action, and only when a refresh token exists.
     */
    private boolean isLoginClient(String result) {
        if (TextUtils.isEmpty(result) || !result.startsWith(LOGIN_CLIENT)) {
            return false;
        }
        result = result.substring(LOGIN_CLIENT.length());
        LogUtil.i(TAG, "isLoginClient>>>result length>>>" + result.length());
        String decode = new String(Base64.safeDecode(result, 0), StandardCharsets.UTF_8);
        String action = JSONUtils.parseJsonString(decode, "action");
        String authCode = JSONUtils.parseJsonString(decode, "auth_code");
        return RefreshTokenUtils.getInstance().haveRefreshToken() && !TextUtils.isEmpty(authCode) && isLoginAction(action);
    }

    /**
     * Same test as isLoginClient, except the text must start with one of the two URL prefixes, and
     * the payload begins after the first "scan_login." anywhere in it.
     */
    private boolean isLoginNewClient(String result) {
        if (TextUtils.isEmpty(result) || (!result.startsWith(LOGIN_HTTP_NEW_CLIENT) && !result.startsWith(LOGIN_HTTPS_NEW_CLIENT)) || !result.contains(LOGIN_CLIENT)) {
            return false;
        }
        result = result.substring(result.indexOf(LOGIN_CLIENT) + LOGIN_CLIENT.length());
        LogUtil.i(TAG, "isLoginNewClient>>>result length>>>" + result.length());
        String decode = new String(Base64.safeDecode(result, 0), StandardCharsets.UTF_8);
        String action = JSONUtils.parseJsonString(decode, "action");
        String authCode = JSONUtils.parseJsonString(decode, "auth_code");
        return RefreshTokenUtils.getInstance().haveRefreshToken() && !TextUtils.isEmpty(authCode) && isLoginAction(action);
    }

    /**
     * Needs a refresh token, a URL prefix and the id marker; the payload itself is not inspected
     * here.
     */
    private boolean isLoginWithQrCodeId(String result) {
        return RefreshTokenUtils.getInstance().haveRefreshToken() && !TextUtils.isEmpty(result) &&
                (result.startsWith(LOGIN_HTTP_NEW_CLIENT) || result.startsWith(LOGIN_HTTPS_NEW_CLIENT))
                && result.contains(LOGIN_CLIENT_QRCODE_ID);
    }

    /**
     * Must cut the payload exactly as isLoginClient or isLoginNewClient did for the same isNewH5
     * value, or the decoded JSON would differ from what was checked.
     */
    private String getLoginResult(String result, boolean isNewH5) {
        if (isNewH5) {
            result = result.substring(result.indexOf(LOGIN_CLIENT) + LOGIN_CLIENT.length());
        } else {
            result = result.substring(LOGIN_CLIENT.length());
        }
        return new String(Base64.safeDecode(result, 0), StandardCharsets.UTF_8);
    }

    /**
     * Five action names are accepted; any other value, including null, fails the login checks.
     */
    private boolean isLoginAction(String action) {
        return "sunlogin_x_login".equals(action) || "sunlogin_client_login".equals(action) || "sunlogin_control_login".equals(action)
                || "sunlogin_client_android_login".equals(action) || "sunlogin_client_ios_login".equals(action);
    }

    /**
     * The popup is reused, and its rescan button calls reScan.
     */
    private void showResultPop(String result) {
        if (mPopupResult == null) {
            mPopupResult = new QrScanResultPopup(getActivity());
        }
        mPopupResult.setOnRescanListener(this);
        mPopupResult.setScanResult(result);
        mPopupResult.show(mView);

    }

    /**
     * Closes the result popup first, then the guide popup; only when neither is open does it stop
     * scanning and leave. It always reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (mPopupResult != null && mPopupResult.isShowing()) {
            mPopupResult.dismiss();
        } else if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        } else {
            stopScan();
            backFragment();
        }
        return true;
    }

    /**
     * Dialog id 1000 with an OK answer restarts scanning; every dialog click is reported as
     * handled.
     */
    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle args) {
        if (1000 == dialogId && Activity.RESULT_OK == which) {
            startScanWithPermission();
        }
        return true;
    }


    /**
     * Forwarded only once the RemoteView exists; before that, initScanView drives its lifecycle
     * itself.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (remoteView != null && remoteViewAdded) {
            remoteView.onStart();
        }
    }

    /**
     * On the first resume after initView, the permission check is posted to run after onResume
     * returns. isCameraCanUsed is still false at that point and becomes true only when permission
     * succeeds; after that, every later resume restarts scanning directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
        if (isPrepareLoadCamera) {
            getMainHandler().post(this::startScanUnKnowPermission);
        }
        if (isCameraCanUsed) {
            startScanWithPermission();
        }
        isPrepareLoadCamera = false;
    }

    /**
     * Pauses the camera, undoes the light mode set in onResume and closes the guide popup; the
     * result popup stays open.
     */
    @Override
    public void onPause() {
        stopScan();
        setDefaultMode();
        dismissPopup();
        super.onPause();
    }

    @Override
    public void onStop() {
        if (remoteView != null && remoteViewAdded) {
            remoteView.onStop();
        }
        super.onStop();
    }

    /**
     * Pauses the RemoteView but keeps it, so that startScanWithPermission can resume it later.
     */
    private void stopScan() {
        if (scanViewFinderView != null) {
            scanViewFinderView.stopAnimation();
        }
        if (remoteView != null && remoteViewAdded) {
            remoteView.onPause();
        }
    }

    private void dismissPopup() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private void dismissDialog() {
        if (mPopupResult != null && mPopupResult.isShowing()) {
            mPopupResult.dismiss();
        }
    }

    /**
     * Pending requests are disposed so their callbacks no longer run after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy = true;
        if (remoteView != null && remoteViewAdded) {
            remoteView.onDestroy();
        }
        dismissPopup();
        dismissDialog();
        Subscribe.disposable(disposable, loginClientDisposable, qrCodeConfigDisposable);
    }

    /**
     * Also called by doScanError after a failed request.
     */
    @Override
    public void reScan() {
        startScanWithPermission();
        StatisticUtil.onEvent(getActivity(), "_more_scan_rescan");
    }

    /**
     * Skipping the guide opens the boot-stick add screen with no scan result.
     */
    @Override
    public void skip() {
        startFragment(BootStickAddUI.class, null);
    }

    /**
     * Only shows a toast; the request is not disposed and may still complete.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

}

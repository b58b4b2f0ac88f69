/*
 * Shows and edits the settings of one remote device, which is read from RemoteDeviceStore by the
 * id in the fragment arguments. The view is inflated once, and rows are hidden or shown by package
 * config, enterprise mode, platform and ownership. The device detail is then refreshed in the
 * background and the texts are filled from it. Every click goes through one shared listener, which
 * opens presenter popups, dialogs or other fragments. A new icon arrives from the camera, the
 * document picker or the image selector, goes through cropping where needed, and is uploaded by
 * the presenter. mDialogType picks which action the shared dialog 1000 runs. The notifyEnable and
 * needSetNotify fields tie the notification toggle to the reply that mHandler receives.
 */
package com.brivatia.sunlogin.ui.hostdetailui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.imgchoose.ImageSelector;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.dialog.AddShortcutDialog;
import app.dialog.EditNameDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.rpa.RpaDataStatisticsUI;
import com.brivatia.sunlogin.ui.DomainAccessUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.melnoria.MelnoRiaAuthUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.brivatia.sunlogin.util.BitmapOperationUtils;
import com.brivatia.sunlogin.util.BrandUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.GlideImgLoader;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.NotificationUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;
import com.brivatia.sunlogin.util.trial.MobileHostAuthUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HostDetailUIView extends BaseMVPFragmentUI<HostDetailUIContract.IHostDetailUIView, HostDetailUIPresenter>
        implements HostDetailUIContract.IHostDetailUIView {

    /**
     * Name of the cropped image in the cache directory. Each crop writes here, the crop result
     * reads it back, and uploadBitmap deletes it after decoding.
     */
    public static String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Name of the full-size camera image, which ACTION_IMAGE_CAPTURE writes through EXTRA_OUTPUT
     * and the camera result reads back when the intent carries no data URI.
     */
    public static String PICTURE_NAME = "temp_photo_avatar.jpg";
    /**
     * Request codes are chained from 1, so GALLERY is 2, CUT is 3 and GALLERY_ADAPTIVE_Q is 4.
     * They must stay distinct from each other and from the selector code 100 used in openGallery.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;
    public static final int PHOTO_REQUEST_GALLERY = PHOTO_REQUEST_CAMERA + 1;
    public static final int PHOTO_REQUEST_CUT = PHOTO_REQUEST_GALLERY + 1;
    public static final int PHOTO_REQUEST_GALLERY_ADAPTIVE_Q = PHOTO_REQUEST_CUT + 1;
    public static final String IS_RESTART = "is_restart";
    public static final String IS_DELETE = "is_delete";
    public static final String KVM_UPGRADE_DATA = "kvm_upgrade_data";

    /**
     * A single instance serves as click listener for every row and as checked-change listener for
     * the notification toggle.
     */
    private EventListener mEventListener = new EventListener();
    /**
     * 照片上传信息标识值
     */
    public static final int WHAT_UPLOAD_SINGLE = 10;
    private TextView hostName;
    private TextView tv_resolution;// 显示主机分辨路
    private TextView keycode_num; // 显示快捷键
    private TextView tv_title;
    private TextView smart_socket_name;
    private Button btnDelHost;
    private Button revokeMobileDevice;
    private View mView;
    private View timingHostView;
    private View bind_smart_socket;
    private TextView timingText;
    private TextView domain_access_status;
    private RelativeLayout rl_upload_loading;
    /**
     * Online/offline notification toggle. Its listener is attached only in
     * refreshHostDetailUIView, after the first setChecked, so the initial state sends no request.
     */
    private ToggleButton mTBOnOfflineHost;
    /**
     * Set by initTimingData on each resume and read only to label the timing statistic event.
     */
    private boolean isSettingTiming;
    /**
     * Copied from the arguments and passed on unchanged to the RPA statistics fragment.
     */
    private boolean mIsFromHostFunction;

    /**
     * Filled in refreshHostDetailUIView and used only for the notification request, so the toggle
     * cannot act before that refresh has run.
     */
    private String mUsername;
    private String mPassword;
    /**
     * Null when the arguments are missing. The initial store lookup, the refresh result and each
     * onResume replace it.
     */
    private RemoteDevice mHost;
    /**
     * Id from the arguments, used for delete, revoke and the plug-binding cleanup. getRemoteId()
     * reads the id from mHost instead.
     */
    private String mRemoteId;
    private ImageView hostIcon;
    /**
     * Last state the user asked for. mHandler compares it with the toggle to decide whether to
     * roll back.
     */
    private boolean notifyEnable;
    private TextView smart_socket_tip;
    /**
     * 0 is delete, 1 is the notification payment hint and 2 is revoke. All three use dialog id
     * 1000, so this must be set before showDialog.
     */
    private int mDialogType;
    /**
     * The three subscriptions are kept so onDestroy can dispose them if they are still running.
     */
    private Disposable deleteHost;
    private Disposable refreshHostDetail;
    private Disposable revokeHost;
    /**
     * When false, the next toggle change came from mHandler's rollback. That change sends no
     * request and sets this back to true.
     */
    private boolean needSetNotify = true;
    private Activity mActivity;
    private TextView tvRemark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without arguments, mRemoteId and mHost stay null and the later RemoteDeviceUtils calls
        // receive null.
        if (getArguments() != null) {
            mRemoteId = getArguments().getString("KEY_REMOTE_ID");
            mIsFromHostFunction = getArguments().getBoolean("is_from_host_function");
            mHost = RemoteDeviceStore.getRemoteDevice(mRemoteId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so returning to this fragment
        // reuses it, and initView and initData run only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.layout_detail_host, container, false);
            initView(mView);
        }
        return mView;
    }

    /**
     * @param view View
     * @tips 初始化主机详情
     */
    private void initView(View view) {
        // The timing row starts with its listener only. initTimingData decides its visibility on
        // every resume.
        timingHostView = mView.findViewById(R.id.timing_host);
        timingText = mView.findViewById(R.id.timing_host_data);
        timingHostView.setOnClickListener(mEventListener);

        hostName = mView.findViewById(R.id.hostName);
        tv_title = mView.findViewById(R.id.g_headtitle_title_textview);
        TextView tv_Edit = mView.findViewById(R.id.g_headtitle_right_button);
        tv_Edit.setText(R.string.HostEdit);
        // The Edit header button appears only when remote management is allowed. The click path
        // runs the same check again with true through onRightClick.
        boolean supportManage = EnterpriseFunctionUtils.isSupportManageRemote(false);
        tv_Edit.setVisibility(supportManage ? View.VISIBLE : View.GONE);
        hostIcon = view.findViewById(R.id.host_detail_icon);
        //修改图标提示
        tvRemark = view.findViewById(R.id.change_host_icon_tips);

        RelativeLayout select_resolution = mView.findViewById(R.id.select_resolution);
        RelativeLayout open_menu = mView.findViewById(R.id.open_menu);
        RelativeLayout domain_access = mView.findViewById(R.id.domain_access);

        RelativeLayout setting_online_offline = mView.findViewById(R.id.setting_online_offline);
        View editor_host_info = mView.findViewById(R.id.editor_host_info);
        mTBOnOfflineHost = mView.findViewById(R.id.tabmore_show_online_offline_host_toggleButton);

        bind_smart_socket = mView.findViewById(R.id.bind_smart_socket);
        smart_socket_tip = mView.findViewById(R.id.tv_smart_socket_tip);
        smart_socket_name = mView.findViewById(R.id.smart_socket_name);
        bind_smart_socket.setOnClickListener(mEventListener);

        // The dark skin swaps the toggle background selector. The toggle behaves the same either
        // way.
        int skinResource = R.drawable.camera_detail_switch_selector;
        if (StoreManager.isDarkSkin) {
            skinResource = R.drawable.camera_detail_switch_selector_drak;
        }
        mTBOnOfflineHost.setBackgroundResource(skinResource);
        tv_resolution = mView.findViewById(R.id.host_resolution);
        keycode_num = mView.findViewById(R.id.keycode_num);
        domain_access_status = mView.findViewById(R.id.domain_access_status);
        btnDelHost = mView.findViewById(R.id.delHostDeatil);
        revokeMobileDevice = mView.findViewById(R.id.revoke_mobile_device);
        rl_upload_loading = mView.findViewById(R.id.rl_upload_loading);

        // Revoke is offered only for a mobile device that is currently granted. doRevokeResult
        // hides it again after a successful revoke.
        boolean isMobileHost = RemoteDeviceUtils.isMobileDevice(mHost);
        boolean isReleased = RemoteDeviceUtils.isMobGranted(mHost);
        if (isMobileHost && isReleased) {
            revokeMobileDevice.setVisibility(View.VISIBLE);
            revokeMobileDevice.setOnClickListener(mEventListener);
        } else {
            revokeMobileDevice.setVisibility(View.GONE);
        }

        // The automation statistics row applies only to Android hosts.
        RelativeLayout rl_rpa_data = mView.findViewById(R.id.rl_rpa_data);
        boolean isAndroid = RemoteDeviceUtils.isAndroid(mHost);
        rl_rpa_data.setVisibility(isAndroid ? View.VISIBLE : View.GONE);

        // Customized packages and enterprise mode hide the key-code menu, the notification toggle
        // and domain access, whoever owns the host.
        if (getPackageConfig().isCustomed() || EnterpriseFunctionUtils.isEnterprise()) {
            open_menu.setVisibility(View.GONE);
            setting_online_offline.setVisibility(View.GONE);
            domain_access.setVisibility(View.GONE);
        }

        // Domain access is also hidden for Android, iOS and Mac hosts and for customized packages,
        // through notSupportDomainAccess.
        if (notSupportDomainAccess()) {
            domain_access.setVisibility(View.GONE);
        }

        // A non-owner loses the editing rows. The editor and icon listeners are attached only in
        // the else branch, which also runs when mHost is null. Edit becomes INVISIBLE rather than
        // GONE, so the header keeps its layout.
        if (mHost != null && !RemoteDeviceUtils.isOwner(mHost)) {
            open_menu.setVisibility(View.GONE);
            setting_online_offline.setVisibility(View.GONE);
            domain_access.setVisibility(View.GONE);
            tv_Edit.setVisibility(View.INVISIBLE);
            tvRemark.setVisibility(View.GONE);
        } else {
            editor_host_info.setOnClickListener(mEventListener);
            hostIcon.setOnClickListener(mEventListener);
        }

        // Delete is hidden when remote removal is not allowed or the host is a cloud desktop. The
        // click handler checks removal again with true.
        if (!EnterpriseFunctionUtils.isSupportRemoteRemove(false) || RemoteDeviceUtils.isCloudDesktop(mHost)) {
            btnDelHost.setVisibility(View.GONE);
        }

        // Pinned shortcuts need the Oreo API, so the row appears only for owners on Oreo or later.
        // addShortcut repeats the version check.
        if (RemoteDeviceUtils.isOwner(mHost) && BuildConfig.hasOreo()) {
            mView.findViewById(R.id.layout_desktop_shortcut).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.layout_desktop_shortcut).setVisibility(View.GONE);
        }

        // These listeners are attached even to rows hidden above. A GONE view takes no clicks, so
        // hidden rows stay inert.
        mView.findViewById(R.id.layout_desktop_shortcut).setOnClickListener(mEventListener);
        select_resolution.setOnClickListener(mEventListener);
        open_menu.setOnClickListener(mEventListener);
        domain_access.setOnClickListener(mEventListener);
        btnDelHost.setOnClickListener(mEventListener);
        rl_rpa_data.setOnClickListener(mEventListener);
        // Filling the texts waits for the async refresh, so until it completes the fields show
        // their layout defaults.
        initData();
    }

    private void initData() {
        // The id is captured before the refresh replaces mHost, so the error path can still name
        // the device for the removal dialog.
        String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        refreshHostDetail = DeviceRefreshUtils.refreshDeviceDetailForCache(remoteId)
                .compose(Subscribe.switchSchedulers())
                .subscribe(device -> {
                    // The refreshed device replaces mHost before the view is filled, so
                    // refreshHostDetailUIView reads the newest data.
                    mHost = device;
                    refreshHostDetailUIView();
                }, throwable -> {
                    LogUtil.i(LogUtil.TAG, " refreshDeviceDetailForCache fail  " + throwable.getMessage());

                    // An ApiException carries a JSON error message, and its "code" field is
                    // parsed. Code 150626306 opens the device-removed dialog and leaves the view
                    // unfilled. Any other code, or any other exception, fills the view from the
                    // existing mHost.
                    if (throwable instanceof ApiException) {
                        int code = JSONUtils.parseJsonInt(((ApiException) throwable).getErrorMsg(), "code");
                        //设备已被移除
                        if (code == 150626306) {
                            getMainActivity().showDeviceRemoveDialog(remoteId);
                        } else {
                            refreshHostDetailUIView();
                        }
                    } else {
                        refreshHostDetailUIView();
                    }
                });
    }

    private void refreshHostDetailUIView() {
        // Credentials are read here so the notification toggle, whose listener is attached below,
        // can send its request.
        mUsername = getUserName();
        mPassword = getPassword();
        tv_title.setText(R.string.Setting);
        presenter.setIcon(mHost, hostIcon);

        // The resolution choice is stored per host. For remote id "abc" the key is
        // "isKeepOrigin_abc", and when nothing is stored it defaults to true, meaning the original
        // resolution is kept.
        boolean mIsKeepOrigin = SPUtils.getBoolean("isKeepOrigin_" + getRemoteId(), true, getActivity());
        tv_resolution.setText(mIsKeepOrigin ? R.string.KEEP_THE_ORIGINAL_RESOLUTION : R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
        keycode_num.setText(RemoteDeviceUtils.getKeyCode(mHost));
        // setChecked runs before the listener is attached on this first fill, so the stored state
        // is shown without sending a request.
        mTBOnOfflineHost.setChecked(RemoteDeviceUtils.isNotificationEnable(mHost));
        mTBOnOfflineHost.setOnCheckedChangeListener(mEventListener);
    }

    /**
     * True for any non-customized package. A customized package qualifies only when its config
     * enables adding smart devices.
     */
    private boolean isSupportTurnOn() {
        return !getPackageConfig().isCustomed() || getPackageConfig().isPopAddSmartDevice();
    }

    /**
     * True for customized packages and for Android, iOS or Mac hosts. initView then hides the
     * domain access row.
     */
    private boolean notSupportDomainAccess() {
        return getPackageConfig().isCustomed() ||
                RemoteDeviceUtils.isAndroid(mHost) ||
                RemoteDeviceUtils.isIOS(mHost) ||
                RemoteDeviceUtils.isMac(mHost);
    }

    /**
     * Follows mHost, so after a refresh or resume it returns the id of the device currently shown.
     */
    private String getRemoteId() {
        return RemoteDeviceUtils.getRemoteId(mHost);
    }

    private void initTimingData() {
        // Any one of the three conditions hides the row: enterprise mode, a host that does not
        // support power-on settings, or a package without turn-on support.
        if (EnterpriseFunctionUtils.isEnterprise() || !SocketMainUIParse.isSupportTurnOnSetting(mHost) || !isSupportTurnOn()) {
            timingHostView.setVisibility(View.GONE);
            return;
        }

        timingHostView.setVisibility(View.VISIBLE);
        long starTime = RemoteDeviceUtils.getPowerPlanPowerOnTime(mHost);
        //更新定时时间
        long endTime = RemoteDeviceUtils.getPowerPlanShutDownTime(mHost);
        // A plan counts as set unless both times are negative. Start -1 with end 1800 counts as
        // set, while -1 and -1 counts as not set.
        isSettingTiming = !(starTime < 0 && endTime < 0);
        timingText.setText(isSettingTiming ? getString(R.string.have_been_setting) : getString(R.string.have_not_setting));
    }

    /**
     * Called back from the resolution popup. It updates the label, saves the mode in config and
     * logs an event: resolution 0 logs the "best" event and any other value logs "original".
     */
    @Override
    public void setResolutionText(int TextResId, int resolution) {
        tv_resolution.setText(TextResId);
        getConfig().saveResolutionMode(resolution);
        StatisticUtil.onEvent(getActivity(), resolution == 0 ? "_host_detail_change_host_resolution_best" : "_host_detail_change_host_resolution_original");
    }

    @Override
    public void takePicture() {
        // The camera writes the full-size photo to PICTURE_NAME through EXTRA_OUTPUT. The request
        // goes through the activity, so the request code reaches onActivityResult unchanged.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //用来保存图像的File对象
        File pictureFile = new File(BitmapOperationUtils.getCacheDirectory(), PICTURE_NAME);
        Uri fileUri = FileOperationUtils.getFileUri(pictureFile, getActivity());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // resolveActivity returns null when no app handles image capture. The user then sees a
        // toast instead of a crash.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            mActivity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } else {
            showToastMessage(R.string.kvm_icon_cannot_open_picture);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result ends here for every request code, so no crop or upload
        // follows.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA: {
                Uri pictureUri;
                // Some camera apps return a URI in the result intent and others only write
                // EXTRA_OUTPUT. In the second case the cache file must exist, or nothing happens.
                if (data == null || data.getData() == null) {
                    File pictureFile = new File(BitmapOperationUtils.getCacheDirectory(), PICTURE_NAME);
                    if (!pictureFile.exists()) {
                        return;
                    }
                    pictureUri = FileOperationUtils.getFileUri(pictureFile, getActivity());
                } else {
                    pictureUri = data.getData();
                }
                if (pictureUri != null) {
                    // Each crop writes to PHOTO_FILE_NAME with request code PHOTO_REQUEST_CUT, so
                    // all crops meet in the CUT case below.
                    Uri cutUri = FileOperationUtils.getFileUri(new File(BitmapOperationUtils.getCacheDirectory(), PHOTO_FILE_NAME),
                            getActivity());
                    BitmapOperationUtils.crop(getActivity(), pictureUri, cutUri, PHOTO_REQUEST_CUT);
                }
                break;
            }
            case PHOTO_REQUEST_CUT:
                // The crop result reads the fixed output file rather than the intent data.
                // uploadBitmap returns quietly if the file is missing.
                uploadBitmap(new File(BitmapOperationUtils.getCacheDirectory(), PHOTO_FILE_NAME));
                break;
            case PHOTO_REQUEST_GALLERY_ADAPTIVE_Q: {
                // The document picker returns a content URI in data. Without one there is nothing
                // to crop.
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri uri = data.getData();
                File file = new File(BitmapOperationUtils.getCacheDirectory(), PHOTO_FILE_NAME);
                if (uri != null) {
                    BitmapOperationUtils.crop(getActivity(), uri, FileOperationUtils.getFileUri(file, getActivity()), PHOTO_REQUEST_CUT);
                }
                break;
            }
            //图片选择器返回
            case 100: {
                // Code 100 is the image selector started in openGallery. It crops itself
                // (setSupportCrop), so its file path is uploaded directly without the crop step.
                if (data == null) {
                    return;
                }

                String path = data.getStringExtra("single_image_path");
                if (TextUtils.isEmpty(path)) {
                    return;
                }

                uploadBitmap(new File(path));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Decodes the file, keeps a copy keyed by the host id through BitmapOperationUtils, deletes
     * the input file and hands the bitmap to saveHostIcon. For selector results, the file deleted
     * is the selector's own output path.
     */
    private void uploadBitmap(File cutFile) {
        if (!cutFile.exists()) {
            return;
        }

        // decodeFile returns null for a file it cannot decode, and saveHostIcon then returns
        // without uploading.
        Bitmap bitmap = BitmapFactory.decodeFile(cutFile.getAbsolutePath());
        BitmapOperationUtils.copyBitmapToSD(bitmap, getRemoteId());
        cutFile.delete();
        saveHostIcon(bitmap);
    }


    private void saveHostIcon(Bitmap bitmap) {
        // A null or recycled bitmap cannot be uploaded, so the method returns without a request.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Credentials are read fresh here instead of from mUsername, so the upload does not depend
        // on the refresh having finished.
        String username = getUserName();
        String password = getPassword();
        presenter.uploadHostIcon(username, password, mHost, Bitmap.createBitmap(bitmap), getActivity());
    }

    @Override
    public void openGallery() {
        // Single-image selection with cropping. The result comes back under code 100 with the path
        // in "single_image_path".
        ImageSelector.builder()
                .setSingle(true)
                .setSupportCrop(true)
                .setImgLoader(new GlideImgLoader())
                .start(getActivity(), 100);
    }

    @Override
    public void openGalleryAdaptiveQ() {
        // The system document picker limited to openable images. Its result is handled as
        // PHOTO_REQUEST_GALLERY_ADAPTIVE_Q and then cropped.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY_ADAPTIVE_Q);
    }

    @Override
    public void setHostIconBitmap() {
        // Redraws the icon from the current mHost through the presenter, the same call the first
        // fill makes.
        presenter.setIcon(mHost, hostIcon);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHost != null) {
            // The host is read again from the store on every resume, so name, description and
            // binding changes made in other fragments show here.
            mHost = RemoteDeviceStore.getRemoteDevice(RemoteDeviceUtils.getRemoteId(mHost));
            initTimingData();
            hostName.setText(RemoteDeviceUtils.getName(mHost));

            String description = RemoteDeviceUtils.getDescription(mHost);
            // An empty description shows the "tap to change icon" prompt in its place.
            if (!TextUtils.isEmpty(description)) {
                tvRemark.setText(description);
            } else {
                tvRemark.setText(R.string.click_change_head);
            }

            domain_access_status.setText(RemoteDeviceUtils.isOpenDomainAccess(mHost) ? getString(R.string.domain_access_open) : getString(R.string.domain_access_close));

            //刷新当前绑定插座
            String sn = RemoteDeviceStore.getBindSmartPluginMap().get(getRemoteId());
            // The bound plug's serial comes from the bind map keyed by host id. The row stays
            // hidden unless a plug is found and the user owns its wake-up device.
            WakeUpDevice wakeUpDevice = RemoteDeviceStore.getWakeUpDevice(sn);
            SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(wakeUpDevice);
            if (smartPlug == null || !RemoteDeviceStore.isOwnerWakeUpDevice(wakeUpDevice)) {
                bind_smart_socket.setVisibility(View.GONE);
            } else {
                //保证跳转相应页面逻辑正确
                SocketRequestUtils.useSlApiUrl();
                // The socket model is global state in SocketRequestUtils. It is set here, before
                // the row can be tapped, so the plug fragments opened from it use this plug's
                // model.
                SocketRequestUtils.setSocketModel(smartPlug.getModel());
                bind_smart_socket.setVisibility(View.VISIBLE);
                if (SocketRequestUtils.isBriviTix(smartPlug.getModel())) {
                    smart_socket_tip.setText(R.string.power_strip_bind);
                    // The power-strip index from SocketRequestUtils starts at zero and is shown
                    // plus one. Outlet index 2 is displayed as 3.
                    int index = SocketRequestUtils.getIndexByRemoteId(smartPlug.getModel(), sn, getRemoteId()) + 1;
                    String briviTixText = getString(R.string.str_bind_power_strip_index, index);
                    smart_socket_name.setText(smartPlug.getName() + " " + briviTixText);
                } else {
                    smart_socket_tip.setText(R.string.host_bind_smart_socket);
                    smart_socket_name.setText(smartPlug.getName());
                }
            }
        }
    }

    /**
     * Dispatches by view id. Most actions that reach the server first check for an active network
     * and show the no-connection dialog otherwise.
     */
    private class EventListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.host_detail_icon:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        StatisticUtil.onEvent(getActivity(), "_host_detail_change_icon");
                        presenter.showChooseIconPop(mView, getActivity());
                    }
                    break;
                case R.id.select_resolution:
                    StatisticUtil.onEvent(getActivity(), "_host_detail_change_host_resolution");
                    presenter.showResolutionPop(mView, getActivity(), mHost);
                    break;
                case R.id.open_menu:
                    StatisticUtil.onEvent(getActivity(), "_host_detail_keycode_setting");
                    presenter.showKeyCodePop(mView, getActivity(), RemoteDeviceUtils.getKeyCode(mHost));
                    break;
                case R.id.domain_access:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        // The statistic records the domain access state before navigation, as
                        // Chinese "on" or "off" text.
                        String domainAccessSta = RemoteDeviceUtils.isOpenDomainAccess(mHost) ? "开启" : "关闭";
                        StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_域名访问", domainAccessSta);
                        StatisticUtil.onEvent(getActivity(), "_host_detail_domain_access");
                        Bundle data = new Bundle();
                        data.putString("KEY_REMOTE_ID", getRemoteId());
                        startFragment(DomainAccessUI.class, data);
                    }
                    break;
                case R.id.revoke_mobile_device:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        showRevokeDialog();
                    }
                    break;
                case R.id.delHostDeatil:
                    // The removal permission is checked again here with true, although the
                    // button's visibility already depended on the same check with false.
                    if (EnterpriseFunctionUtils.isSupportRemoteRemove(true)) {
                        if (!NetWorkUtil.hasActiveNet(mActivity)) {
                            showDialogConfirm(R.string.accountlogon_network_noconnect);
                        } else {
                            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_删除主机");
                            StatisticUtil.onEvent(getActivity(), "_host_detail_delete_host");
                            showDelDialog();
                        }
                    }
                    break;
                case R.id.bind_smart_socket:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        //仅主机所有者可操作绑定的插座
                        if (RemoteDeviceUtils.isOwner(mHost)) {
                            Bundle bundle = new Bundle();
                            String sn = RemoteDeviceStore.getBindSmartPluginMap().get(getRemoteId());
                            SmartPlug plug = RemoteDeviceStore.getSmartPlug(sn);
                            bundle.putString("KEY_SN", sn);
                            bundle.putInt("OUTLETCOUNT", plug.getOutletcount());
                            if (SocketRequestUtils.isBriviTix(SocketRequestUtils.getBriviTixModel(plug))) {
                                startFragment(BriviTixMainUIView.class, bundle);
                            } else if (SocketRequestUtils.isPduPatchBoard(SocketRequestUtils.getBriviTixModel(plug))) {
                                startFragment(PduMainUIView.class, bundle);
                            } else {
                                startFragment(SocketMainUIView.class, bundle);
                            }
                        } else {
                            showToastMessage(R.string.operate_plug_not_mine_hint);
                        }
                    }
                    break;
                case R.id.timing_host:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        // Timing settings open only for an online host. An offline host gets an
                        // explanatory dialog.
                        if (RemoteDeviceUtils.isOnline(mHost)) {
                            String timing = isSettingTiming ? "开启" : "关闭";
                            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_主机定时", timing);
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_REMOTE_ID", getRemoteId());
                            startFragment(MelnoRiaAuthUIView.class, bundle);
                        } else {
                            showDialogConfirm(R.string.host_offline_setting_timing);
                        }
                    }
                    break;
                case R.id.editor_host_info:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else if (EnterpriseFunctionUtils.isSupportManageRemote(true)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_REMOTE_ID", getRemoteId());
                        startFragment(HostEditorInfoView.class, bundle);
                    }
                    break;
                case R.id.rl_rpa_data:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_REMOTE_ID", getRemoteId());
                        bundle.putBoolean("is_app_open", true);
                        bundle.putBoolean("is_from_host_function", mIsFromHostFunction);
                        startFragment(RpaDataStatisticsUI.class, bundle);
                        StatisticUtil.sendSensorEvent("设置", "设置_自动操作数据统计", "自动操作数据统计");
                    }
                    break;
                case R.id.layout_desktop_shortcut:
                    showEditShortcutName();
                    break;
                default:
            }
            // Analytics tracking runs after every click, including ids that match no case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.tabmore_show_online_offline_host_toggleButton:
                    // The requested state is stored before the request is sent, so mHandler can
                    // compare it with the toggle when the reply arrives.
                    HostDetailUIView.this.notifyEnable = isChecked;
                    // A false flag means this change is mHandler's rollback. The request is
                    // skipped, and the flag is re-armed so the next user change is sent.
                    if (needSetNotify) {
                        StatisticUtil.onEvent(getActivity(), isChecked ? "_host_detail_notification_on" : "_host_detail_notification_off");
                        String notifyEnable = isChecked ? "开启" : "关闭";
                        StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_主机上下线提醒", notifyEnable);
                        // The state is sent as "1" or "0". The result returns to mHandler as
                        // message what 3 with the error code in arg1.
                        String notifyEnableStr = isChecked ? "1" : "0";
                        NotificationUtil.setOneNotificationState(mUsername, mPassword, PackageManagerUtils.getAppVersionName(), notifyEnableStr, getRemoteId(), mHandler);
                    } else {
                        needSetNotify = true;
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }

    private void showRevokeDialog() {
        //取消授权申请弹框
        mDialogType = 2;
        // mDialogType is 2 here, so onDialogClick runs the revoke on the positive button and only
        // logs on the negative one.
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.revoke_granted_mobile_info, RemoteDeviceUtils.getName(mHost)));
        showDialog(1000, bundle);
        StatisticUtil.sendSensorEvent("设备列表_主机", "已授权设备右键_取消授权");
    }

    private void showDelDialog() {
        // Type 0 makes the positive button delete the host. A granted mobile device gets a message
        // about its grant instead of the plain delete confirmation.
        mDialogType = 0;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        if (RemoteDeviceUtils.isMobileDevice(mHost) && RemoteDeviceUtils.isMobGranted(mHost)) {
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.delete_granted_mobile_info, RemoteDeviceUtils.getName(mHost)));
        } else {
            bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConfirmDelHost, RemoteDeviceUtils.getName(mHost)));
        }
        showDialog(1000, bundle);
    }

    @Override
    protected boolean onDialogClick(int dialogId, int option, Bundle data) {

        if (mDialogType == 0 && 1000 == dialogId && DialogInterface.BUTTON_POSITIVE == option) {
            deleteHost();
            return true;
        } else if (mDialogType == 1 && dialogId == 1000 && option == DialogInterface.BUTTON_POSITIVE) {
            PayInfoUtils.getInstance().startPayInfo(this);
            return true;
        } else if (mDialogType == 2 && 1000 == dialogId && DialogInterface.BUTTON_POSITIVE == option) {
            StatisticUtil.sendSensorEvent("设备列表_主机", "已授权设备右键_取消授权_确定");
            revokeMobileHost();
            return true;
        } else if (mDialogType == 2 && 1000 == dialogId && DialogInterface.BUTTON_NEGATIVE == option) {
            StatisticUtil.sendSensorEvent("设备列表_主机", "已授权设备右键_取消授权_取消");
            return true;
        }
        return super.onDialogClick(dialogId, option, data);
    }

    private void revokeMobileHost() {
        // The button stays disabled while the request runs, to block repeat taps. Only the error
        // path enables it again, because success hides it.
        revokeMobileDevice.setEnabled(false);
        revokeHost = MobileHostAuthUtils.getInstance().deleteMobileGrant(mRemoteId)
                .subscribe(data -> doRevokeResult(), ex -> {
                    revokeMobileDevice.setEnabled(true);
                    showToast(R.string.revoke_host_fail);
                });
    }

    /**
     * @tips 删除主机
     */
    private void deleteHost() {
        StatisticUtil.sendSensorEvent("设备列表_主机", "主机_删除主机_确认");
        // The delete button is disabled and relabelled while the request runs. The error path
        // restores it and shows a toast.
        setCheckEnable(false);
        deleteHost = RequestDeviceUtils.deleteDevice(mRemoteId)
                .compose(Subscribe.switchSchedulers())
                .subscribe(data -> doDeleteResult(), ex -> {
                    setCheckEnable(true);
                    showToast(R.string.delete_host_fail);
                });
    }

    private void setCheckEnable(boolean isEnable) {
        // With false the label becomes the delete text plus "..." and the button is disabled. With
        // true the normal label returns and the button is enabled.
        btnDelHost.setText(isEnable ? getString(R.string.DelHost) : getString(R.string.delete) + "...");
        btnDelHost.setEnabled(isEnable);
    }

    private void doRevokeResult() {
        // The grant flag is cleared on the cloned device, which is written back to the store and
        // becomes mHost. The revoke button then disappears.
        mHost = mHost.clone();
        mHost.setMobGranted(false);
        RemoteDeviceStore.setRemoteDevices(mHost);
        revokeMobileDevice.setVisibility(View.GONE);
    }

    private void doDeleteResult() {
        // The button stays disabled because the fragment is about to leave.
        setCheckEnable(false);
        Map<String, String> bindSmartPluginMap = RemoteDeviceStore.getBindSmartPluginMap();
        //删除智能插座
        String bindSmartPlugSN = bindSmartPluginMap.get(mRemoteId);
        // A host bound to a plug must be unbound locally. For a power strip, each entry holding
        // this host id gets an empty id. For any other plug model, the serial's entry in the
        // socket map is set to an empty string.
        if (!TextUtils.isEmpty(bindSmartPlugSN)) {
            SmartPlug smartPlug = RemoteDeviceStore.getSmartPlug(bindSmartPlugSN);
            String model = SocketRequestUtils.getBriviTixModel(smartPlug);
            if (!TextUtils.isEmpty(model)) {
                if (SocketRequestUtils.isBriviTix(model)) {
                    //删除排插绑定关系
                    Map<String, List<BriviTixBindInfo>> briviTixMap = RemoteDeviceStore.getBriviTixMap();
                    List<BriviTixBindInfo> bindPlugInfoList = briviTixMap.get(bindSmartPlugSN);
                    if (bindPlugInfoList != null && bindPlugInfoList.size() > 0) {
                        for (BriviTixBindInfo briviTixBindInfo : bindPlugInfoList) {
                            if (mRemoteId.equals(briviTixBindInfo.getmRemoteId())) {
                                briviTixBindInfo.setmRemoteId("");
                            }
                        }
                        // The same list is put back under its serial after its entries were edited
                        // in place.
                        briviTixMap.put(bindSmartPlugSN, bindPlugInfoList);
                    }
                } else {
                    //删除插座绑定关系
                    Map<String, String> smartPluginMap = RemoteDeviceStore.getSmartPlugMap();
                    smartPluginMap.put(bindSmartPlugSN, "");
                }
            }
        }

        // The host is removed from the store before navigation, so the host list does not show it.
        RemoteDeviceStore.removeRemoteDevice(mRemoteId);
        //删除主机时将 flag 置为 false
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        Bundle data = new Bundle();
        data.putBoolean("release_all_fragment", true);
        setServiceUsed(null);
        // The "release_all_fragment" flag in the bundle asks the host list to clear the fragment
        // stack, since this host no longer exists.
        startFragment(HostListUI.class, data, 4, true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded to the presenter, which owns the popups.
        presenter.onConfigurationChanged(newConfig);
    }

    @Override
    protected boolean onRightClick() {
        // The header Edit button reuses the editor row's click path, including its network and
        // permission checks.
        mView.findViewById(R.id.editor_host_info).performClick();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Each press closes at most one open popup, in the order resolution, icon, key code,
        // because || stops at the first true. Only when none was open does the fragment go back.
        if (presenter.dismissResolutionPop() || presenter.dismissChooseIconPop() || presenter.dismissKeyCodePop()) {
            return true;
        }
        SPUtils.putBoolean("isBack", false, getActivity());
        backFragment();
        return true;
    }

    @Override
    public void onDestroy() {
        // The presenter's subscriptions and the three held here are disposed, so no callback
        // touches the views after destruction.
        super.onDestroy();
        presenter.destroyDisposable();
        Subscribe.disposable(deleteHost, refreshHostDetail, revokeHost);
    }

    @Override
    public HostDetailUIPresenter createPresenter() {
        return new HostDetailUIPresenter();
    }

    @Override
    public void showLoadingView() {
        // The overlay is shown and hidden through the view contract while the presenter uploads
        // the icon.
        rl_upload_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        rl_upload_loading.setVisibility(View.GONE);
    }

    @Override
    public void showToastMessage(int messageRes) {
        showSingleToast(messageRes);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    /**
     * 编辑快捷方式名称
     */
    private void showEditShortcutName() {
        // The dialog starts with the host name. An empty or whitespace-only name shows a toast and
        // leaves the dialog open.
        EditNameDialog dialog = new EditNameDialog(getActivity(), RemoteDeviceUtils.getName(mHost));
        dialog.setPositiveButton((dialog1, which) -> {
            String shortcutName = dialog.getInputText();
            if (TextUtils.isEmpty(shortcutName) || TextUtils.isEmpty(shortcutName.trim())) {
                showToast(R.string.enter_shortcut_name);
            } else {
                addShortcut(shortcutName);
                dialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeButton((dialog12, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog12, which);
        });
        dialog.show();
    }

    /**
     * 添加桌面快捷方式
     *
     * @param shortcutName 快捷方式名称
     */
    private void addShortcut(String shortcutName) {
        // Pinned shortcuts need the Oreo API. Below it the method returns before the statistic and
        // the help dialog.
        if (!BuildConfig.hasOreo()) {
            return;
        }
        ShortcutManager mShortcutManager = getActivity().getSystemService(ShortcutManager.class);
        if (mShortcutManager.isRequestPinShortcutSupported()) {
            // The shortcut opens the main activity with the host id and a target screen path. Its
            // shortcut id is also the host id, so each host has at most one pinned shortcut.
            Intent intent = new Intent(getActivity(), Main.class);
            intent.putExtra("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
            intent.putExtra("KEY_SHORTCUT_FRAGMENT", "sunloginControl/devices/hostFunction");
            intent.putExtra("KEY_SHORTCUT_SYSTEM", HostAdapterUtils.getPlatformInfo(mHost));
            intent.setAction(Intent.ACTION_VIEW);
            ShortcutInfo mShortcutInfo = new ShortcutInfo
                    .Builder(getActivity(), RemoteDeviceUtils.getRemoteId(mHost))
                    .setShortLabel(shortcutName)
                    .setLongLabel(shortcutName)
                    .setIcon(Icon.createWithResource(getActivity(), R.drawable.icon_shortcut_host))
                    .setIntent(intent)
                    .build();
            boolean isExit = false;
            List<ShortcutInfo> pinnedShortcuts = mShortcutManager.getPinnedShortcuts();
            // An already pinned shortcut with this host's id is updated in place with the new
            // name. Only when none matches is a new pin requested.
            for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
                String id = shortcutInfo.getId();
                if (TextUtils.equals(id, RemoteDeviceUtils.getRemoteId(mHost))) {
                    isExit = true;
                    List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
                    shortcutInfoList.add(mShortcutInfo);
                    mShortcutManager.updateShortcuts(shortcutInfoList);
                }
            }
            if (!isExit) {
                // The callback intent is wrapped in an immutable broadcast PendingIntent and
                // passed as the IntentSender for the pin request. The two helper calls around it
                // record it for analytics.
                Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(mShortcutInfo);
                Activity activity = getActivity();
                PushAutoTrackHelper.hookIntentGetBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, activity, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                mShortcutManager.requestPinShortcut(mShortcutInfo, pendingIntent.getIntentSender());
            }
        }
        // The statistic and the help dialog follow even when the launcher does not support
        // pinning, because they sit outside that check.
        StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面", HostAdapterUtils.getPlatformInfo(mHost));
        showAddDeviceShortcut();
    }

    /**
     * 添加设备快捷方式弹窗
     */
    private void showAddDeviceShortcut() {
        // Explains that adding the shortcut may need launcher permission. The details link opens a
        // web page, and the positive button opens system settings.
        AddShortcutDialog addShortcutDialog = new AddShortcutDialog(getActivity());
        addShortcutDialog.setTitleText(getActivity().getString(R.string.add_device_shortcut_dialog_title));//标题
        addShortcutDialog.setMessageText(getActivity().getString(R.string.add_device_shortcut_dialog_message));//副标题
        addShortcutDialog.setDetailText(getActivity().getString(R.string.get_message), () -> {
            WebOperationUtils.redirectURL("http://link.example/IXXbWt", getActivity());
            addShortcutDialog.dismiss();
            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面_了解详情");
        });
        addShortcutDialog.setNegativeButton(getString(R.string.Cancel), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面_取消");
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
        });
        addShortcutDialog.setPositiveButton(getString(R.string.go_system_setting), (dialogInterface, which) -> {
            // When the brand check returns true, the general settings screen opens; otherwise this
            // app's details page opens.
            if (BrandUtils.isOPPO()) {
                openAppInfo(getActivity(), true);
            } else {
                openAppInfo(getActivity(), false);
            }
            StatisticUtil.sendSensorEvent("设备列表_主机", "主机_设置_添加至桌面_前往设置");
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
        });
        addShortcutDialog.show();
    }

    /**
     * 应用信息设置
     */
    public void openAppInfo(Context context, boolean isToOppoSetting) {
        Intent intent = new Intent();
        // NEW_TASK is added so the intent can start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isToOppoSetting) {
            intent.setAction(Settings.ACTION_SETTINGS);
        } else {
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        context.startActivity(intent);
    }

    private void showFreeOpenNotifyHint() {
        // Type 1 makes the positive button start the payment flow in onDialogClick. The button
        // texts replace the dialog's defaults.
        mDialogType = 1;
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_free_open_notify_content));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.close));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.dialog_free_open_notify_confirm));
        showDialog(1000, bundle);
    }

    /**
     * 消息处理handler;
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so it may change the toggle and show dialogs directly when the
        // notification request replies.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //主机上下线提醒设置结果
                case 3:
                    // Error 0 stores the requested state on the store's copy of the device. Any
                    // other code rolls back the toggle, then error 1801 shows the payment hint and
                    // every other code shows a generic failure toast.
                    int errorCode = msg.arg1;
                    if (0 == errorCode) {
                        RemoteDeviceUtils.setNotificationEnable(RemoteDeviceStore.getRemoteDevice(getRemoteId()), notifyEnable);
                    } else {
                        // The toggle is rolled back only if it still shows the requested state.
                        // For example, a failed "on" request with the toggle still checked is
                        // unchecked, with needSetNotify false, so the rollback sends no second
                        // request.
                        if (mTBOnOfflineHost != null && mTBOnOfflineHost.isChecked() == notifyEnable) {
                            needSetNotify = false;
                            mTBOnOfflineHost.setChecked(!notifyEnable);
                        }
                        if (1801 == errorCode) {
                            showFreeOpenNotifyHint();
                        } else {
                            showToastMessage(R.string.setting_fail);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}

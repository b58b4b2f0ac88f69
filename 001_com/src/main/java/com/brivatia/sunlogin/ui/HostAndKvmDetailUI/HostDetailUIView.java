/*
 * Fragment screen for viewing and editing one remote host's settings: name and remark, icon,
 * resolution mode, key code, domain access, online/offline notifications and deletion. It reads
 * the Host from the shared object map in onCreate, builds the view once, and routes every click,
 * toggle change, delete callback and edit action through a single EventListener. Icon changes flow
 * from the camera through a crop step, or from a gallery path left in preferences, into
 * uploadBitmap, which keeps one decoded copy for display and hands another to the presenter for
 * upload. Name and remark edits are saved either on the keyboard's done action or on leaving the
 * screen.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.igexin.sdk.PushManager;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.ui.DomainAccessUI;
import com.brivatia.sunlogin.ui.ImageChooseUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.BitmapOperationUtils;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.NotificationUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.CircleImageView;
import com.brivatia.sunlogin.view.EditHostDetailView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class HostDetailUIView extends BaseMVPFragmentUI<HostDetailUIContract.IHostDetailUIView, HostDetailUIPresenter>
        implements HostDetailUIContract.IHostDetailUIView{
    private Button btn_delHost;
    private TextView tv_title, tv_resolution, keycode_num, domain_access_status;
    private RelativeLayout selectResolution, openMenu, rl_upload_loading, domain_access, setting_online_offline;
    private ToggleButton mTBOnOfflineHost;
    private CircleImageView hostIcon;
    /**
     * One listener instance serves clicks, the notify toggle, host deletion results and edit-field
     * actions, so setNotifyToggle can detach and reattach this same object.
     */
    private EventListener mEventListener = new EventListener();
    private Activity mActivity;
    private EditHostDetailView edl_host_name, edl_host_remark;
    private TextView change_host_icon_tips;

    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    public static final int WHAT_UPLOAD_SINGLE = 10;
    public static final String WIFI_INFO_MESSAGE = "wifi_info_message";

    public static String UPDATE_HOST = "updateHost";
    public static final String IS_DELETE = "is_delete";
    public static final String IS_RESTART = "is_restart";
    public static final String IS_IP_SETTING = "is_ip_setting";
    public static final String HOST_STATE = "HOST_STATE";
    public static final String KVM_UPGRADE_DATA = "kvm_upgrade_data";
    public static final String HOST = "KEY_HOST";
    /**
     * Set once the delete dialog is confirmed, so a second positive click cannot start another
     * deletion.
     */
    private boolean isDeleted;
    private boolean mIsPayFunction;
    private boolean isUserSDPic;
    /**
     * Decoded icon kept for display by setHostIconBitmap and recycled in onDestroy.
     */
    private Bitmap updateBitmap;
    /**
     * Notification value last requested ("1" or "0"); mHandler uses it to commit the change on
     * success or revert the toggle on failure.
     */
    private String notifyEnable;
    private String mUsername;
    private String mPassword;
    private String mDeviceToken;
    private Host mHost;
    private View mView;

    /**
     * Cache-directory file that the crop step writes to and uploadBitmap reads and deletes.
     */
    public static String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Cache-directory file the camera writes the full photo into before cropping.
     */
    public static String PICTURE_NAME = "temp_photo_avatar.jpg";
    public static String TempName = "temp";
    /**
     * Request codes chain together: a camera result (1) starts a crop whose result (3) triggers
     * the upload.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final int PHOTO_REQUEST_GALLERY = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The host comes from the shared object map, not from arguments; later code assumes it is
        // non-null.
        mHost = (Host) getObjectMap().get(HOST);
        getObjectMap().put(HOST, mHost);
        isUserSDPic = SPUtils.getBoolean("user_sdcard_pic", false, getActivity());
        Bundle bundle = getArguments();
        if (bundle != null){
            mIsPayFunction = bundle.getBoolean("isPayFunction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so re-creating the view reuses it and initView/initData run
        // only once per fragment instance.
        if (mView == null){
            mView = inflater.inflate(R.layout.layout_detail_host, container, false);
            initView(mView);
            initData();
        }
        return mView;
    }


    private void initView(View rootView) {
        // mView and rootView are the same object here, because onCreateView assigns mView before
        // calling initView.
        tv_title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        hostIcon = (CircleImageView) rootView.findViewById(R.id.host_detail_icon);
        change_host_icon_tips = (TextView) rootView.findViewById(R.id.change_host_icon_tips);
        edl_host_name = (EditHostDetailView) mView.findViewById(R.id.edl_host_name);
        edl_host_remark = (EditHostDetailView) mView.findViewById(R.id.edl_host_remark);
        selectResolution = (RelativeLayout) mView.findViewById(R.id.select_resolution);
        openMenu = (RelativeLayout) mView.findViewById(R.id.open_menu);
        domain_access = (RelativeLayout) mView.findViewById(R.id.domain_access);
        setting_online_offline = (RelativeLayout) mView.findViewById(R.id.setting_online_offline);
        mTBOnOfflineHost = (ToggleButton) mView.findViewById(R.id.tabmore_show_online_offline_host_toggleButton);
        mTBOnOfflineHost.setBackgroundResource(Main.isDrakSkin ? R.drawable.camera_detail_switch_selector_drak : R.drawable.camera_detail_switch_selector);
        tv_resolution = (TextView) mView.findViewById(R.id.host_resolution);
        keycode_num = (TextView) mView.findViewById(R.id.keycode_num);
        domain_access_status = (TextView) mView.findViewById(R.id.domain_access_status);
        btn_delHost = (Button) mView.findViewById(R.id.delHostDeatil);
        rl_upload_loading = (RelativeLayout) mView.findViewById(R.id.rl_upload_loading);

        // Special packages hide the key-code row and strip its drawable and pressed background.
        if (getPackageConfig().isSpecialPackage) {
            openMenu.setVisibility(View.GONE);
            openMenu.setBackgroundResource(R.drawable.color_bg_more_normal);
            keycode_num.setCompoundDrawables(null, null, null, null);
        }

        /*特殊包以及 android、mac 主机不显示域名访问设置界面*/
        if (getPackageConfig().isSpecialPackage || (mHost != null && mHost.getPlatform().equals("android")) ||
                (mHost != null && mHost.getPlatform().equals("mac"))) {
            domain_access.setVisibility(View.GONE);
        }

        //不接收推送的情况下 隐藏上下线通知设置
        if (getPackageConfig().isSpecialPackage && !getPackageConfig().acceptPush) {
            setting_online_offline.setVisibility(View.GONE);
        }

        // A host the user does not own is read-only: config rows are hidden, both text fields
        // become uneditable and the icon gets no click listener.
        if (mHost != null && !mHost.isOwner()) {
            openMenu.setVisibility(View.GONE);
            setting_online_offline.setVisibility(View.GONE);
            domain_access.setVisibility(View.GONE);
            change_host_icon_tips.setVisibility(View.GONE);
            edl_host_name.setUnEditor();
            edl_host_remark.setUnEditor();
        } else {
            hostIcon.setOnClickListener(mEventListener);
        }
        selectResolution.setOnClickListener(mEventListener);
        openMenu.setOnClickListener(mEventListener);
        domain_access.setOnClickListener(mEventListener);
        btn_delHost.setOnClickListener(mEventListener);
        mTBOnOfflineHost.setOnCheckedChangeListener(mEventListener);
        edl_host_name.setOnEditHostActionListener(mEventListener);
        edl_host_remark.setOnEditHostActionListener(mEventListener);
    }


    private void initData() {
        // Credentials and the push client id are captured once for the notification-toggle request
        // in onCheckedChanged.
        mUsername = getUserName();
        mPassword = getPassword();
        mDeviceToken = PushManager.getInstance().getClientid(getActivity());
        tv_title.setText(R.string.Setting);
        presenter.setIcon(mHost,isUserSDPic,hostIcon);
        // Requires mHost to be non-null, since it is dereferenced here without a check.
        edl_host_name.setHostName(mHost.getName());
        if (TextUtils.isEmpty(mHost.getDesc())) {
            edl_host_remark.setHostName("");
        } else {
            edl_host_remark.setHostName(mHost.getDesc());
        }
        // Resolution mode is stored per host under "isKeepOrigin_" plus its remote ID and defaults
        // to keeping the original resolution.
        boolean isKeepOriginal = SPUtils.getBoolean("isKeepOrigin_" + mHost.getRemoteID(), true, getActivity());
        tv_resolution.setText(isKeepOriginal ? R.string.KEEP_THE_ORIGINAL_RESOLUTION : R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
        keycode_num.setText(mHost.getKeyCode());
        // The toggle is set through setNotifyToggle so loading the saved state does not fire a
        // network request.
        setNotifyToggle(mHost.getNotifyEnalble().equals("1"));
    }

    /** Sets the notify toggle with the listener detached, so no request is sent for it. */
    private void setNotifyToggle(boolean checked) {
        mTBOnOfflineHost.setOnCheckedChangeListener(null);
        mTBOnOfflineHost.setChecked(checked);
        mTBOnOfflineHost.setOnCheckedChangeListener(mEventListener);
    }

    /**
     * 根据传过来的类型更改TextView的值
     */
    @Override
    public void setResolutionText(int resourceId, int resolutionMode) {
        tv_resolution.setText(resourceId);
        getConfig().saveResolutionMode(resolutionMode);
        // Mode 0 logs the "best resolution" event; any other mode logs the "original" event.
        StatisticUtil.onEvent(getActivity(), resolutionMode == 0 ? "_host_detail_change_host_resolution_best" : "_host_detail_change_host_resolution_original");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply to the notification-state request started in onCheckedChanged; arg1 of 0 means
            // success.
            switch (msg.what) {
                case 3:
                    int resultCode = msg.arg1;
                    if (resultCode != 0) {
                        if (mTBOnOfflineHost != null) {
                            // On failure the toggle is flipped back: if "1" was requested, it is
                            // unchecked again, without re-triggering the listener.
                            setNotifyToggle(!"1".equals(notifyEnable));
                        }
                        showToastMessage(R.string.setting_fail);
                    } else {
                        //更换推送状态
                        if (mHost != null) {
                            mHost.setNotifyEnable(notifyEnable);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 从相机获取图片
     */
    @Override
    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is asked to write into PICTURE_NAME; onActivityResult falls back to this file
        // when the result intent carries no URI.
        File file = new File(UIUtils.getCacheDirectory(), PICTURE_NAME);
        Uri fileUri = FileOperationUtils.getFileUri(file, getActivity());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // If no app can handle the capture intent, a toast is shown instead of starting it.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            mActivity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } else {
            showToastMessage(R.string.kvm_icon_cannot_open_picture);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    /*相机拍照*/
                    Uri uri = null;
                    // A URI in the result is preferred; otherwise the file from takePicture is
                    // used, and a missing file ends handling silently.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    } else {
                        File file = new File(UIUtils.getCacheDirectory(), PICTURE_NAME);
                        if (!file.exists()) {
                            return;
                        }
                        uri = FileOperationUtils.getFileUri(file, getActivity());
                    }

                    if (uri != null) {
                        // Cropping writes into PHOTO_FILE_NAME and reports back with
                        // PHOTO_REQUEST_CUT.
                        UIUtils.crop(getActivity(), uri, FileOperationUtils.getFileUri(new File(UIUtils.getCacheDirectory(), PHOTO_FILE_NAME), getActivity()), PHOTO_REQUEST_CUT);// 裁剪图片
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    /*裁剪返回*/
                    File file = new File(UIUtils.getCacheDirectory(), PHOTO_FILE_NAME);
                    // The cropped file is decoded and uploaded; results other than RESULT_OK are
                    // ignored at the top.
                    uploadBitmap(file);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 把输入文件转换为bitmap进行上传
     *
     * @param file
     */
    private void uploadBitmap(File file) {
        if (file.exists()) {
            // The file is decoded twice: one bitmap is kept for display, and the other is handed
            // to saveHostIcon for upload.
            updateBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The temporary file is deleted right after decoding, so each chosen image is uploaded
            // once.
            file.delete();
            saveHostIcon(bitmap);
        }
    }

    private void saveHostIcon(Bitmap uploadBitmap) {
        // A file that failed to decode yields null and is dropped here without a message.
        if (uploadBitmap == null || uploadBitmap.isRecycled()){
            return;
        }

        String account = getAccountManager().getRecentLoginAccount();
        String password = getAccountManager().getRecentLoginPassword();
        UIUtils.copyBitmapToSD(mActivity, uploadBitmap, TempName);
        // The presenter receives a copy made with createBitmap, not the decoded bitmap itself.
        presenter.uploadHostIcon(account, password, mHost, Bitmap.createBitmap(uploadBitmap), getActivity());
    }

    /**
     * 进入系统图库
     */
    @Override
    public void openGallery() {
        startFragment(ImageChooseUI.class, null);
    }

    /**
     * 设置主机图标
     */
    @Override
    public void setHostIconBitmap() {
        // Offline hosts show a greyscale version of the new icon; online hosts, or a null host,
        // show it as is.
        if (mHost != null && !mHost.isOnline()) {
            Bitmap convertGreyImg = BitmapOperationUtils.convertGreyImg(updateBitmap);
            hostIcon.setImageBitmap(convertGreyImg);
        } else {
            hostIcon.setImageBitmap(updateBitmap);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A gallery-picked image arrives as a path in the "host_avatar_choose" preference; it is
        // cleared before uploading so it is handled only once.
        String path = SPUtils.getString("host_avatar_choose", "", getActivity());
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            SPUtils.putString("host_avatar_choose", "", getActivity());
            uploadBitmap(file);
        }
        if (mHost != null) {
            // Refreshed on each resume so the status reflects changes made in DomainAccessUI.
            domain_access_status.setText(mHost.isOpenDomainAccess() ? getString(R.string.domain_access_open) : getString(R.string.domain_access_close));
        }

        MobclickAgent.onPageStart("HostDetailUIView");
    }

    @Override
    public void onPause() {
        hideEdlKeyboard();
        MobclickAgent.onPageEnd("HostDetailUIView");
    }

    private void showDelDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
        ServiceUsed service = Main.getServiceUsed();
        // The alternate confirmation text is used only when the current service has id 0 and this
        // screen was opened for a paid function; the host name fills the message.
        bundle.putString("DIALOG_EXIT_CONTENT", getString(service != null && service.getServiceId() == 0 && mIsPayFunction ?
                R.string.ConfirmDelHost1 : R.string.ConfirmDelHost, mHost.getName()));
        showDialog(1000, bundle);
    }

    @Override
    protected boolean onDialogClick(int dialogId, int button) {
        boolean isSuccess = true;
        // Only a positive click on dialog 1000, before any deletion, deletes; everything else goes
        // to the base handler.
        if (!isDeleted && 1000 == dialogId && DialogInterface.BUTTON_POSITIVE == button) {
            isDeleted = true;
            deleteHost();
        } else {
            isSuccess = super.onDialogClick(dialogId, button);
        }
        return isSuccess;
    }

    private void deleteHost() {
        // The delete listener only reports failures by toast; on either outcome the screen
        // navigates away right below.
        getHostManager().deleteHost(mHost);
        getHostManager().addOnDeleteHostListener(mEventListener);
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        Bundle bundle = new Bundle();
        // Returns to the host list and asks it to release all other fragments, with the current
        // service cleared first.
        bundle.putBoolean("release_all_fragment", true);
        setServiceUsed(null);
        //重新进到对应的列表页面
        startFragment(HostListUI.class, bundle,true);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes whichever popup is open; the screen is left only when none of the
        // three dismiss calls reports true.
        if (!presenter.dismissResolutionPop() && !presenter.dismissChooseIconPop() && !presenter.dismissKeyCodePop()) {
            SPUtils.putBoolean("isBack", false, getActivity());
            // Edits are saved on leaving only if the name is non-empty and the name or remark
            // differs from the host's values.
            if (mHost != null && !TextUtils.isEmpty(edl_host_name.getHostName()) && (!TextUtils.equals(mHost.getName(), edl_host_name.getHostName()) || !TextUtils.equals(mHost.getDesc(), edl_host_remark.getHostName()))) {
                mHost.setName(edl_host_name.getHostName());
                mHost.setDesc(edl_host_remark.getHostName());
                getHostManager().updateHost(mHost);
                getObjectMap().put(UPDATE_HOST, mHost);
            }
            backFragment();
        }
        // Back is always consumed here; navigation happens through backFragment.
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the display bitmap decoded in uploadBitmap, then the presenter's pending work.
        if (updateBitmap != null && !updateBitmap.isRecycled()){
            updateBitmap.recycle();
            updateBitmap = null;
        }
        presenter.destroyDisposable();
    }

    @Override
    public HostDetailUIPresenter createPresenter() {
        return new HostDetailUIPresenter();
    }

    @Override
    public void showLoadingView() {
        rl_upload_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        rl_upload_loading.setVisibility(View.GONE);
    }

    @Override
    public void showToastMessage(int message) {
        showSingleToast(message);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    private class EventListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, HostManager.IOnDeleteHostListener, EditHostDetailView.OnEditHostActionListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                /* 主机图标，更换图片 */
                case R.id.host_detail_icon:
                    // Changing the icon, deleting and opening domain access all need a network,
                    // and show a confirm dialog when offline.
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_host_detail_change_icon");
                    presenter.showChooseIconPop(mView,getActivity());
                    break;
                /*KeyCode*/
                case R.id.open_menu:
                    hideEdlKeyboard();
                    StatisticUtil.onEvent(getActivity(), "_host_detail_keycode_setting");
                    // The key-code popup is seeded with the host's current key code.
                    presenter.showKeyCodePop(mView,getActivity(),mHost.getKeyCode());
                    break;
                /*调制解析度*/
                case R.id.select_resolution:
                    hideEdlKeyboard();
                    StatisticUtil.onEvent(getActivity(), "_host_detail_change_host_resolution");
                    presenter.showResolutionPop(mView,getActivity(),mHost);
                    break;
                case R.id.delHostDeatil:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_host_detail_delete_host");
                    showDelDialog();
                    break;
                case R.id.domain_access:
                    if (!NetWorkUtil.hasActiveNet(mActivity)) {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                        return;
                    }
                    StatisticUtil.onEvent(getActivity(), "_host_detail_domain_access");
                    Bundle mBundle = new Bundle();
                    // The host is passed as a Serializable under "host" for DomainAccessUI to
                    // edit.
                    mBundle.putSerializable("host", mHost);
                    startFragment(DomainAccessUI.class, mBundle);
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.tabmore_show_online_offline_host_toggleButton) {
                String enableNotify = isChecked ? "1" : "0";
                StatisticUtil.onEvent(getActivity(), isChecked ? "_host_detail_notification_on" : "_host_detail_notification_off");
                // Stored before the request so mHandler knows what was requested when the reply
                // arrives.
                notifyEnable = enableNotify;
                // The request covers this host only, identified by its remote ID, and its reply is
                // delivered to mHandler.
                NotificationUtil.setOneNotificationState(mUsername, mPassword, UIUtils.getAppVersionName(), mDeviceToken, enableNotify, mHost.getRemoteID(), mHandler);
                SPUtils.putBoolean("isChangeCheck", true, getActivity());
            }
        }

        /**
         * 删除主机回调接口
         */
        @Override
        public void onDeleteHost(Host host, boolean success, String accpetKey) {
            if (!success) {
                showToastMessage(R.string.delete_host_fail);
            }
        }


        /**
         * 点击软键盘完成时
         */
        @Override
        public void onActionDone() {
            // An empty name is refused: a toast is shown and the previous name is put back in the
            // field.
            if (TextUtils.isEmpty(edl_host_name.getHostName())) {
                showToastMessage(R.string.AddToastMsg);
                edl_host_name.setHostName(mHost.getName());
            } else {
                StatisticUtil.onEvent(getActivity(), "_host_detail_change_host_name");
                StatisticUtil.onEvent(getActivity(), "_host_detail_change_host_info");
                // Name and remark are saved together, even when only one of them changed.
                mHost.setName(edl_host_name.getHostName());
                mHost.setDesc(edl_host_remark.getHostName());
                getHostManager().updateHost(mHost);
                getObjectMap().put(UPDATE_HOST, mHost);
            }
        }
    }


    private void hideEdlKeyboard() {
        edl_host_name.hideKeyboard();
        edl_host_remark.hideKeyboard();
    }

    /**
     * Bounds of the name field in window coordinates, recomputed on every touch check.
     */
    private int host_left;
    private int host_right;
    private int host_top;
    private int host_bottom;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any touch-down outside the name-field area hides the keyboard and collapses
            // whichever edit field is open.
            if (isShouldHideInput(ev)) {
                hideSoftInput();
                if (edl_host_name.isLLEditShow()) {
                    edl_host_name.clickActionDown();
                }
                if (edl_host_remark.isLLEditShow()) {
                    edl_host_remark.clickActionDown();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private boolean isShouldHideInput(MotionEvent event) {
        boolean isShouldHide = false;
        if (edl_host_name != null && edl_host_remark != null) {
            int[] leftTop = {0,0};
            // getLocationInWindow fills leftTop with the field's window position, e.g. (40, 300).
            edl_host_name.getLocationInWindow(leftTop);
            host_left = leftTop[0];
            host_top = leftTop[1];
            host_right = host_left + edl_host_name.getWidth();
            host_bottom = host_top + edl_host_name.getWidth() * 2;
        }
        // Boundary points count as outside, so a touch exactly on an edge also hides the keyboard.
        if (event.getX() > host_left && event.getX() < host_right && event.getY() > host_top && event.getY() < host_bottom) {
            isShouldHide = false;
        } else {
            isShouldHide = true;
        }
        return isShouldHide;
    }
}

/*
 * Drives the settings screen for one remote host. It reads the host record from DeviceCache using
 * the id in the arguments and builds the view once. It then refreshes that view from an
 * asynchronous reload and again on each resume. Row clicks and the notification toggle all go
 * through one inner listener, which checks the network and then opens another screen, shows a
 * confirm dialog or starts an Rx request kept in a Disposable field that onDestroy disposes. The
 * three confirm dialogs share the id 1000, so the dialogAction field, set just before each is
 * shown, tells onDialogClick which action a positive click runs. Icon changes come back through
 * onActivityResult from the camera, the document picker or the image selector; the first two go
 * through a crop step, and all end in a decoded bitmap handed to the presenter for upload.
 */
package app.hostdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.brivatia.imgchoose.ImageSelector;

import app.util.AppLog;
import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.HostListHelper;
import app.util.BitmapUtils;
import app.util.SmartPlugApi;
import app.util.FileHelper;
import app.util.AnalyticsHelper;
import app.util.NetworkUtils;
import app.util.WxBindNotifyManager;
import app.util.DeviceBrand2;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.LinkOpener;
import app.util.ImageBeanLoader;

import app.mvp.PresenterActivity;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.melnoria.HostSecurityCheckFragment;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.LoginApi;
import app.device2.LoginPresenter;
import app.device2.FeatureGate;

import app.parser.JsonRequests;

import app.ixrolin.StartupFlowHelper;
import app.ixrolin.SessionState;

import app.dialog.EditNameDialog;

import io.reactivex.disposables.Disposable;

import app.socket.SmartPlugJsonParser;

import app.rpa2.RpaDataStatisticsFragment;

import app.trial.GrantMobileHostRepo;

import app.dialog.OppoShortcutDialog;

import app.devicelist.HostListFragment2;

import me.DomainAccessFragment;

/**
 * Serves as the view side of the host-edit contract. The presenter built in createPresenter owns
 * the icon, resolution and copy menus and the icon upload, while the overridden HostEditView
 * methods below update this screen's views.
 */
public class HostDetailFragment extends PresenterActivity<HostEditContract.HostEditView,HostEditPresenterImpl> implements HostEditContract.HostEditView {

    public static final int NO_RESULT_CODE = 0x00;
    /**
     * Request codes that onActivityResult switches on. The image selector uses the literal 100
     * instead, so none of these may equal 100, or the camera, crop or picker branch would swallow
     * selector results.
     */
    public static final int CAMERA_REQUEST_CODE = 0x01;
    public static final int CROP_REQUEST_CODE = 0x03;
    public static final int PICK_IMAGE_REQUEST_CODE = 0x04;
    public static final int ERROR_CODE_BASE = 10;
    public static final int OPTION_FLAG = 2;

    /**
     * Inflated once and kept across onCreateView calls, so views are found and listeners attached
     * only the first time.
     */
    public View rootView;
    /**
     * Captured in onCreate. The camera start and the network checks in the listener use this
     * field, while most other calls use getActivity().
     */
    public Activity activity;
    public ToggleButton onlineOfflineToggle;
    public TextView smartSocketTipView;
    public View bindSmartSocketView;
    public TextView smartSocketNameView;
    public TextView timingHostDataView;
    public View timingHostView;
    public ImageView hostIconView;
    public TextView changeIconTipsView;
    public TextView hostNameView;
    public TextView resolutionView;
    public TextView keycodeView;
    public TextView mitebexView;
    public Button deleteHostButton;
    public TextView domainAccessStatusView;
    public RelativeLayout uploadLoadingView;
    public Button revokeButton;
    /**
     * Each field holds the latest subscription of its kind, and onDestroy disposes all five
     * together.
     */
    public Disposable deviceDisposable;
    public Disposable cacheDisposable;
    public Disposable revokeDisposable;
    public Disposable resolutionDisposable;
    public Disposable notifyDisposable;

    public TextView titleView;
    /**
     * Target of the crop step and of the picker flow. The camera first writes to TEMP_AVATAR_NAME,
     * so the uncropped source and the cropped output never share a file.
     */
    public static String TEMP_PHOTO_NAME = "temp_photo.jpg";
    public static String TEMP_AVATAR_NAME = "temp_photo_avatar.jpg";

    /**
     * Filled from the account in refreshDetailViews.
     */
    public String userName;
    public String password;
    /**
     * Taken from the KEY_REMOTE_ID argument. Delete, revoke and the cache cleanup after delete use
     * this field, while preference keys, the avatar file and the notify request use
     * getRemoteIdValue from the device record.
     */
    public String remoteId;

    /**
     * One listener instance is shared by every clickable row and by the toggle, and it dispatches
     * on view id.
     */
    public HostDetailListener listener = new HostDetailListener();

    /**
     * Set by refreshTimingStatus and read only for the analytics value sent when the timing row is
     * opened.
     */
    public boolean hasTimingSetting;
        /**
         * When false, the next toggle change counts as a programmatic revert from mainHandler. The
         * listener then skips the request and the analytics and sets this flag back to true.
         */
        public boolean toggleListening = true;
    // 0: delete host, 1: open online/offline notify, 2: revoke mobile grant
    public int dialogAction;
        /**
         * The state last chosen on the toggle, recorded before the request goes out. On success
         * mainHandler writes it into the device record; on failure the toggle is set to its
         * opposite.
         */
        public boolean onlineNotifyEnabled;
    /**
     * Looked up in DeviceCache in onCreate and replaced by the reload in onDeviceLoaded and on
     * each resume. It stays null when the arguments are missing, and onResume then skips its
     * refresh.
     */
    public RemoteDevice remoteDevice;
    /**
     * Forwarded unchanged to the RPA statistics screen.
     */
    public boolean isFromHostFunction;
    public static final String UPGRADE_DATA_KEY = "kvm_upgrade_data";
    public static final String IS_RESTART_KEY = "is_restart";
    public static final String IS_DELETE_KEY = "is_delete";

    // Result of changing the online/offline notification: arg1 holds the error code, 0 on success
    @SuppressLint("HandlerLeak")
    public final Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Code 3 is the only message posted here, from onOnlineNotifySuccess with arg1 0 and
            // from onOnlineNotifyError with the API code or -1.
            if (msg.what == 3){
                int errorCode = msg.arg1;
                if (errorCode != 0) {
                    // The toggle is reverted only if it still shows the state that failed.
                    // Listening is switched off first so the revert does not send another request.
                    // Example: the user turns it on (checked true, enabled true) and the call
                    // fails with -1; listening goes false, the toggle is set to false, and the
                    // listener sees a revert.
                    if (getOnlineOfflineToggle(HostDetailFragment.this) != null && (getOnlineOfflineToggle(HostDetailFragment.this).isChecked() == isOnlineNotifyEnabled(HostDetailFragment.this))) {
                        setToggleListening(HostDetailFragment.this, false);
                        getOnlineOfflineToggle(HostDetailFragment.this).setChecked(!isOnlineNotifyEnabled(HostDetailFragment.this));
                    }
                    // Two codes lead to a follow-up step instead of the generic failure toast,
                    // which every other non-zero code, -1 included, gets.
                    if (1801 == errorCode) {
                        triggerFreeNotifyDialog(HostDetailFragment.this);
                    } else if (10001 == errorCode) {
                        // The QR-code subscription is stored in resolutionDisposable so that
                        // onDestroy disposes it with the rest.
                        setResolutionDisposable(HostDetailFragment.this, WxBindNotifyManager.createWxQrcode(getActivity(), null));
                    } else {
                        showToastMessage(R.string.setting_fail);
                    }
                }else {
                    // Only a confirmed success writes the chosen state back into the device
                    // record.
                    DeviceInfoUtils.setNotifyEnable(getRemoteDevice(HostDetailFragment.this), isOnlineNotifyEnabled(HostDetailFragment.this));
                }
            }
        }
    };

    /**
     * Runs only from a positive click on the delete confirm dialog. The button shows a "..." label
     * and stays disabled until the request finishes.
     */
    private void deleteHost(){
            AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_删除主机_确认");
            setDeleteButtonState(false);
            // This phone's own delete: the server's notice of it is no removal by another client.
            DeviceStoreManager.getInstance().setOperationRemoteId("");

        // On success the screen clears local traces of the host and returns to the list. On error
        // the button is re-enabled and a toast is shown.
        deviceDisposable = LoginApi.deleteDevice(remoteId)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> HostDetailFragment.this.onDeleteHostSuccess(s),
                        e -> HostDetailFragment.this.onDeleteHostError(e));
    }

    /**
     * Static accessors and triggers that let the inner listener and mainHandler reach fragment
     * state through an explicit instance argument.
     */
    public static boolean hasTimingSetting(HostDetailFragment fragment) {
        return fragment.hasTimingSetting;
    }

    public static Activity getOwnerActivity(HostDetailFragment fragment) {
        return fragment.activity;
    }

    public static RemoteDevice getRemoteDevice(HostDetailFragment fragment) {
        return fragment.remoteDevice;
    }

    public static boolean isFromHostFunction(HostDetailFragment fragment) {
        return fragment.isFromHostFunction;
    }

    public static ToggleButton getOnlineOfflineToggle(HostDetailFragment fragment) {
        return fragment.onlineOfflineToggle;
    }

    public static View getRootView(HostDetailFragment fragment) {
        return fragment.rootView;
    }

    public static boolean isToggleListening(HostDetailFragment fragment) {
        return fragment.toggleListening;
    }

    public static boolean isOnlineNotifyEnabled(HostDetailFragment fragment) {
        return fragment.onlineNotifyEnabled;
    }

    public static void setToggleListening(HostDetailFragment fragment, boolean listening) {
        fragment.toggleListening = listening;
    }

    public static void setOnlineNotifyEnabled(HostDetailFragment fragment, boolean enabled) {
        fragment.onlineNotifyEnabled = enabled;
    }

    public static void setResolutionDisposable(HostDetailFragment fragment, Disposable disposable) {
        fragment.resolutionDisposable = disposable;
    }

    /**
     * Routes a user change on the toggle into the notify request.
     */
    public static void updateOnlineNotifyFromToggle(HostDetailFragment fragment, boolean enabled) {
        fragment.updateOnlineNotify(enabled);
    }

    /**
     * Reads the id from the current device record, not from the remoteId field.
     */
    public static String getRemoteId(HostDetailFragment fragment) {
        return fragment.getRemoteIdValue();
    }

    public static void triggerDeleteDialog(HostDetailFragment fragment) {
        fragment.showDeleteHostDialog();
    }

    public static void triggerShortcutDialog(HostDetailFragment fragment) {
        fragment.showShortcutNameDialog();
    }

    public static void triggerFreeNotifyDialog(HostDetailFragment fragment) {
        fragment.showFreeOpenNotifyDialog();
    }

    public static void triggerRevokeDialog(HostDetailFragment fragment) {
        fragment.showRevokeDialog();
    }

    /**
     * Pins a launcher shortcut that opens Main at the host-function screen for this host. The
     * shortcut carries the host id and platform name as extras.
     */
    private void createDesktopShortcut(String shortcutName) {
        // On platforms without pin support nothing happens at all, not even the analytics event or
        // the guide dialog.
        if (VersionUtils.supportsPinShortcut()) {
            ShortcutManager mShortcutManager = getActivity().getSystemService(ShortcutManager.class);
            if (mShortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent(getActivity(), Main.class);
                shortcutIntent.putExtra("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
                shortcutIntent.putExtra("KEY_SHORTCUT_FRAGMENT", "sunloginControl/devices/hostFunction");
                shortcutIntent.putExtra("KEY_SHORTCUT_SYSTEM", HostListHelper.getPlatformName(remoteDevice));
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                // The shortcut id is the host's remote id, which lets the loop below find an
                // earlier pin for the same host.
                ShortcutInfo shortcutInfoCompat =
                        new ShortcutInfo.Builder(getActivity(), DeviceInfoUtils.getRemoteId2(remoteDevice))
                                .setShortLabel(shortcutName)
                                .setLongLabel(shortcutName)
                                .setIcon(Icon.createWithResource(getActivity(), R.drawable.icon_shortcut_host))
                                .setIntent(shortcutIntent)
                                .build();
                boolean hasExisted = false;
                // A pin with a matching id is updated in place with the new label and intent, and
                // no second pin request is made.
                for (ShortcutInfo info : mShortcutManager.getPinnedShortcuts()) {
                    if (TextUtils.equals(info.getId(), DeviceInfoUtils.getRemoteId2(remoteDevice))) {
                        List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
                        shortcutInfoList.add(shortcutInfoCompat);
                        mShortcutManager.updateShortcuts(shortcutInfoList);
                        hasExisted = true;
                    }
                }
                if (!hasExisted) {
                    Intent pinnedShortcutCallbackIntent = mShortcutManager.createShortcutResultIntent(shortcutInfoCompat);
                    // The pin result comes back as a broadcast through a PendingIntent with
                    // request code 0. The immutable flag is required for PendingIntents on Android
                    // 12 and later.
                    PendingIntent successCallback = PendingIntent.getBroadcast(getActivity(), 0, pinnedShortcutCallbackIntent,
                            PendingIntent.FLAG_IMMUTABLE);
                    mShortcutManager.requestPinShortcut(shortcutInfoCompat, successCallback.getIntentSender());
                }
            }
            AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_设置_添加至桌面", HostListHelper.getPlatformName(remoteDevice));
            // The settings-guide dialog follows every attempt, including a plain update and the
            // case where the manager reports that pinning is not supported.
            showAddShortcutDialog();
        }
    }

    /**
     * Reloads the device through LoginPresenter on the main scheduler. Success and most errors
     * both end in refreshDetailViews, so the views are filled either with fresh data or with the
     * record from onCreate.
     */
    private void initData() {
        String deviceId = DeviceInfoUtils.getRemoteId2(remoteDevice);
        cacheDisposable = LoginPresenter.getRemoteDevice(deviceId)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(device -> HostDetailFragment.this.onDeviceLoaded(device),
                        e -> HostDetailFragment.this.onDeviceLoadError(deviceId, e));

    }

    /**
     * Finds the views and decides which rows appear. After layout the open-menu, online-offline
     * and domain-access rows are only ever hidden, so whichever check hides them first, the result
     * stands.
     */
    private void initView(View view) {
        timingHostView = rootView.findViewById(R.id.timing_host);
        timingHostDataView = (TextView) rootView.findViewById(R.id.timing_host_data);
        timingHostView.setOnClickListener(listener);
        hostNameView = (TextView) rootView.findViewById(R.id.hostName);
        titleView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        TextView rightButton = (TextView) rootView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setText(R.string.HostEdit);
        // The header's right button is the edit shortcut and is shown only when FeatureGate allows
        // editing.
        rightButton.setVisibility(FeatureGate.canEditHost(false) ? View.VISIBLE : View.GONE);
        hostIconView = (ImageView) view.findViewById(R.id.host_detail_icon);
        changeIconTipsView = (TextView) view.findViewById(R.id.change_host_icon_tips);

        RelativeLayout layoutResolution = (RelativeLayout) rootView.findViewById(R.id.select_resolution);
        RelativeLayout layoutOpenMenu = (RelativeLayout) rootView.findViewById(R.id.open_menu);
        RelativeLayout layoutDomainAccess = (RelativeLayout) rootView.findViewById(R.id.domain_access);
        RelativeLayout layoutSettingOnlineOffline = (RelativeLayout) rootView.findViewById(R.id.setting_online_offline);
        View editorHostInfoLayout = rootView.findViewById(R.id.editor_host_info);
        onlineOfflineToggle = (ToggleButton) rootView.findViewById(R.id.tabmore_show_online_offline_host_toggleButton);
        bindSmartSocketView = rootView.findViewById(R.id.bind_smart_socket);
        smartSocketTipView = (TextView) rootView.findViewById(R.id.tv_smart_socket_tip);
        smartSocketNameView = (TextView) rootView.findViewById(R.id.smart_socket_name);
        bindSmartSocketView.setOnClickListener(listener);
        // The dark toggle selector is used when SessionState.customerFlagD is set.
        int resId = SessionState.customerFlagD ? R.drawable.camera_detail_switch_selector_drak : R.drawable.camera_detail_switch_selector;
        onlineOfflineToggle.setBackgroundResource(resId);
        resolutionView = (TextView) rootView.findViewById(R.id.host_resolution);
        keycodeView = (TextView) rootView.findViewById(R.id.keycode_num);
        mitebexView = (TextView) rootView.findViewById(R.id.mitebex_num);
        domainAccessStatusView = (TextView) rootView.findViewById(R.id.domain_access_status);
        deleteHostButton = (Button) rootView.findViewById(R.id.delHostDeatil);
        revokeButton = (Button) rootView.findViewById(R.id.revoke_mobile_device);
        uploadLoadingView = (RelativeLayout) rootView.findViewById(R.id.rl_upload_loading);
        // The revoke button appears only for a mobile host that holds a mobile grant.
        if (DeviceInfoUtils.isMobileOs(remoteDevice) && DeviceInfoUtils.isMobileGranted(remoteDevice)) {
            revokeButton.setVisibility(View.VISIBLE);
            revokeButton.setOnClickListener(listener);
        } else {
            revokeButton.setVisibility(View.GONE);
        }

        RelativeLayout rpaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_rpa_data);

        // RPA statistics apply only to Android hosts.
        rpaLayout.setVisibility(DeviceInfoUtils.isAndroidOs(remoteDevice) ? View.VISIBLE : View.GONE);

        // Customized packages and restricted mode drop the open-menu, online-offline notify and
        // domain-access rows.
        if (getPackageConfig().isCustomed() ||
                FeatureGate.isRestrictedMode()) {
            layoutOpenMenu.setVisibility(View.GONE);
            layoutSettingOnlineOffline.setVisibility(View.GONE);
            layoutDomainAccess.setVisibility(View.GONE);
        }

        if (shouldHideDomainAccess()) {
            layoutDomainAccess.setVisibility(View.GONE);
        }

        // Non-owners lose the edit-related rows, and the right button becomes INVISIBLE, which
        // still takes its space. The edit-row and icon clicks are attached only in the else
        // branch, which also runs when remoteDevice is null.
        if (remoteDevice != null && !DeviceInfoUtils.isOwner(remoteDevice)) {
            layoutOpenMenu.setVisibility(View.GONE);
            layoutSettingOnlineOffline.setVisibility(View.GONE);
            layoutDomainAccess.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
            changeIconTipsView.setVisibility(View.GONE);
        } else {
            editorHostInfoLayout.setOnClickListener(listener);
            hostIconView.setOnClickListener(listener);
        }

        // Delete is hidden when FeatureGate refuses it or the host is a cloud desktop.
        if (!FeatureGate.canDeleteHost(false) || DeviceInfoUtils.isCloudDesktop(remoteDevice)) {
            deleteHostButton.setVisibility(View.GONE);
        }

        if (SessionState.isOverseas()){
            layoutOpenMenu.setVisibility(View.GONE);
        }

        // The desktop-shortcut row needs an owned host and pin support. Its listener is attached
        // below either way, and a hidden row simply receives no clicks.
        if (DeviceInfoUtils.isOwner(remoteDevice) && VersionUtils.supportsPinShortcut()) {
            rootView.findViewById(R.id.layout_desktop_shortcut).setVisibility(View.VISIBLE);
        }else {
            rootView.findViewById(R.id.layout_desktop_shortcut).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.layout_desktop_shortcut).setOnClickListener(listener);

        layoutResolution.setOnClickListener(listener);
        keycodeView.setOnClickListener(listener);
        mitebexView.setOnClickListener(listener);
        layoutDomainAccess.setOnClickListener(listener);
        deleteHostButton.setOnClickListener(listener);
        rpaLayout.setOnClickListener(listener);
        // Called last, because refreshDetailViews writes into views that are only assigned above.
        initData();
    }

    /**
     * When DeviceBrand2.isOppo() holds, the general settings screen opens; otherwise this app's
     * details page opens.
     */
    private void onShortcutGoSettings(DialogInterface dialog, int which) {
        if (DeviceBrand2.isOppo()) {
            openSystemSettings(getActivity(), true);
        } else {
            openSystemSettings(getActivity(), false);
        }
        AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_设置_添加至桌面_前往设置");
    }

    private static void onShortcutNameDismiss(EditNameDialog editNameDialog,
                                                                                                 DialogInterface dialog, int which) {
        editNameDialog.dismiss();
    }
    /**
     * Domain access is offered only in a non-customized, non-overseas session for a host that is
     * not Android, iOS or Mac.
     */
    public final boolean shouldHideDomainAccess() {
        if (getPackageConfig().isCustomed() || SessionState.isOverseas() || DeviceInfoUtils.isAndroidOs(remoteDevice) ||
                DeviceInfoUtils.isIosOs(remoteDevice) || DeviceInfoUtils.isMac(remoteDevice)) {
            return true;
        }
        return false;
    }

    /**
     * NEW_TASK lets any Context start the settings activity, not only an Activity. The details
     * page needs the "package:" URI to know which app to show.
     */
    public void openSystemSettings(Context context, boolean useGeneralSettings) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (useGeneralSettings) {
            intent.setAction(Settings.ACTION_SETTINGS);
        } else {
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        context.startActivity(intent);
    }

    /**
     * Guide shown after a shortcut attempt. Its buttons are cancel, go to settings and a
     * learn-more link, and each records its own analytics event.
     */
    private void showAddShortcutDialog() {
        OppoShortcutDialog dialog = new OppoShortcutDialog(getActivity());
        dialog.setTitleText(getActivity().getString(R.string.add_device_shortcut_dialog_title));
        dialog.setMessageText(getActivity().getString(R.string.add_device_shortcut_dialog_message));
        dialog.setDetail(getActivity().getString(R.string.get_message),
                () -> onLearnMoreClick(dialog));
        dialog.setCancelButton(getString(R.string.Cancel),
                (dialog1, which) -> onShortcutCancel(dialog1, which));
        dialog.setOkButton(getString(R.string.go_system_setting),
                (dialog1, which) -> onShortcutGoSettings(dialog1, which));
        dialog.show();
    }

    /**
     * The delete and revoke dialogs reuse the same id, so dialogAction 0 must be set before
     * showing it for onDialogClick to run deleteHost. A granted mobile host gets the wording for
     * removing a grant.
     */
    private void showDeleteHostDialog() {
        dialogAction = 0;
        Bundle destoryArgs = new Bundle();
        destoryArgs.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        if (DeviceInfoUtils.isMobileOs(remoteDevice) && DeviceInfoUtils.isMobileGranted(remoteDevice)) {
            destoryArgs.putString("DIALOG_EXIT_CONTENT", getString(R.string.delete_granted_mobile_info, DeviceInfoUtils.getRemoteName(remoteDevice)));
        } else {
            destoryArgs.putString("DIALOG_EXIT_CONTENT", getString(R.string.ConfirmDelHost, DeviceInfoUtils.getRemoteName(remoteDevice)));
        }
        showDialog(1000, destoryArgs);
    }

    /**
     * Reached when the notify request fails with code 1801. A positive click opens the local
     * online/offline notify page through SLCC.
     */
    public final void showFreeOpenNotifyDialog() {
        dialogAction = 1;
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        args.putString("DIALOG_EXIT_CONTENT", getString(R.string.dialog_free_open_notify_content));
        args.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Close));
        args.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.dialog_free_open_notify_confirm));
        showDialog(1000, args);
    }

    public static void onShortcutCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_设置_添加至桌面_取消");
    }

    /**
     * Prefilled with the host name. Confirm validates the text and may leave the dialog open.
     */
    private void showShortcutNameDialog() {
        EditNameDialog editNameDialog = new EditNameDialog(getActivity(), DeviceInfoUtils.getRemoteName(remoteDevice));
        editNameDialog.setPositiveButton(
                (dialogInterface, i) -> onShortcutNameConfirm(editNameDialog, dialogInterface, i));
        editNameDialog.setNegativeButton(
                (dialogInterface, i) -> onShortcutNameDismiss(editNameDialog, dialogInterface, i));
        editNameDialog.show();
    }

    /**
     * Blank and whitespace-only names are refused with a toast and the dialog stays open; "  "
     * trims to empty and is refused. A valid name creates the shortcut and then closes the dialog.
     */
    public final void onShortcutNameConfirm(EditNameDialog editNameDialog, DialogInterface dialogInterface, int i) {
        String shortcutName = editNameDialog.getInputText();
        if (TextUtils.isEmpty(shortcutName) || TextUtils.isEmpty(shortcutName.trim())) {
            showToast(R.string.enter_shortcut_name);
            return;
        }
        createDesktopShortcut(shortcutName);
        editNameDialog.dismiss();
    }

    /**
     * After an upload the icon is loaded again through the presenter.
     */
    @Override
    public void onUploadSuccess() {
        presenter.loadIcon(remoteDevice, hostIconView);
    }

    /**
     * The camera writes the full image to TEMP_AVATAR_NAME through a FileHelper URI. When no app
     * can handle image capture, a toast is shown instead.
     */
    @Override
    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = new File(BitmapUtils.getStorageDir(), TEMP_AVATAR_NAME);
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                FileHelper.getFileUri(imageFile, getActivity()));
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            activity.startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } else {
            showToastMessage(R.string.kvm_icon_cannot_open_picture);
        }
    }

    /**
     * Opens the system document picker restricted to images. The result returns under
     * PICK_IMAGE_REQUEST_CODE.
     */
    @Override
    public void openGallery() {
        Intent photoGalleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoGalleryIntent.setType("image/*");
        getActivity().startActivityForResult(photoGalleryIntent,
                PICK_IMAGE_REQUEST_CODE);
    }

    /**
     * Sends the new state together with this host's id. Both outcomes are funneled into
     * mainHandler message 3, which decides whether to keep or revert the toggle.
     */
    public final void updateOnlineNotify(boolean isChecked) {
        notifyDisposable = WxBindNotifyManager.loadQrcodeUrl(isChecked, getRemoteIdValue())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(s -> HostDetailFragment.this.onOnlineNotifySuccess(s),
                        e -> HostDetailFragment.this.onOnlineNotifyError(e));
    }

    @Override
    public HostEditPresenterImpl createPresenter() {
        return new HostEditPresenterImpl();
    }

    /**
     * Clears local traces of the deleted host, then reopens the host list with
     * release_all_fragment set. The delete button stays disabled because the screen is leaving.
     */
    public final void exitToHostList(){
        setDeleteButtonState(false);

        // The alias map links a host id to a wake-up device sn. Without an entry, no plug cleanup
        // is needed.
        String device_sn = DeviceCache.getAliasMap().get(remoteId);
        if (!TextUtils.isEmpty(device_sn)){
            String deviceModel = SmartPlugApi.getPlugModel(DeviceCache.getSmartPlugById(device_sn));
            if (!TextUtils.isEmpty(deviceModel)){
                // For a P1-family strip only the channel bound to this host is cleared and the
                // other channels keep their hosts. Any other plug model just has its remark
                // emptied.
                if (SmartPlugApi.isP1Family(deviceModel)){
                    List<BriviTixBindInfo> briviTixBindInfos = DeviceCache.getBriviTixBindings().get(device_sn);
                    if (briviTixBindInfos != null && briviTixBindInfos.size() > 0 ){
                        for (BriviTixBindInfo smartPlugInfo : briviTixBindInfos) {
                            if (remoteId.equals(smartPlugInfo.getmRemoteId())){
                                smartPlugInfo.setmRemoteId("");
                            }
                        }
                        // The list entries were changed in place, and the list is then written
                        // back under the same sn.
                        DeviceCache.getBriviTixBindings().put(device_sn, briviTixBindInfos);
                    }
                }else {
                    DeviceCache.getRemarkMap().put(device_sn, "");
                }
            }
        }
        // The host is removed from the cache only after the plug bindings that referenced its id
        // have been cleared.
        DeviceCache.removeRemoteDevice(remoteId);
        MmkvPreferences.putBoolean2("isLoginToMore", false, getActivity());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        setServiceUsed(null);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    /**
     * Runs after a successful revoke. The updated record goes back into DeviceCache so later cache
     * reads see the host as no longer granted, and the revoke button is hidden rather than
     * re-enabled.
     */
    public final void clearGrantedFlag() {
        remoteDevice = remoteDevice.clone();
        remoteDevice.setMobGranted(false);
        DeviceCache.updateRemoteDevice(remoteDevice);
        revokeButton.setVisibility(View.GONE);
    }

    /**
     * Used for the resolution preference key, the saved avatar PNG and the notify request.
     */
    public final String getRemoteIdValue() {
        return DeviceInfoUtils.getRemoteId2(remoteDevice);
    }

    /**
     * The timing row needs restricted mode off, the extended device check and canShowTiming. A
     * time below zero means unset: with on = -1 and off = 1700 the flag is true and the row reads
     * as set, while with both at -1 it reads as not set.
     */
    public final void refreshTimingStatus() {
        if (!FeatureGate.isRestrictedMode() && SmartPlugJsonParser.isUnsupportedDeviceExtended(remoteDevice) && canShowTiming()) {
            timingHostView.setVisibility(View.VISIBLE);
            long nextPowerOnTimer = DeviceInfoUtils.getNextPowerOnTime2(remoteDevice);
            long nextPowerOffTimer = DeviceInfoUtils.getNextPowerOffTime(remoteDevice);
            hasTimingSetting = nextPowerOnTimer >= 0 || nextPowerOffTimer >= 0;
            timingHostDataView.setText(getString(hasTimingSetting ? R.string.have_been_setting : R.string.have_not_setting));
        } else {
            timingHostView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-customized packages always qualify, and customized ones only when isPopAddSmartDevice is
     * set.
     */
    public final boolean canShowTiming() {
        return !getPackageConfig().isCustomed() || getPackageConfig().isPopAddSmartDevice();
    }

    /**
     * Called with the chosen label and mode, and saves the mode in the config. Mode 0 logs the
     * best-resolution event and any other mode logs the original-resolution event.
     */
    @Override
    public void showResolutionHint(int resId, int resolutionMode) {
        resolutionView.setText(resId);
        getConfig().saveResolutionMode(resolutionMode);
        if (resolutionMode == 0){
            AnalyticsHelper.recordEvent(getActivity(), "_host_detail_change_host_resolution_best");
        }else {
            AnalyticsHelper.recordEvent(getActivity(), "_host_detail_change_host_resolution_original");
        }
    }

    /**
     * Posts to mainHandler instead of touching views, so success and failure share one handling
     * path.
     */
    public final void onOnlineNotifySuccess(String response) throws Exception {
        Message msg = Message.obtain(mainHandler);
        msg.what = 3;
        msg.arg1 = 0;
        msg.sendToTarget();
    }

    /**
     * Errors that are not ApiException map to -1, which ends in the generic failure toast after
     * the toggle revert.
     */
    public final void onOnlineNotifyError(Throwable error) throws Exception {
        int code = -1;
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException)error;
            code = apiException.getErrorCode();
        }
        Message msg = Message.obtain(mainHandler);
        msg.what = 3;
        msg.arg1 = code;
        msg.sendToTarget();

        AppLog.info(AppLog.tag, "changeNotificationState err >>>>> " + error.getLocalizedMessage());
    }

    public final void onDeleteHostSuccess(String response) throws Exception {
        exitToHostList();
    }

    public final void onDeleteHostError(Throwable error) throws Exception {
        setDeleteButtonState(true);
        showToast(R.string.delete_host_fail);
    }

    /**
     * Keeps the reloaded record before filling the views, so later lookups use fresh data.
     */
    public final void onDeviceLoaded(RemoteDevice device) throws Exception {
        remoteDevice = device;
        refreshDetailViews();
    }

    /**
     * When the code field parsed from the error message is 150626306, the logout dialog is shown
     * and the views stay unfilled. Every other error still fills the views from the record loaded
     * in onCreate.
     */
    public final void onDeviceLoadError(String deviceId, Throwable error) throws Exception {
        AppLog.info(AppLog.tag, " refreshDeviceDetailForCache fail  " + error.getMessage());
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException)error;
            int errorCode = JsonRequests.getIntField(apiException.getErrorMsg(), "code");
            if (errorCode == 150626306) {
                StartupFlowHelper.showLogoutDialog(deviceId, getMainActivity());
            } else {
                refreshDetailViews();
            }
        } else {
            refreshDetailViews();
        }
    }

    public final void onRevokeSuccess(String response) throws Exception {
        clearGrantedFlag();
    }

    /**
     * Re-enables the button so the user can try the revoke again.
     */
    public final void onRevokeError(Throwable error) throws Exception {
        revokeButton.setEnabled(true);
        showToast(R.string.revoke_host_fail);
    }

    /**
     * Opens the shortcut guide page in a browser, closes the dialog and logs the click.
     */
    public final void onLearnMoreClick(OppoShortcutDialog dialog) {
        LinkOpener.openInBrowser("http://help.example/shortcut-guide", getActivity());
        dialog.dismiss();
        AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_设置_添加至桌面_了解详情");
    }

    @Override
    public void hideLoadingView() {
        uploadLoadingView.setVisibility(View.GONE);
    }

    /**
     * Sets the toggle's checked state before attaching its listener, so the initial state sends no
     * request. The resolution label reads the per-host preference "isKeepOrigin_" plus the id,
     * which defaults to true (keep original).
     */
    public final void refreshDetailViews() {
        userName = getUserName();
        password = getPassword();
        titleView.setText(R.string.Setting);
        presenter.loadIcon(remoteDevice, hostIconView);
        boolean keepOrigin = MmkvPreferences.getBoolean("isKeepOrigin_" + getRemoteIdValue(), true, getActivity());
        resolutionView.setText(keepOrigin ? R.string.KEEP_THE_ORIGINAL_RESOLUTION : R.string.AUTOMATICALLY_MATCHES_THE_BEST_RESOLUTION);
        keycodeView.setText(DeviceInfoUtils.getLicenseKey(remoteDevice));
        mitebexView.setText(ViewUtils.formatPhoneNumber(DeviceInfoUtils.getAlteVia(remoteDevice)));
        onlineOfflineToggle.setChecked(DeviceInfoUtils.isNotifyEnabled(remoteDevice));
        onlineOfflineToggle.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled captures, picks and crops leave the icon as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                // A camera result without a data URI means the app wrote to the EXTRA_OUTPUT file,
                // so that file is used instead. If the file is missing, nothing further happens.
                Uri uri = null;
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                } else {
                    File imageFile = new File(BitmapUtils.getStorageDir(), TEMP_AVATAR_NAME);
                    if (!imageFile.exists()) {
                        return;
                    }
                    uri = FileHelper.getFileUri(imageFile, getActivity());
                }
                if (uri != null) {
                    File schoolPhotoFile = new File(BitmapUtils.getStorageDir(), TEMP_PHOTO_NAME);
                    Uri fileUri = FileHelper.getFileUri(schoolPhotoFile, getActivity());
                    // Crops into TEMP_PHOTO_NAME, and the crop result returns with
                    // CROP_REQUEST_CODE.
                    BitmapUtils.cropImage(getActivity(), uri, fileUri, CROP_REQUEST_CODE);
                }
            } else if (requestCode == CROP_REQUEST_CODE) {
                // Reads the cropped file; applyAvatarFile does nothing when the crop produced no
                // file.
                File imageFile = new File(BitmapUtils.getStorageDir(), TEMP_PHOTO_NAME);
                applyAvatarFile(imageFile);
            } else if (requestCode == PICK_IMAGE_REQUEST_CODE) {
                // A picker result is cropped the same way as a camera image before upload.
                Uri imgUri = null;
                if (data != null && data.getData() != null) {
                    imgUri = data.getData();
                    File imgFile = new File(BitmapUtils.getStorageDir(), TEMP_PHOTO_NAME);
                    if (imgUri != null) {
                        Uri fileUri = FileHelper.getFileUri(imgFile, getActivity());
                        BitmapUtils.cropImage(getActivity(), imgUri, fileUri, CROP_REQUEST_CODE);
                    }
                }
            } else if (requestCode == 100 && data != null) {
                String imagePath = data.getStringExtra("single_image_path");
                if (!TextUtils.isEmpty(imagePath)) {
                    applyAvatarFile(new File(imagePath));
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The presenter menus are checked in order: resolution, icon, copy. The first hide call
        // that returns true consumes the press, and the screen goes back only when none does.
        // Every press returns true, so back is always handled here.
        if (presenter.hideResolutionMenu() || presenter.hideIconMenu() || presenter.hideCopyMenu()) {
            return true;
        }
        MmkvPreferences.putBoolean2("isBack", false, getActivity());
        backFragment();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the arguments before any view exists. remoteDevice is null when the cache has no entry
     * for the id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            remoteId = getArguments().getString("KEY_REMOTE_ID");
            isFromHostFunction = getArguments().getBoolean("is_from_host_function");
            remoteDevice = DeviceCache.findRemoteDevice(remoteId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment coming back from the back stack reuses rootView, so initView and initData run
        // once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_detail_host, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Closes any QR-code dialog, cancels presenter requests and disposes all five subscriptions,
     * so no callback runs after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WxBindNotifyManager.dismissQrcodeDialog(true);
        presenter.cancelRequest();
        RxUtils.disposeAll(deviceDisposable, cacheDisposable, revokeDisposable, resolutionDisposable, notifyDisposable);
    }

    /**
     * dialogAction picks the meaning of dialog 1000. Example: after showRevokeDialog sets it to 2,
     * a positive click revokes and a negative click only logs. Any other click, such as the delete
     * dialog's negative button, goes to the superclass.
     */
    @Override
    public boolean onDialogClick(int whichButton, int buttonType, Bundle args) {
        if (dialogAction == 0 && 1000 == whichButton && Dialog.BUTTON_POSITIVE == buttonType) {
            deleteHost();
            return true;
        }

        if (dialogAction == 1 && whichButton == 1000 &&
                buttonType == Dialog.BUTTON_POSITIVE) {
            SLCC.jumpLocalUrl(SLCC.ONLINE_OFFLINE_NOTIFY, this);
            return true;
        }

        if (dialogAction == 2 && 1000 == whichButton && Dialog.BUTTON_POSITIVE == buttonType) {
            AnalyticsHelper.recordKeyValue("设备列表_主机", "已授权设备右键_取消授权_确定");
            revokeGrantedDevice();
            return true;
        }

        if (dialogAction == 2 && 1000 == whichButton && Dialog.BUTTON_NEGATIVE == buttonType) {
            AnalyticsHelper.recordKeyValue("设备列表_主机", "已授权设备右键_取消授权_取消");
            return true;
        }

        return super.onDialogClick(whichButton, buttonType, args);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onResume() {
        // Re-reads the record from the cache on each resume, so changes written to the cache while
        // this screen was hidden show on return.
        super.onResume();
        if (remoteDevice != null) {
            remoteDevice = DeviceCache.findRemoteDevice(DeviceInfoUtils.getRemoteId2(remoteDevice));
            refreshTimingStatus();
            hostNameView.setText(DeviceInfoUtils.getRemoteName(remoteDevice));
            String description = DeviceInfoUtils.getDescription2(remoteDevice);
            if (!TextUtils.isEmpty(description)) {
                changeIconTipsView.setText(description);
            } else {
                changeIconTipsView.setText(R.string.click_change_head);
            }
            domainAccessStatusView.setText(getString(DeviceInfoUtils.isDomainAccessEnabled(remoteDevice) ? R.string.domain_access_open : R.string.domain_access_close));
            // The bind row is shown only when this host maps to a plug owned by the current user,
            // and it is hidden otherwise.
            String sn = DeviceCache.getAliasMap().get(getRemoteIdValue());
            WakeUpDevice wakeUpDevice = DeviceCache.getWakeUpDeviceById(sn);
            SmartPlug smartPlug = DeviceCache.getSmartPlugOf(wakeUpDevice);
            if (smartPlug == null || !DeviceCache.isOwnedByCurrentUser(wakeUpDevice)) {
                bindSmartSocketView.setVisibility(View.GONE);
            } else {
                // The current sn is cleared and the model is set before any plug screen can be
                // opened from the bind row.
                SmartPlugApi.clearCurrentSn();
                SmartPlugApi.setCurrentModel(smartPlug.getModel());
                bindSmartSocketView.setVisibility(View.VISIBLE);
                if (SmartPlugApi.isP1Family(smartPlug.getModel())){
                    smartSocketTipView.setText(R.string.power_strip_bind);
                    // The channel index is shown one higher than getChannelIndex returns, so index
                    // 2 is displayed as channel 3.
                    int index = SmartPlugApi.getChannelIndex(smartPlug.getModel(), sn, getRemoteIdValue());
                    String channel = getString(R.string.str_bind_power_strip_index, index + 1);
                    smartSocketNameView.setText(smartPlug.getName() + " " + channel);
                }else {
                    smartSocketTipView.setText(R.string.host_bind_smart_socket);
                    smartSocketNameView.setText(smartPlug.getName());
                }
            }
        }
    }

    /**
     * The header button clicks the edit row, so both go through the same network check and
     * FeatureGate check.
     */
    @Override
    public boolean onRightClick() {
        rootView.findViewById(R.id.editor_host_info).performClick();
        return true;
    }

    /**
     * The button stays disabled until the result arrives. Success clears the granted flag and
     * failure re-enables the button.
     */
    public final void revokeGrantedDevice() {
        revokeButton.setEnabled(false);
        revokeDisposable = GrantMobileHostRepo.getInstance().fetchHostInfo(remoteId)
                .subscribe(s -> HostDetailFragment.this.onRevokeSuccess(s),
                        e -> HostDetailFragment.this.onRevokeError(e));
    }

    /**
     * Null or recycled bitmaps are ignored. The presenter receives the account credentials, the
     * device record and a bitmap made from the decoded one.
     */
    public final void uploadAvatar(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        String username = getUserName();
        String password = getPassword();

        Bitmap bitmapClone = Bitmap.createBitmap(bitmap);
        presenter.uploadIcon(username, password, remoteDevice, bitmapClone, getActivity());
    }

    /**
     * While disabled, the label becomes the delete string followed by "...", and enabling restores
     * the normal delete-host label.
     */
    public final void setDeleteButtonState(boolean isEnabled){
        deleteHostButton.setText(isEnabled ? getString(R.string.DelHost) : getString(R.string.delete) + "...");
        deleteHostButton.setEnabled(isEnabled);
    }

    @Override
    public void showLoadingView() {
        uploadLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Single-image selection with crop, using request code 100, which onActivityResult matches.
     */
    @Override
    public void pickFromGallery() {
        ImageSelector.builder()
                .setSingle(true)
                .setSupportCrop(true)
                .setImgLoader(new ImageBeanLoader())
                .start(getActivity(), 100);
    }

    @Override
    public void showToastMessage(int resId) {
        showSingleToast(resId);
    }

    @Override
    public void showToastMessage(String resId) {
        showSingleToast(resId);
    }

    /**
     * Sets dialogAction to 2 before showing, so the shared dialog id 1000 maps to revoke in
     * onDialogClick.
     */
    public final void showRevokeDialog() {
        dialogAction = 2;
        Bundle args = new Bundle();
        args.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        args.putString("DIALOG_EXIT_CONTENT", getString(R.string.revoke_granted_mobile_info, DeviceInfoUtils.getRemoteName(remoteDevice)));
        showDialog(1000, args);
        AnalyticsHelper.recordKeyValue("设备列表_主机", "已授权设备右键_取消授权");
    }

    /**
     * Decodes the file, saves a PNG under the host id, deletes the temporary file and then
     * uploads. A missing file does nothing, and a decode that yields null stops in uploadAvatar.
     */
    public final void applyAvatarFile(File imageFile) {
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            BitmapUtils.saveBitmapPng(bitmap, getRemoteIdValue());
            imageFile.delete();
            uploadAvatar(bitmap);
        }
    }

    /**
     * Handles the toggle and every row click. Most rows first check the network and show a
     * no-connection dialog instead of acting.
     */
    public class HostDetailListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // onlineNotifyEnabled is recorded on each change, including the handler's revert, so
            // mainHandler compares against the latest state.
            if (buttonView.getId() == R.id.tabmore_show_online_offline_host_toggleButton) {
                setOnlineNotifyEnabled(HostDetailFragment.this, isChecked);
                // A revert arrives with listening off: it sends nothing and logs nothing, and it
                // turns listening back on for the next user change.
                if (isToggleListening(HostDetailFragment.this)) {
                        AnalyticsHelper.recordEvent(getActivity(), isChecked ? "_host_detail_notification_on" : "_host_detail_notification_off");
                        AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_设置_主机上下线提醒", isChecked ? "开启" : "关闭");
                        updateOnlineNotifyFromToggle(HostDetailFragment.this, isChecked);
                } else {
                    setToggleListening(HostDetailFragment.this, true);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.host_detail_icon) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                        AnalyticsHelper.recordEvent(getActivity(), "_host_detail_change_icon");
                    presenter.showIconMenu(getRootView(HostDetailFragment.this), getActivity());
                }
            } else if (v.getId() == R.id.select_resolution) {
                    AnalyticsHelper.recordEvent(getActivity(), "_host_detail_change_host_resolution");
                    presenter.showResolutionMenu(getRootView(HostDetailFragment.this), getActivity(), getRemoteDevice(HostDetailFragment.this));
            } else if (v.getId() == R.id.keycode_num) {
                    AnalyticsHelper.recordEvent(getActivity(), "_host_detail_keycode_setting");
                    ViewUtils.copyTextWithToast(DeviceInfoUtils.getLicenseKey(getRemoteDevice(HostDetailFragment.this)), getActivity());
            } else if (v.getId() == R.id.mitebex_num) {
                    AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_设置_识别码", "复制");
                    ViewUtils.copyTextWithToast(DeviceInfoUtils.getAlteVia(getRemoteDevice(HostDetailFragment.this)), getActivity());
            } else if (v.getId() == R.id.domain_access) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_设置_域名访问", DeviceInfoUtils.isDomainAccessEnabled(getRemoteDevice(HostDetailFragment.this)) ? "开启" : "关闭");
                    AnalyticsHelper.recordEvent(getActivity(), "_host_detail_domain_access");
                    Bundle args = new Bundle();
                    args.putString("KEY_REMOTE_ID", getRemoteId(HostDetailFragment.this));
                    startFragment(DomainAccessFragment.class, args);
                }
            } else if (v.getId() == R.id.delHostDeatil) {
                        // FeatureGate.canDeleteHost(true) runs before the network check, and when
                        // it refuses nothing else happens here.
                        if (FeatureGate.canDeleteHost(true)) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                            AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_删除主机");
                            AnalyticsHelper.recordEvent(getActivity(), "_host_detail_delete_host");
                    triggerDeleteDialog(HostDetailFragment.this);
                }
                        }
            } else if (v.getId() == R.id.revoke_mobile_device) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    triggerRevokeDialog(HostDetailFragment.this);
                }
            } else if (v.getId() == R.id.bind_smart_socket) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    // Only the host owner opens a plug screen. The model picks it: the P1 family
                    // gets the strip screen, P8 and P8 Pro get the PDU screen, and every other
                    // model gets the socket screen.
                    if (DeviceInfoUtils.isOwner(getRemoteDevice(HostDetailFragment.this))) {
                        Bundle bundle = new Bundle();
                        String sn = DeviceCache.getAliasMap().get(getRemoteId(HostDetailFragment.this));
                        SmartPlug smartPlug = DeviceCache.getSmartPlugById(sn);
                        bundle.putString("KEY_SN", sn);
                        bundle.putInt("OUTLETCOUNT", smartPlug.getOutletcount());
                        if (SmartPlugApi.isP1Family(SmartPlugApi.getPlugModel(smartPlug))){
                            startFragment(BriviTixMainUIView.class, bundle);
                        }else {
                            if (SmartPlugApi.isP8OrP8ProModel(SmartPlugApi.getPlugModel(smartPlug))){
                                startFragment(PduMainUIView.class, bundle);
                            }else {
                                startFragment(SocketMainUIView.class, bundle);

                            }
                        }
                    } else {
                        HostDetailFragment.this.showToastMessage(R.string.operate_plug_not_mine_hint);
                    }
                }
            } else if (v.getId() == R.id.timing_host) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    // Timing can be set only while the host's wake-up device is online; otherwise
                    // a dialog explains why.
                    if (DeviceInfoUtils.isWakeUpOnline(getRemoteDevice(HostDetailFragment.this))) {
                        AnalyticsHelper.recordEventWithParams("设备列表_主机", "主机_设置_主机定时", hasTimingSetting(HostDetailFragment.this) ? "开启" : "关闭");
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_REMOTE_ID", getRemoteId(HostDetailFragment.this));
                        startFragment(HostSecurityCheckFragment.class, bundle);
                    } else {
                        showDialogConfirm(R.string.host_offline_setting_timing);
                    }
                }
            } else if (v.getId() == R.id.editor_host_info) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    // FeatureGate.canEditHost(true) is checked after the network check, and
                    // refusal leaves the screen unchanged.
                    if (FeatureGate.canEditHost(true)) {
                        Bundle args = new Bundle();
                        args.putString("KEY_REMOTE_ID", getRemoteId(HostDetailFragment.this));
                        startFragment(HostNameEditFragment.class, args);
                    }
                }
            } else if (v.getId() == R.id.rl_rpa_data) {
                if (!NetworkUtils.isNetworkAvailable(getOwnerActivity(HostDetailFragment.this))) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                } else {
                    Bundle args = new Bundle();
                    args.putString("KEY_REMOTE_ID", getRemoteId(HostDetailFragment.this));
                    args.putBoolean("is_app_open", true);
                    // The RPA screen receives the same is_from_host_function flag this screen got
                    // in its arguments.
                    args.putBoolean("is_from_host_function", isFromHostFunction(HostDetailFragment.this));
                    startFragment(RpaDataStatisticsFragment.class, args);
                    AnalyticsHelper.recordEventWithParams("设置", "设置_自动操作数据统计", "自动操作数据统计");
                }
            } else if (v.getId() == R.id.layout_desktop_shortcut) {
                // Needs no network check because the shortcut is created locally by the launcher.
                triggerShortcutDialog(HostDetailFragment.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}

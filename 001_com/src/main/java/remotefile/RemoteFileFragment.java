/*
 * Runs a remote file session for one remote device. A tab bar swaps child screens (the remote file
 * list, the transfer list and a third screen) inside one container. It drives each child's
 * lifecycle by hand and forwards menu, back, dialog and lifecycle events to the visible child. A
 * RemoteFileJni instance taken from the shared object map does the transfers, and this class
 * listens to it for connection status and progress and uploads files picked in the system picker.
 * The exit button, the back button, kill-channel events and session-end events all lead to
 * closeSession, which cancels the plugin on an Rx stream behind a loading dialog and then
 * navigates by exit code in handleCloseResult.
 */
package remotefile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.util.AnalyticsHelper;
import app.util.CollectionLog;
import app.util.FileHelper;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.ServiceTheme;
import app.util.ViewUtils;
import app.util.WifiRemoteController;

import app.fragment.BaseFragment;

import app.devicelist.HostDeviceFragment;
import app.devicelist.HostListFragment2;

import remote.channel.ChannelManager;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.RemoteAccessOpener;

import app.ixrolin.FloatingViewHolder;

import app.tracking.EventReporter;

import app.dialog.ActionDialog;
import app.dialog.CheckDialog;
import app.dialog.LoadingDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the parent of its tab fragments and as the listener for button clicks, plugin connection
 * status, transfer progress and the loading dialog's timeout.
 */
public class RemoteFileFragment extends BaseFragment implements View.OnClickListener, JavaPlugin.IConnectorListener, LoadingDialog.OnTimeoutListener, RemoteFileJni.TransferFileDataChangedListener, RemoteFileJni.TransferFileProgressChangedListener {
    /**
     * Key under which the RemoteFileJni instance is shared through the object map; onCreate reads
     * it and createFragment writes it back so each child can fetch the same instance.
     */
    public static final String KEY_FILE_JNI = "filejni";
    public static final int TAB_REMOTE_FILE = 0;
    public static final int TAB_TRANSFER_LIST = 1;
    public static final int TAB_COUNT = 3;
    /**
     * -1 means no tab has been shown yet; onResume uses that to select the first tab, and
     * showFragment uses it to skip hiding a previous child.
     */
    public int currentTab = -1;
    public ViewGroup tabBar;
    public ViewGroup container;
    public View rootView;
    public Activity activity;
    public RemoteFileJni remoteFile;
    public boolean coverDialogEnabled = true;
    /**
     * Static, so the two-second double-press window of exitRemoteFile(Context) is shared by every
     * instance of this fragment.
     */
    public static long lastExitToastTime = 0;
    public boolean exiting = false;
    public boolean destroyed;

    public LoadingDialog loadingDialog;
    /**
     * Exit code of the close in progress, kept so onTimeOut can navigate the same way the Rx
     * result would have.
     */
    public int pendingExitCode;
    public Disposable subscription;
    /**
     * Static flag set by onTimeOut; once it is true, handleCloseEvent and handleCloseError ignore
     * a late result so navigation happens only once.
     */
    public static boolean sessionCancelled;
    public EventReporter analyticsManager;
    /**
     * One slot per tab index, filled lazily by showFragment the first time a tab is shown and kept
     * afterwards so each child keeps its state.
     */
    public HostDeviceFragment[] fragments = new HostDeviceFragment[3];
    public BroadcastReceiver accountReceiver;
    public ActionDialog upgradeDialog;
    public RemoteDevice remoteDevice;

    public RemoteDevice getRemoteDevice() {
        return remoteDevice;
    }

    /**
     * Stored by onKillChannelInfo before it posts handleKillChannel, so exitWithKillChannel can
     * put it in the result bundle.
     */
    public KillChannelInfo killChannelInfo;

    /**
     * Keys (name plus type, from getDownloadKey) of transfers already reported with status 2, 3 or
     * 4; a key is removed again when that transfer shows status 1.
     */
    public final List<String> transferKeys = new ArrayList<>();
    public CheckDialog overwriteDialog;
    /**
     * Starts from ServiceTheme.isFreeTier() in onCreate and is cleared once the upgrade dialog is
     * shown, so the dialog appears at most once per session.
     */
    public boolean upgradeNotice = true;
    /**
     * True only between onResume and onPause; the account receiver checks it so the upgrade dialog
     * is not shown while the screen is in the background.
     */
    public boolean resumed = false;

    /**
     * Picks a label by the remote device's OS (Android, iOS, otherwise computer); it is used as
     * the key of the analytics key-value records in closeSession and initView.
     */
    public String getDeviceTitle() {
        if (DeviceInfoUtils.isAndroidOs(remoteDevice))
            return "安卓远程文件";
        if (DeviceInfoUtils.isIosOs(remoteDevice))
            return "IOS远程文件";
        return "电脑远程文件";
    }

    public final HostDeviceFragment getFragment(int tabIndex) {
        return fragments[tabIndex];
    }

    /**
     * Lets syncDownloads see the current transfer state. On a progress update (transferEnd false)
     * the finished upload and download lists are synced first without reporting, then the active
     * lists. At session end only the active lists are synced, with report set, so completed active
     * items get logged. Each list is cleared after use and passed to the next query as its
     * argument.
     */
    public final void refreshTransferLists(boolean transferEnd) {
        // cancelPluginAsync calls this before it nulls remoteFile, because after that the method
        // does nothing.
        if (remoteFile == null)
            return;

        List<Download> downloadList = new ArrayList<Download>();
        if (!transferEnd) {
            List<Download> uploadFinishList = remoteFile.getUploadFinishList(downloadList);
            syncDownloads(uploadFinishList, false);
            uploadFinishList.clear();
            downloadList = remoteFile.getDownloadFinishList(uploadFinishList);
            syncDownloads(downloadList, false);
        }
        downloadList.clear();
        List<Download> uploadList = remoteFile.getUploadList(downloadList);
        syncDownloads(uploadList, transferEnd);
        uploadList.clear();
        syncDownloads(remoteFile.getDownloadList(uploadList), transferEnd);
    }

    /**
     * Builds the key by plain concatenation: a name "a.txt" with type 1 gives "a.txt1". A null
     * item gives the empty string.
     */
    public final String getDownloadKey(Download item) {
        if (item != null)
            return item.getName() + item.getType();
        return "";
    }

    /**
     * Walks one transfer list and reports each item by its status. Status 1 clears the item's key
     * and is reported only when report is true. Statuses 2, 3 and 4 are reported at most once per
     * key, and only for items started after the session start time.
     */
    public final void syncDownloads(List<Download> downloadList, boolean report) {
        for (int i = 0; downloadList != null && i < downloadList.size(); i++) {
            Download item = downloadList.get(i);
            if (item.getStatus() == 1) {
                transferKeys.remove(getDownloadKey(item));
                if (report) {
                    CollectionLog.reportFileTransfer(item, remoteDevice.getRemoteId(), remoteFile.isP2P(),true);
                }
            } else if (item.getStatus() == 2 || item.getStatus() == 4 || item.getStatus() == 3) {
                // Each failed or cancelled transfer of this session is reported only once
                if (item.getStartTime() > CollectionLog.getSessionStartSeconds() && !transferKeys.contains(getDownloadKey(item))) {
                    // The key is added before reporting, so a later progress callback with the
                    // same item finds it and skips it.
                    transferKeys.add(getDownloadKey(item));
                    CollectionLog.reportFileTransfer(item, remoteDevice.getRemoteId(), remoteFile.isP2P(),report);
                }
            }
        }
    }

    public boolean getUpgradeNotice() {
        return upgradeNotice;
    }

    /**
     * The options menu belongs to the visible child. All three menu callbacks delegate to it and
     * return false when there is none.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        HostDeviceFragment fragment = getCurrentFragment();
        if (fragment == null)
            return false;
        return fragment.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        HostDeviceFragment fragment = getCurrentFragment();
        if (fragment == null)
            return false;
        return fragment.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        HostDeviceFragment fragment = getCurrentFragment();
        if (fragment == null)
            return false;
        return fragment.onOptionsItemSelected(item);
    }

    /**
     * Caches the view from onCreateView so rootView is also set when the host builds the view
     * through this entry point.
     */
    @Override
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Connects the FILE plugin channel for this device. A kill-channel event then leads to
     * closeSession(5) and a remote-access session end leads to closeSession(6), both posted to the
     * main handler. onDestroy undoes this in unsubscribeEvents.
     */
    private void subscribeEvents() {
        ChannelManager.getInstance().connectPlugin(ControlPlugin.FILE, DeviceInfoUtils.getRemoteId2(remoteDevice), false);
        ChannelManager.getInstance().registerEventListener(info -> onKillChannelInfo(info));
        RemoteAccessOpener.getInstance().setListener(() -> postSessionEnded());

    }
    private void unsubscribeEvents() {
        ChannelManager.getInstance().stopControl();
        ChannelManager.getInstance().unregisterEventListener();
        RemoteAccessOpener.getInstance().setListener(null);
    }


    /**
     * Exit code 2 shares and goes back; the other plain exits only go back.
     */
    private void finishOrShare(boolean share) {
        if (share) {
            shareFileAndBack();
        } else {
            backFragment();
        }
    }

    /**
     * Returns to the previous screen with a flag and the stored KillChannelInfo, so the receiving
     * screen can handle the kill-channel case.
     */
    private void exitWithKillChannel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("kill_channel", true);
        bundle.putParcelable("kill_channel_info", killChannelInfo);
        backFragment(bundle);
    }

    /**
     * Opens HostListFragment2 with the release_all_fragment flag; this is the exit path for exit
     * code 6 (remote-access session ended).
     */
    private void startReleaseAllFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    /**
     * Code 2 is the exit chosen from the 1004 or 1002 confirmation dialog, which ends in
     * shareFileAndBack.
     */
    private void exitRemoteFile() {
        closeSession(2);
    }

    /**
     * Maps an exit code to navigation: 2 shares and goes back, 5 goes back with kill-channel info,
     * 6 opens the host list with the release flag, and 1 or any other code just goes back.
     */
    private void handleCloseResult(int exitResult) {
        switch (exitResult) {
            case 2:
                finishOrShare(true);
                break;
            case 5:
                exitWithKillChannel();
                break;
            case 6:
                startReleaseAllFragment();
                break;
            case 1:
            default:
                finishOrShare(false);
                break;
        }
    }

    /**
     * Called once from onCreateView. It registers this fragment on the plugin for status, data and
     * progress callbacks, and registers the account-update receiver with LocalBroadcastManager.
     * The receiver is removed in onDestroyView.
     */
    private void registerListeners() {
        if (remoteFile != null) {
            remoteFile.addConnectorListener(this);
            remoteFile.addOnTransferFileDataChangedListener(this);
            remoteFile.addOnTransferFileProgressChangedListener(this);
        }
        // The null check keeps the receiver from being registered twice; onDestroyView sets it
        // back to null after unregistering it.
        if (accountReceiver == null) {
            accountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                    // After an account sync, if the account is no longer free tier and the notice
                    // is still pending while the screen is resumed, the upgrade dialog is shown
                    // once. If the screen is paused at that moment, onResume performs the same
                    // check.
                    if (intent != null && "com.brivatia.sunlogin.ACTION_ACCOUNT_UPDATE_WHEN_SERVICE_SYNC_COMPLETED".equals(intent.getAction())) {
                        if (!ServiceTheme.isFreeTier()) {
                            if (upgradeNotice && resumed) {
                                setUpgradeNotice(false);
                                showUpgradeDialog();
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("com.brivatia.sunlogin.ACTION_ACCOUNT_UPDATE_WHEN_SERVICE_SYNC_COMPLETED");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(accountReceiver, intentFilter);
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it tells each child that implements
     * UpgradeRefreshable to refresh its upgrade tip.
     */
    public void setUpgradeNotice(boolean show) {
        if (show == upgradeNotice)
            return;
        upgradeNotice = show;
        for (HostDeviceFragment fragment : fragments) {
            if (fragment instanceof UpgradeRefreshable) {
                ((UpgradeRefreshable) fragment).refreshUpgradeTip();
            }
        }
    }

    /**
     * A local status code of 4 pauses every transfer in the transfer list, tells the user the
     * remote connection failed and closes the keyboard. Other codes are ignored.
     */
    @Override
    public void onStatusChanged(int localCode, int remoteCode) {
        if (4 == localCode) {
            // Index 1 always holds a TransferListFragment, as created by createFragment. It
            // may still be null if that tab has never been shown.
            HostDeviceFragment fragment = fragments[1];
            if (fragment != null) {
                ((TransferListFragment) fragment).pauseAllTransfers();
            }
            showDialogConfirm(R.string.g_dialog_title, R.string.RemoteConnectFail_Content);
            hideSoftInput();
        }
    }

    /**
     * Used by the back button. The first press shows a toast and starts a two-second window. A
     * second press inside that window either asks for confirmation (dialog 1004) when uploads or
     * downloads are active, or closes at once with exit code 1.
     */
    public final void exitRemoteFile(Context context) {
        // Example: presses 1500 ms apart close; presses 2500 ms apart show the toast again and
        // restart the window.
        if (System.currentTimeMillis() - lastExitToastTime > 2000L) {
            showToast(R.string.remote_file_exit_toast_message);
            lastExitToastTime = System.currentTimeMillis();
            return;
        }
        if (remoteFile.getDownloadList(null).size() > 0 || remoteFile.getUploadList(null).size() > 0) {
            Bundle mBundle = new Bundle();
            mBundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            mBundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.remote_file_exit_dialog_message));
            showDialog(1004, mBundle);
        } else {
            closeSession(1);
        }
    }

    /**
     * Starts the shutdown and records exit analytics. The plugin is cancelled in cancelPluginAsync
     * inside a Flowable, scheduled through RxUtils.applyMainSchedulers, and the emitted exit code
     * is handled in handleCloseEvent.
     */
    private void closeSession(int exitResult) {
        AnalyticsHelper.recordEvent(getActivity(), "_remote_file_exit_control");
        AnalyticsHelper.recordKeyValue(getDeviceTitle(), "远程文件_退出");

        // The loading dialog stays up until handleCloseEvent or handleCloseError dismisses it; if
        // its timeout fires first, onTimeOut navigates instead.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Reset before subscribing so a flag left over from an earlier timeout does not swallow
        // this result.
        sessionCancelled = false;
        pendingExitCode = exitResult;
        subscription = Flowable.<Integer>create(emitter -> cancelPluginAsync(exitResult, emitter), BackpressureStrategy.BUFFER)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> handleCloseEvent(integer), e -> handleCloseError(e));
    }

    /**
     * Body of the close Flowable. It detaches this fragment's listeners before CancelPlugin so no
     * callbacks arrive during teardown. It then syncs the active transfer lists with reporting,
     * drops the plugin reference and emits the exit code unless the subscriber has already gone.
     */
    public final void cancelPluginAsync(int exitResult, FlowableEmitter<Integer> emitter) throws Exception {
        if (remoteFile != null) {
            remoteFile.removeOnTransferFileDataChangedListener(this);
            remoteFile.removeOnTransferFileProgressChangedListener(this);
            remoteFile.removeConnectorListener(this);
            remoteFile.CancelPlugin();
            // Must come before remoteFile is set to null, since refreshTransferLists returns at
            // once when the plugin is null.
            refreshTransferLists(true);
            remoteFile = null;
        }
        // After onTimeOut disposes the subscription the emitter counts as cancelled, and nothing
        // is emitted.
        if (!emitter.isCancelled()) {
            emitter.onNext(exitResult);
            emitter.onComplete();
        }
    }

    /**
     * Handler of the exit button. Both branches show dialog 1004 and differ only in the message
     * (active transfers or a plain quit prompt). Confirming in onDialogClick leads to
     * exitRemoteFile() and exit code 2.
     */
    public final void confirmExit() {
        if (remoteFile != null && (remoteFile.getDownloadList(null).size() > 0 || remoteFile.getUploadList(null).size() > 0)) {
            Bundle mBundle = new Bundle();
            mBundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            mBundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.remote_file_exit_dialog_message));
            showDialog(1004, mBundle);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            mBundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_FILE_QUIT_DESCRIPTION));
            showDialog(1004, mBundle);
        }
    }

    /**
     * Navigates by the emitted exit code and then hides the loading dialog, unless onTimeOut has
     * already navigated.
     */
    public final void handleCloseEvent(Integer exitResult) throws Exception {
        if (!sessionCancelled) {
            handleCloseResult(exitResult);

            if (loadingDialog != null) {
                loadingDialog.dismissAndCancelTimeout();
            }
        }
    }

    /**
     * On an error in the close stream it only hides the loading dialog; no navigation happens on
     * this path.
     */
    public final void handleCloseError(Throwable e) throws Exception {
        if (!sessionCancelled) {
            if (loadingDialog != null) {
                loadingDialog.dismissAndCancelTimeout();
            }
        }
    }

    public final void handleSessionEnded() {
        closeSession(6);
    }

    public final void handleKillChannel() {
        closeSession(5);
    }

    /**
     * Posting to the main handler moves the listener callback onto the UI thread before
     * closeSession touches the dialog and the fragments.
     */
    public final void postSessionEnded() {
        getMainHandler().post(() -> handleSessionEnded());
    }

    /**
     * The info is stored before posting, so exitWithKillChannel reads this event's info when the
     * posted close finishes.
     */
    public final void onKillChannelInfo(KillChannelInfo info) {
        killChannelInfo = info;
        getMainHandler().post(() -> handleKillChannel());
    }

    /**
     * Both picker callbacks upload without overwrite confirmation; a name clash leads to the cover
     * dialog in uploadFile.
     */
    public final void uploadPickedFile(String path) throws Exception {
        uploadFile(path, Boolean.FALSE);
    }

    public final void uploadPickedClipFile(String path) throws Exception {
        uploadFile(path, Boolean.FALSE);
    }

    /**
     * Before returning, saves a ShareInfo for the "file" plugin with the current time and an
     * isBack flag to preferences, for whichever screen reads them next.
     */
    private void shareFileAndBack() {
        ShareInfo shareInfo = new ShareInfo();
        long currentTime = System.currentTimeMillis();
        shareInfo.setPluginName("file");
        shareInfo.setTime(currentTime);
        MmkvPreferences.putObject("isshare", shareInfo, getActivity());
        MmkvPreferences.putBoolean2("isBack", true, getActivity());
        backFragment();
    }

    /**
     * Wires the three tab-bar buttons to onClick and prepares the exit loading dialog, whose
     * timeout calls onTimeOut. It then subscribes to channel and session events and starts
     * WifiRemoteController, which onDestroy stops.
     */
    private void initView(View rootView) {
        Button remoteFileButton = (Button) rootView.findViewById(R.id.remote_file_button);
        Button remoteFileTranListButton = (Button) rootView.findViewById(R.id.remote_file_tran_list_button);
        Button exitButton = (Button) rootView.findViewById(R.id.remote_file_exit_button);
        remoteFileButton.setOnClickListener(this);
        remoteFileTranListButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        container = (ViewGroup) rootView.findViewById(R.id.hostmgr_container);
        tabBar = (ViewGroup) rootView.findViewById(R.id.remote_file_tabbar_viewgroup);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.exit);
        loadingDialog.setTimeoutSeconds(15000);
        loadingDialog.setOnTimeoutListener(this);
        AnalyticsHelper.recordKeyValue(getDeviceTitle(), "远程文件_界面");
        subscribeEvents();
        WifiRemoteController.getInstance().start();
    }

    private void selectTab(int defaultTab) {
        switchToTab(defaultTab);
    }

    /**
     * Does nothing for the tab already shown. currentTab is updated only after showFragment,
     * because showFragment reads it to find the child it must hide.
     */
    private void switchToTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        // The modulo keeps the index within the tab-bar buttons that updateTabButtons loops over.
        updateTabButtons(tab % TAB_COUNT);
        showFragment(tab);
        currentTab = tab;
    }

    /**
     * Asks the plugin to upload into the directory shown by the remote file list, passing that
     * list's entries so name clashes can be detected. Result 0 confirms the upload was queued, 2
     * asks whether to overwrite, 3 retries at once with confirmFlag true, and 4 reports the file
     * is already being transferred. Other results do nothing.
     */
    public final void uploadFile(String filePath, Boolean confirmFlag) {
        File file = new File(filePath);
        // The remote file list always sits at index 0, where createFragment builds a
        // RemoteFileListUI.
        RemoteFileListUI remoteFileListUI = (RemoteFileListUI) getFragment(0);
        int result = remoteFile.uploadFile(file, remoteFileListUI.getCurrentPath(), confirmFlag, remoteFileListUI.getFileList(), remoteDevice);
        if (result == 0) {
            showToast(activity.getString(R.string.add_upload_list_dialog_message));
        } else if (result == 2) {
            showCoverDialog(filePath, file.getName() + activity.getString(R.string.exist));
        } else if (result == 3) {
            uploadFile(filePath, true);
        } else if (result == 4) {
            showToast(activity.getString(R.string.remote_file_is_transmission));
        }
    }

    /**
     * Builds a new overwrite dialog on each call. The dialog is shown only while
     * coverDialogEnabled is true. Otherwise the choice saved under isCoverFile decides: true
     * uploads with overwrite, false leaves the file out.
     */
    public void showCoverDialog(final String filePath, String tishi) {
        overwriteDialog = new CheckDialog(activity);
        overwriteDialog.setDialogTitle(getString(R.string.g_dialog_title));
        overwriteDialog.setDialogMessage(tishi);
        overwriteDialog.setNegativeText(getString(R.string.cover), (dialog, which) -> onCoverConfirmed(filePath, dialog, which));
        overwriteDialog.setPositiveText(getString(R.string.jump), (dialog, which) -> onSkipConfirmed(dialog, which));
        overwriteDialog.setCheckText(getString(R.string.not_ask_about));
        overwriteDialog.setChecked(false);
        // coverDialogEnabled is read from isShowFileCoverDialog only in onResume, so a "don't ask
        // again" choice takes effect from the next resume.
        if (!overwriteDialog.isShowing()) {
            if (coverDialogEnabled) {
                overwriteDialog.show();
                return;
            }
        }
        if (MmkvPreferences.getBoolean2("isCoverFile", false, getActivity())) {
            uploadFile(filePath, true);
        }
    }

    /**
     * Handler of the cover button. If "don't ask again" is checked, it saves overwrite as the
     * default and stops future prompts. It then uploads again with confirmFlag true.
     */
    @SensorsDataInstrumented
    public final void onCoverConfirmed(String filePath, DialogInterface dialog, int which) {
        if (overwriteDialog.isChecked()) {
            MmkvPreferences.putBoolean2("isCoverFile", true, getActivity());
            MmkvPreferences.putBoolean2("isShowFileCoverDialog", false, getActivity());
        }
        uploadFile(filePath, true);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Handler of the skip button. If "don't ask again" is checked, it saves skip as the default
     * and stops future prompts. The file is not uploaded.
     */
    @SensorsDataInstrumented
    public final void onSkipConfirmed(DialogInterface dialog, int which) {
        if (overwriteDialog.isChecked()) {
            MmkvPreferences.putBoolean2("isCoverFile", false, getActivity());
            MmkvPreferences.putBoolean2("isShowFileCoverDialog", false, getActivity());
        }
        overwriteDialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final HostDeviceFragment getCurrentFragment() {
        return getFragment(currentTab);
    }

    /**
     * Disables only the selected tab's button, so the tab already shown cannot be clicked again,
     * and enables the others. tabBar must have at least TAB_COUNT children.
     */
    public final void updateTabButtons(int selectedType) {
        for (int i = 0; i < TAB_COUNT; i++) {
            View tab = tabBar.getChildAt(i);
            if (i == selectedType) {
                tab.setEnabled(false);
            } else {
                tab.setEnabled(true);
            }
        }
    }

    /**
     * Builds the child for a tab index and runs its lifecycle by hand, in order: attach, parent,
     * create with the remote id, view, activity-created, start. showFragment then adds its view to
     * the container. An index with no case gives null.
     */
    public final HostDeviceFragment createFragment(int tabIndex) {
        HostDeviceFragment uiFragment = null;
        switch (tabIndex) {
            case TAB_REMOTE_FILE:
                uiFragment = new RemoteFileListUI();
                break;

            case TAB_TRANSFER_LIST:
                uiFragment = new TransferListFragment();
                break;

            // Index 2 is the third tab; after it, control falls into the default break, which adds
            // nothing.
            case TAB_COUNT - 1:
                uiFragment = new RemoteFileDownloadFragment();
            default:
                break;
        }
        // Republishes the current plugin under KEY_FILE_JNI so the child can read it during its
        // own onCreate.
        getObjectMap().put(KEY_FILE_JNI, remoteFile);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(remoteDevice));
        if (uiFragment != null) {
            uiFragment.onAttach(getActivity());
            uiFragment.setParent(this);
            uiFragment.onCreate(bundle);
            uiFragment.prepareView(getLayoutInflater(), container, null);
            uiFragment.onActivityCreated(null);
            uiFragment.onStart();
        }
        return uiFragment;
    }

    /**
     * Hides the previous child (invisible, paused, stopped) and shows the requested one. The child
     * is created and its view added to the container on first use, or restarted otherwise, and
     * then made visible and resumed. Views stay in the container, so switching back keeps their
     * state.
     */
    public final void showFragment(int tabIndex) {
        HostDeviceFragment lastFragment;
        HostDeviceFragment fragment;
        lastFragment = (-1 != currentTab ? getFragment(currentTab) : null);
        if (null != lastFragment) {
            lastFragment.getView().setVisibility(View.INVISIBLE);
            lastFragment.onPause();
            lastFragment.onStop();
        }

        // The fragment is stored in its slot before its view is added, so later calls to
        // getFragment find it.
        if (null == (fragment = getFragment(tabIndex))) { // need create
            fragment = createFragment(tabIndex);
            fragments[tabIndex] = fragment;
            container.addView(fragment.getView());
        } else {
            fragment.onStart();
        }

        fragment.getView().setVisibility(View.VISIBLE);
        fragment.onResume();
    }

    /**
     * Request code 10 returns from the file picker. A single picked Uri, or each item of a
     * multi-select ClipData, is copied to the downloads folder off the main thread and then
     * uploaded by its local path. Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            if (data == null) {
                return;
            }
            if (data.getData() != null) {
                Uri uri = data.getData();
                RxUtils.subscribeMain(FileHelper.copyUriToDownloadsAsync(getActivity(), uri), path -> uploadPickedFile(path));
            } else if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    RxUtils.subscribeMain(FileHelper.copyUriToDownloadsAsync(getActivity(), uri), path -> uploadPickedClipFile(path));
                }
            }
        }
    }

    /**
     * The first two buttons switch tabs and record the switch in analytics. The exit button asks
     * for confirmation through confirmExit.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.remote_file_button) {
            switchToTab(TAB_REMOTE_FILE);
            AnalyticsHelper.recordEvent(getActivity(), "_remote_file_tab_switch_remote_file");
            analyticsManager.reportEventWithParams("远程文件", "切换", "远程文件列表");
        } else if (viewId == R.id.remote_file_tran_list_button) {
            switchToTab(TAB_TRANSFER_LIST);
            AnalyticsHelper.recordEvent(getActivity(), "_remote_file_tab_switch_transform");
            analyticsManager.reportEventWithParams("远程文件", "切换", "传输列表");
        } else if (viewId == R.id.remote_file_exit_button) {
            AnalyticsHelper.recordEvent(getActivity(), "_remote_file_tab_switch_exit");
            confirmExit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Expects the plugin to be in the object map already and a KEY_REMOTE_ID argument. Analytics
     * stats are paused here and resumed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.pauseStats();
        activity = getActivity();
        remoteFile = (RemoteFileJni) (getObjectMap().get(KEY_FILE_JNI));
        remoteDevice = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        analyticsManager = getAnalyticsManager();
        // The upgrade notice is pending only when the session starts on the free tier; onResume
        // and the account receiver show it once the tier changes.
        upgradeNotice = ServiceTheme.isFreeTier();
    }

    /**
     * Inflates and initialises only once per instance; later calls return the cached view, so
     * initView and registerListeners run a single time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.remote_file_main, null);
            initView(rootView);
            registerListeners();
        }
        return rootView;
    }

    /**
     * Tears down in this order: children, event subscriptions, plugin listeners (the plugin may
     * already be null after a close), floating view, loading dialog and the pending close stream.
     * The destroyed flag ensures the session event log is appended at most once, and only when the
     * device has a remote id.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WifiRemoteController.getInstance().stop();
        AnalyticsHelper.resumeStats();
        for (BaseFragment fragment : fragments) {
            if (fragment != null) {
                fragment.onDestroy();
            }
        }
        unsubscribeEvents();
        if (remoteFile != null) {
            remoteFile.removeOnTransferFileDataChangedListener(this);
            remoteFile.removeOnTransferFileProgressChangedListener(this);
            remoteFile.removeConnectorListener(this);
        }
        FloatingViewHolder.setSideHidden(false, getActivity());

        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }

        if(subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        String remoteId = DeviceInfoUtils.getRemoteId2(remoteDevice);
        if (!destroyed && !TextUtils.isEmpty(remoteId)) {
            CollectionLog.appendEventLog(remoteId, "file", getActivity(), DeviceInfoUtils.getOsType(remoteDevice), DeviceInfoUtils.getVersion2(remoteDevice));
        }
        destroyed = true;
    }

    /**
     * The account receiver must be unregistered here, since registerListeners only registers it
     * while the field is null. The children's views are destroyed after the parent's.
     */
    @Override
    public void onDestroyView() {
        if (accountReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(accountReceiver);
            accountReceiver = null;
        }
        super.onDestroyView();
        for (BaseFragment fragment : fragments) {
            if (fragment != null) {
                fragment.onDestroyView();
            }
        }
    }

    /**
     * A touch-down outside the focused text field hides the soft keyboard before the event is
     * dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getActivity().getCurrentFocus();
            if (ViewUtils.isTouchOutsideEditText(v, ev)) {
                hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The visible child, then the base class, get the back press first. If neither takes it, the
     * double-press exit runs and the press counts as consumed.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        HostDeviceFragment f = getCurrentFragment();
        if (f != null)
            consumed = f.onBackPressed();

        if (!consumed)
            consumed = super.onBackPressed();

        if (!consumed) {
            exitRemoteFile(activity);
            consumed = true;
        }

        return consumed;
    }

    /**
     * This three-argument overload only forwards to the visible child and returns false when there
     * is none.
     */
    @Override
    public boolean onDialogClick(int dialogId, int resultId, Bundle args) {
        HostDeviceFragment f = getCurrentFragment();
        if (f != null)
            return f.onDialogClick(dialogId, resultId, args);
        return false;
    }

    /**
     * The visible child gets the click first. If it does not consume it, the positive button (-1)
     * of dialogs 1002 or 1004 closes the session with exit code 2.
     */
    @Override
    public boolean onDialogClick(int dialogId, int resultId) {
        super.onDialogClick(dialogId, resultId);
        HostDeviceFragment f = getCurrentFragment();
        boolean consumed = false;
        if (f != null)
            consumed = f.onDialogClick(dialogId, resultId);

        if (!consumed && 1002 == dialogId && -1 == resultId) {
            exitRemoteFile();
            consumed = true;
        }

        //退出远程文件
        if (!consumed && 1004 == dialogId && -1 == resultId) {
            exitRemoteFile();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Pauses only the visible child; the hidden children were already paused when they were hidden
     * in showFragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
        BaseFragment f = getCurrentFragment();
        if (f != null) {
            f.onPause();
        }
        resumed = false;
    }

    /**
     * resumed is set before super.onResume so a broadcast handled during the resume already sees
     * it. The cover-dialog preference is reloaded here, the first tab is shown on the first
     * resume, and a pending upgrade notice is shown if the account has left the free tier.
     */
    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        setLightMode();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        coverDialogEnabled = MmkvPreferences.getBoolean2("isShowFileCoverDialog", true, getActivity());
        FloatingViewHolder.setSideHidden(true, getActivity());

        if (-1 == currentTab) {
            selectTab(TAB_REMOTE_FILE);
        }
        if (upgradeNotice && !ServiceTheme.isFreeTier()) {
            setUpgradeNotice(false);
            showUpgradeDialog();
        }
    }

    /**
     * Stops every child that has been created, not only the visible one.
     */
    @Override
    public void onStop() {
        super.onStop();
        for (BaseFragment fragment : fragments) {
            if (fragment != null) {
                fragment.onStop();
            }
        }
    }

    /**
     * Called when the loading dialog's wait runs out.
     */
    @Override
    public void onTimeOut() {
        // Stop waiting for the plugin to close and leave right away
        sessionCancelled = true;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // Navigates with the code saved by closeSession, as handleCloseEvent would have.
        handleCloseResult(pendingExitCode);
    }


    /**
     * The dialog is built once and reused. It has only a confirm button and is shown again only if
     * it is not already on screen.
     */
    public final void showUpgradeDialog() {
        if (upgradeDialog == null) {
            upgradeDialog = new ActionDialog(getActivity());
            upgradeDialog.setTitleText(getString(R.string.upgrade_success));
            upgradeDialog.setMessage(getString(R.string.upgrade_membership_tips_success));
            upgradeDialog.setPositiveButton(R.string.str_btn_fine, (dialog, which) -> onUpgradeDialogClick(dialog, which));
            upgradeDialog.hideCancelButton();
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }


    @SensorsDataInstrumented
    public static void onUpgradeDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onTransferFileDataChanged(List<Download> filesList) {

    }

    /**
     * Each progress callback syncs the finished and active lists without the session-end reporting
     * flag, so failed transfers get reported once and completed ones clear their keys.
     */
    @Override
    public void onTransferFileProgressChanged(List<Download> progressList) {
        refreshTransferLists(false);
    }

}

/*
 * Hosts a remote-file session screen that owns the RemoteFileJni plugin it takes from the shared
 * object map, and swaps child tab fragments inside one container, driving their lifecycles by
 * hand. Clicks on dialogs and menus, and back presses, go first to the current tab and fall back
 * here. Transfer progress callbacks send finished and running transfers to remote-control logging,
 * keyed by name plus type so each one is logged once. Every exit runs through onBack: the exit
 * button, a double back press, the end of a trial or a kill-channel notice. onBack removes
 * listeners and cancels the plugin through an Rx stream, under a 15-second loading dialog whose
 * timeout forces the same exit.
 */
package com.brivatia.sunlogin.ui.remote;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.KillChannelInfo;
import com.brivatia.sunlogin.bean.ShareInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.entity.ControlPlugin;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.ui.hostlist.TabFragment;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the plugin for connection status, transfer data and transfer progress, and to the
 * exit dialog's timeout. initEvent registers the plugin listeners and onBack removes them.
 */
public class RemoteFileUI extends FragmentUI implements View.OnClickListener, JavaPlugin.IConnectorListener, LoadingDialog.OnTimeoutListener, RemoteFileJni.TransferFileDataChangedListener, RemoteFileJni.TransferFileProgressChangedListener {

    /**
     * Key of the plugin in the shared object map. onCreate reads it, and createTabFragment puts
     * the same instance back before each child tab is created.
     */
    public static final String REMOTE_FILE_JNI = "filejni";
    private static final int TAB_FILE = 0;
    private static final int TAB_TRAN_LIST = 1;
    /**
     * Size of mTabFragments and of the tab bar loop in switchTabbarSpec. createTabFragment maps
     * position 2 to the download view, which has no constant of its own.
     */
    private static final int TAB_COUNT = 3;
    /**
     * Exit types go from onBack to exitBackFragment. Any value other than 2 or 5 takes the default
     * branch.
     */
    private static final int EXIT_BACK_FRAGMENT = 1;
    private static final int EXIT_BACK_SHARE_BACK = 2;
    private static final int EXIT_BACK_KILL_CHANNEL = 5;
    private View mView;
    private Activity mActivity;  // 上下文
    /**
     * -1 means no tab has been shown yet, so onResume opens the file tab only on the first resume.
     */
    private int mCurrentTab = -1;
    private CheckDialog coverDialog;
    private LoadingDialog exitLoading;
    private ViewGroup mTabbar;
    private ViewGroup mTabFragmentContainer;
    /**
     * Static, so the two-second double-press window in ExitApp is shared by all instances.
     */
    private static long exitTime;
    private boolean isShowCoverDialog = true;
    private RemoteFileJni mRemoteFileJni;
    private RemoteDevice mHost;
    /**
     * Set by onTimeOut and cleared at the start of onBack. The subscriber checks it so a result
     * that arrives after the timeout does not navigate a second time.
     */
    private static boolean isTimeout;
    /**
     * Kept so that onTimeOut can finish the same kind of exit that onBack started.
     */
    private int currentExitType;
    private Disposable disposable;
    /**
     * Stops onDestroy from sending the exit control log more than once.
     */
    private boolean isDestroy;
    private AnalyticsManager mAnalyticsManager;
    private boolean isUseTrial = false;
    private boolean isStartTrial = false;
    /**
     * Tabs are created on first visit in switchTabFragment and kept here for reuse. Stop,
     * destroy-view and destroy calls reach every slot that is not null.
     */
    private TabFragment[] mTabFragments = new TabFragment[TAB_COUNT];
    /**
     * Filled by the kill-channel callback before the kill-channel exit is posted, then handed back
     * in backWithKillChannel.
     */
    private KillChannelInfo killChannelInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // getArguments() must not be null. It must carry the trial flag and the remote id key.
        isUseTrial = getArguments().getBoolean("KEY_IS_USE_TRIAL");
        // May be null. initEvent and ExitButtonHint check for null before using it.
        mRemoteFileJni = (RemoteFileJni) getObjectMap().get(REMOTE_FILE_JNI);
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        mAnalyticsManager = getAnalyticsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so prepareView and repeated onCreateView calls
        // return the same view and set up listeners only once.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.remote_file_main, null);
            initView(mView);
            initEvent();
        }
        return mView;
    }

    private void initView(View v) {
        Button remoteFileBtn = (Button) v.findViewById(R.id.remote_file_button);
        Button transmitListBtn = (Button) v.findViewById(R.id.remote_file_tran_list_button);
        Button exitBtn = (Button) v.findViewById(R.id.remote_file_exit_button);
        remoteFileBtn.setOnClickListener(this);
        transmitListBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        mTabFragmentContainer = (ViewGroup) v.findViewById(R.id.hostmgr_container);
        mTabbar = v.findViewById(R.id.remote_file_tabbar_viewgroup);
        exitLoading = new LoadingDialog(getActivity());
        exitLoading.setTips(R.string.exit);
        // Exit gets 15 000 ms. When that runs out, onTimeOut forces the pending exit.
        exitLoading.setTimeOut(15 * 1000);
        exitLoading.setOnTimeoutListener(this);
        StatisticUtil.sendSensorEvent(getScreenName(), "远程文件_界面");
        // Connecting the channel and starting any trial happen inside the single inflation, not in
        // onCreate.
        attachChannelManager();
        doFunctionTrial();
    }

    /**
     * Picks the label sent with analytics events from the host platform. Any host that is neither
     * Android nor iOS gets the computer label.
     */
    public String getScreenName() {
        if (RemoteDeviceUtils.isAndroid(mHost)) {
            return "安卓远程文件";
        } else if (RemoteDeviceUtils.isIOS(mHost)) {
            return "IOS远程文件";
        } else {
            return "电脑远程文件";
        }
    }

    private void initEvent() {
        if (null != mRemoteFileJni) {
            mRemoteFileJni.addConnectorListener(this);
            mRemoteFileJni.addOnTransferFileDataChangedListener(this);
            mRemoteFileJni.addOnTransferFileProgressChangedListener(this);
        }
    }

    /**
     * Handles the picker result for request code 10. One file arrives in getData and several
     * arrive in getClipData. Each Uri is first copied into app-private storage asynchronously, and
     * uploadFile then runs on each copied path, one upload per selected item.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            if (data == null) {
                return;
            }
            if (null != data.getData()) {
                final Uri uri = data.getData();
                Subscribe.On(FileOperationUtils.copyUriFileToPrivateSD(getActivity(), uri), path -> uploadFile(path, false));
            } else if (null != data.getClipData() && data.getClipData().getItemCount() > 0) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    final Uri uri = item.getUri();
                    Subscribe.On(FileOperationUtils.copyUriFileToPrivateSD(getActivity(), uri), path -> uploadFile(path, false));
                }
            }
        }
    }

    /**
     * Name-plus-type keys already logged by upload(). A key is removed again when its transfer
     * reports status 1, so it can be logged again later.
     */
    private final List<String> uploadedName = new ArrayList<>();

    /**
     * Queues a local file into the directory the file tab currently shows, so that tab must
     * already exist. Result codes: 0 shows an "added" toast, 2 opens the overwrite dialog, 3
     * retries at once with override set, and 4 shows a "being transferred" toast. Any other code
     * is ignored.
     */
    private void uploadFile(String path, Boolean fileIsOverride) {
        File file = new File(path);
        RemoteFileListUI remoteFileUI = (RemoteFileListUI) getTab(TAB_FILE);
        int i = mRemoteFileJni.uploadFile(file, remoteFileUI.getCurrPath(), fileIsOverride, remoteFileUI.getDataList(), mHost);
        if (i == 0) {
            showToast(mActivity.getString(R.string.add_upload_list_dialog_message));
        } else if (i == 2) {
            showCoverDialog(path, file.getName() + mActivity.getString(R.string.exist));
        } else if (i == 3) {
            uploadFile(path, true);
        } else if (i == 4) {
            showToast(mActivity.getString(R.string.remote_file_is_transmission));
        }
    }

    /**
     * Builds a new overwrite dialog on each call. Overwrite uploads again with override set, and
     * skip only dismisses. If the box is ticked, either choice is saved as the default and later
     * prompts are turned off.
     */
    public void showCoverDialog(final String path, String message) {
        coverDialog = new CheckDialog(mActivity);
        coverDialog.setTitleText(this.getString(R.string.g_dialog_title));
        coverDialog.setMessageText(message);
        coverDialog.setPositiveButton(getString(R.string.cover), (dialog, which) -> {
            if (coverDialog.isChecked()) {
                SPUtils.putBoolean("isCoverFile", true, getActivity());
                SPUtils.putBoolean("isShowFileCoverDialog", false, getActivity());
            }
            uploadFile(path, true);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });

        coverDialog.setNegativeButton(getString(R.string.jump), (dialog, which) -> {
            if (coverDialog.isChecked()) {
                SPUtils.putBoolean("isCoverFile", false, getActivity());
                SPUtils.putBoolean("isShowFileCoverDialog", false, getActivity());
            }
            coverDialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        coverDialog.setCheckButton(getString(R.string.not_ask_about));
        coverDialog.setChecked(false);
        // isShowCoverDialog is read from preferences in onResume. When prompts are off, the saved
        // isCoverFile choice decides: true uploads with override and false drops the file.
        // Example: a user who ticked the box and chose skip has later duplicates skipped without
        // being asked.
        if (!coverDialog.isShowing() && isShowCoverDialog) {
            coverDialog.show();
        } else if (SPUtils.getBoolean("isCoverFile", false, getActivity())) {
            uploadFile(path, true);
        }
    }

    /**
     * The tab buttons switch tabs and log analytics. The exit button leads to confirm dialog 1004.
     * Every click is also reported to the Sensors tracker.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_file_button:
                switchTabInternal(TAB_FILE);
                StatisticUtil.onEvent(getActivity(), "_remote_file_tab_switch_remote_file");
                mAnalyticsManager.sendClickEvent("远程文件", "切换", "远程文件列表");
                break;
            case R.id.remote_file_tran_list_button:
                switchTabInternal(TAB_TRAN_LIST);
                StatisticUtil.onEvent(getActivity(), "_remote_file_tab_switch_transform");
                mAnalyticsManager.sendClickEvent("远程文件", "切换", "传输列表");
                break;
            case R.id.remote_file_exit_button:
                StatisticUtil.onEvent(getActivity(), "_remote_file_tab_switch_exit");
                ExitButtonHint();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Back-press exit. If there was no press in the last 2000 ms, it only shows a toast and
     * records the time. A second press inside that window asks for confirmation when any upload or
     * download is listed, and otherwise exits directly. Example: presses at 0 and 1500 ms exit,
     * but presses at 0 and 2500 ms only show the toast again.
     */
    private void ExitApp(Context context) {
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast(R.string.remote_file_exit_toast_message);
            exitTime = System.currentTimeMillis();
        } else if (RemoteFileUI.this.mRemoteFileJni.getDownloadList(null).size() > 0 || RemoteFileUI.this.mRemoteFileJni.getUploadList(null).size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.remote_file_exit_dialog_message));
            showDialog(1004, bundle);
        } else {
            onBack(EXIT_BACK_FRAGMENT);
        }

    }


    /**
     * Shows confirm dialog 1004 in both branches, and only the message differs. The message warns
     * about active transfers when either list is not empty. A positive answer reaches
     * dialogConfirmBack through onDialogClick.
     */
    private void ExitButtonHint() {
        if (mRemoteFileJni != null && (mRemoteFileJni.getDownloadList(null).size() > 0 || RemoteFileUI.this.mRemoteFileJni.getUploadList(null).size() > 0)) {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.remote_file_exit_dialog_message));
            showDialog(1004, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_FILE_QUIT_DESCRIPTION));
            showDialog(1004, bundle);
        }
    }

    /**
     * The preference is read again on every resume, so a changed "don't ask" choice applies to the
     * next overwrite prompt.
     */
    public void onResume() {
        super.onResume();
        setLightMode();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        isShowCoverDialog = SPUtils.getBoolean("isShowFileCoverDialog", true, getActivity());
        getMainActivity().requestFullScreen(true);
        if (-1 == mCurrentTab) {
            switchTab(TAB_FILE);
        }
    }

    /**
     * On a finger-down that UIUtils judges to be outside the focused view, the soft keyboard is
     * hidden before normal dispatch goes on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getActivity().getCurrentFocus();
            if (UIUtils.isShouldHideInput(v, ev)) {
                hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void switchTab(int tabPosition) {
        switchTabInternal(tabPosition);
    }

    /**
     * 切换Tab
     */
    private void switchTabInternal(int tabPosition) {
        // Selecting the current tab again does nothing, which avoids pausing and resuming the same
        // fragment.
        if (mCurrentTab == tabPosition) {
            return;
        }

        // The modulo keeps the index inside the tab bar's child count. For positions 0 to 2 it
        // equals the position.
        int tabIndex = tabPosition % TAB_COUNT;
        switchTabbarSpec(tabIndex);

        switchTabFragment(tabPosition);

        mCurrentTab = tabPosition;
    }

    /**
     * 重新设置底部选项卡
     */
    private void switchTabbarSpec(int tabIndex) {
        // The selected tab's button is disabled so it cannot be pressed again. The loop expects
        // the tab bar to have at least TAB_COUNT children.
        for (int i = 0; i < TAB_COUNT; i++) {
            View v = mTabbar.getChildAt(i);
            if (i == tabIndex) {
                v.setEnabled(false);
            } else {
                v.setEnabled(true);
            }
        }
    }

    /**
     * 切换Fragment
     */
    private void switchTabFragment(int tabPosition) {
        // The visible tab is hidden and taken through onPause and onStop before the next tab is
        // shown, copying the usual lifecycle by hand.
        TabFragment currentTab;
        if (-1 != mCurrentTab) {
            currentTab = getCurrentTab();
        } else {
            currentTab = null;
        }

        if (null != currentTab) {
            currentTab.getView().setVisibility(View.INVISIBLE);
            currentTab.onPause();
            currentTab.onStop();
        }

        currentTab = getTab(tabPosition);
        // A first visit creates the tab, stores it and adds its view to the container. Later
        // visits only call onStart because the view is already attached.
        if (null == currentTab) {
            currentTab = createTabFragment(tabPosition);
            mTabFragments[tabPosition] = currentTab;
            mTabFragmentContainer.addView(currentTab.getView());
        } else {
            currentTab.onStart();
        }
        currentTab.getView().setVisibility(View.VISIBLE);
        currentTab.onResume();
    }

    private TabFragment getCurrentTab() {
        return getTab(mCurrentTab);
    }

    private TabFragment getTab(int tabPosition) {
        return mTabFragments[tabPosition];
    }

    /**
     * Takes the child through attach, create, view preparation, activity-created and start by
     * hand, since it is never added through a fragment manager. An unknown position returns null.
     */
    private TabFragment createTabFragment(int tabPosition) {
        TabFragment tabFragment;

        switch (tabPosition) {
            case TAB_FILE:
                tabFragment = new RemoteFileListUI();
                break;
            case TAB_TRAN_LIST:
                tabFragment = new RemoteFileTranListUI();
                break;
            case 2:
                tabFragment = new RemoteFileDownloadUI();
                break;
            default:
                tabFragment = null;
                break;
        }
        // Puts the plugin back in the shared map so that the child's onCreate finds it under the
        // same key.
        getObjectMap().put(REMOTE_FILE_JNI, mRemoteFileJni);
        Bundle bundle = new Bundle();
        // Children get only the remote id and look up the device themselves.
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        if (tabFragment != null) {
            tabFragment.onAttach(getActivity());
            tabFragment.setParent(this);
            tabFragment.onCreate(bundle);
            tabFragment.prepareView(getLayoutInflater(), mTabFragmentContainer, null);
            tabFragment.onActivityCreated(null);
            tabFragment.onStart();
        }

        return tabFragment;
    }

    public RemoteDevice getRemoteDevice() {
        return mHost;
    }

    /**
     * The current tab gets the first chance. If it does not consume the click, a positive button
     * on dialog 1002 or 1004 starts the share-back exit.
     */
    @Override
    protected boolean onDialogClick(int tag, int which) {
        super.onDialogClick(tag, which);
        TabFragment currentTab = getCurrentTab();
        boolean isConsume = false;
        if (null != currentTab) {
            isConsume = currentTab.onDialogClick(tag, which);
        }

        if (!isConsume && (1002 == tag) && (DialogInterface.BUTTON_POSITIVE == which)) {
            dialogConfirmBack();
            isConsume = true;
        }
        if (!isConsume && 1004 == tag && DialogInterface.BUTTON_POSITIVE == which) {
            dialogConfirmBack();
            isConsume = true;
        }
        return isConsume;
    }

    private void dialogConfirmBack() {
        onBack(EXIT_BACK_SHARE_BACK);
    }

    /**
     * Before leaving, saves a share entry stamped with the current time, plus a back flag, in
     * preferences.
     */
    private void shareBack() {
        ShareInfo shareInfo = new ShareInfo();
        long shareTime = System.currentTimeMillis();
        shareInfo.setPluginName("file");
        shareInfo.setTime(shareTime);
        SPUtils.putObject("isshare", shareInfo, getActivity());
        SPUtils.putBoolean("isBack", true, getActivity());
        backFragment();
    }

    /**
     * Shows the exit dialog and runs teardown through Subscribe.switchSchedulers(). Listeners are
     * removed before the plugin is cancelled, so no callbacks arrive during cancellation. Pending
     * transfers are then logged as exit, and the field is cleared. The subscriber then navigates
     * by exit type unless onTimeOut has already done so.
     */
    private void onBack(int exitType) {
        StatisticUtil.onEvent(getActivity(), "_remote_file_exit_control");
        StatisticUtil.sendSensorEvent(getScreenName(), "远程文件_退出");
        if (null != exitLoading) {
            exitLoading.show();
        }
        isTimeout = false;
        currentExitType = exitType;
        disposable = Flowable.create((FlowableOnSubscribe<Integer>) emitter -> {
            if (mRemoteFileJni != null) {
                mRemoteFileJni.removeOnTransferFileDataChangedListener(RemoteFileUI.this);
                mRemoteFileJni.removeOnTransferFileProgressChangedListener(RemoteFileUI.this);
                mRemoteFileJni.removeConnectorListener(RemoteFileUI.this);
                mRemoteFileJni.CancelPlugin();
                getTransferFileList(true);
                mRemoteFileJni = null;
            }
            // If onTimeOut has already disposed the stream, no value is emitted, so the subscriber
            // does not navigate again.
            if (emitter.isCancelled()) {
                return;
            }
            emitter.onNext(exitType);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
            if (!isTimeout) {
                exitBackFragment(integer);
                if (null != exitLoading) {
                    exitLoading.dismissLoadingDialog();
                }
            }
        }, throwable -> {
            // On error only the loading dialog is closed, and the screen stays open.
            if (!isTimeout) {
                if (null != exitLoading) {
                    exitLoading.dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Type 2 returns with share bookkeeping and type 5 returns with kill-channel data. Every other
     * type, including 1, returns plainly.
     */
    private void exitBackFragment(int exitType) {
        switch (exitType) {
            case EXIT_BACK_SHARE_BACK:
                backFragment(true);
                break;
            case EXIT_BACK_KILL_CHANNEL:
                backWithKillChannel();
                break;
            default:
                backFragment(false);
                break;
        }
    }

    /**
     * In trial mode the share flag is ignored. The result bundle then carries stop_trial and
     * service id 11.
     */
    private void backFragment(boolean share) {
        if (isUseTrial) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("stop_trial", true);
            bundle.putInt("function_trial_service_id", 11);
            backFragment(bundle);
        } else {
            if (share) {
                shareBack();
            } else {
                backFragment();
            }
        }
    }

    private void backWithKillChannel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("kill_channel", true);
        bundle.putParcelable("kill_channel_info", killChannelInfo);
        backFragment(bundle);
    }

    /**
     * Dialog clicks that carry a bundle are handled only by the current tab, and this screen
     * consumes none of them itself.
     */
    @Override
    protected boolean onDialogClick(int tag, int which, Bundle data) {
        TabFragment currentTab = getCurrentTab();
        if (null != currentTab) {
            return currentTab.onDialogClick(tag, which, data);
        }
        return false;
    }

    /**
     * Lets a parent build this screen's view the same way this screen builds its own tabs.
     */
    @Override
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    /**
     * Menu callbacks go to the current tab, whose answer is returned. With no tab the result is
     * false.
     */
    @Override
    protected boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        TabFragment currentTab = getCurrentTab();
        if (null != currentTab) {
            return currentTab.onCreateOptionsMenu(menu);
        }
        return false;
    }

    @Override
    protected boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        TabFragment currentTab = getCurrentTab();
        if (null != currentTab) {
            return currentTab.onPrepareOptionsMenu(menu);
        }
        return false;
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        TabFragment currentTab = getCurrentTab();
        if (null != currentTab) {
            return currentTab.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * The current tab is asked first, then the base class, then ExitApp. The press is always
     * reported as handled.
     */
    @Override
    public boolean onBackPressed() {
        TabFragment currentTab = getCurrentTab();
        boolean isBack = false;
        if (null != currentTab) {
            isBack = currentTab.onBackPressed();
        }
        if (!isBack) {
            isBack = super.onBackPressed();
        }
        if (!isBack) {
            isBack = true;
            ExitApp(mActivity);
        }
        return isBack;
    }

    /**
     * Only the visible tab is paused here. onStop, onDestroyView and onDestroy reach every tab
     * that was created.
     */
    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
        FragmentUI fragmentUI = getCurrentTab();

        if (fragmentUI != null) {
            fragmentUI.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (FragmentUI fragmentUI : mTabFragments) {
            if (fragmentUI != null) {
                fragmentUI.onStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (FragmentUI fragmentUI : mTabFragments) {
            if (fragmentUI != null) {
                fragmentUI.onDestroyView();
            }
        }
    }

    /**
     * Connects the file plugin channel for this host. On a kill-channel notice the info is saved
     * and the exit is posted to the main handler, so onBack runs there.
     */
    private void attachChannelManager() {
        ChannelManagerUtils.getInstance().doConnectPlugin(ControlPlugin.FILE, RemoteDeviceUtils.getRemoteId(mHost), false);
        ChannelManagerUtils.getInstance().attachKillChannelInfo(channelInfo -> {
            killChannelInfo = channelInfo;
            getMainHandler().post(() -> onBack(EXIT_BACK_KILL_CHANNEL));
        });
    }

    private void detachChannelManager() {
        ChannelManagerUtils.getInstance().disConnectPlugin();
        ChannelManagerUtils.getInstance().detachKillChannelInfo();
    }

    /**
     * Starts the trial countdown at most once, and only in trial mode with a positive duration.
     * Its start counts a "file" use, and its end exits as if the user had confirmed.
     */
    private void doFunctionTrial() {
        if (!isStartTrial && isUseTrial && HostFunctionTrialUtils.getInstance().getTrialDuration() > 0) {
            isStartTrial = true;
            HostFunctionTrialUtils.getInstance().startTrialCountDown(new HostFunctionTrialUtils.OnTrialCountDownListener() {
                @Override
                public void onStartTrial() {
                    HostFunctionTrialUtils.getInstance().updateHostFunctionTrialTimes("file");
                }

                @Override
                public void onStopTrial() {
                    dialogConfirmBack();
                }
            });
        }
    }

    /**
     * Status 4 pauses every task in the transfer tab, if that tab exists, and shows a
     * connection-failed dialog. Other statuses are ignored.
     */
    @Override
    public void onStatusChanged(int status, int reason) {
        if (4 == status) {
            if (mTabFragments[TAB_TRAN_LIST] != null) {
                ((RemoteFileTranListUI) mTabFragments[TAB_TRAN_LIST]).pauseAllTask();
            }
            showDialogConfirm(R.string.g_dialog_title, R.string.RemoteConnectFail_Content);
            hideSoftInput();
        }
    }

    /**
     * Disposes the stream so a late result is dropped, then navigates directly. The static flag
     * also silences a subscriber callback that is already running.
     */
    @Override
    public void onTimeOut() {
        isTimeout = true;
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        exitBackFragment(currentExitType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child tabs are destroyed first. The trial countdown, channel, full-screen request,
        // dialog and subscription are released after them.
        for (TabFragment tabFragment : mTabFragments) {
            if (tabFragment != null) {
                tabFragment.onDestroy();
            }
        }

        if (isUseTrial) {
            HostFunctionTrialUtils.getInstance().cancelTrialCountDown();
        }

        detachChannelManager();
        getMainActivity().requestFullScreen(false);
        if (null != exitLoading) {
            exitLoading.dismissLoadingDialog();
        }
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        // The exit log is sent only with a non-empty remote id and only on the first destroy.
        if (!isDestroy && !TextUtils.isEmpty(remoteId)) {
            RemoteControlLogUtils.sendUploadExitControlLogInfo(remoteId, "file", getActivity(), RemoteDeviceUtils.getDisplayPlatform(mHost), RemoteDeviceUtils.getVersion(mHost));
        }
        isDestroy = true;
    }

    @Override
    public void onTransferFileDataChanged(List<Download> list) {

    }

    /**
     * Each progress event scans the plugin lists again so finished and active transfers get
     * logged.
     */
    @Override
    public void onTransferFileProgressChanged(List<Download> list) {
        getTransferFileList(false);
    }

    /**
     * A normal pass reads finished uploads and downloads, then current ones. An exit pass reads
     * only current ones and flags them as exit. One list is cleared and reused because each plugin
     * getter takes a list and returns one.
     */
    private void getTransferFileList(boolean exit) {
        if (mRemoteFileJni != null) {
            List<Download> list = new ArrayList<Download>();
            if (!exit) {
                list = mRemoteFileJni.getUploadFinishList(list);
                upload(list, false);
                list.clear();
                list = mRemoteFileJni.getDownloadFinishList(list);
                upload(list, false);
            }
            list.clear();
            list = mRemoteFileJni.getUploadList(list);
            upload(list, exit);
            list.clear();
            list = mRemoteFileJni.getDownloadList(list);
            upload(list, exit);
        }
    }

    /**
     * Statuses 2, 3 and 4 are logged once per name-plus-type key, and only for transfers started
     * after the recorded control start time. Status 1 forgets the key so a later finish logs
     * again, and during exit it is logged too. Example: a.txt with type 0 at status 2 is logged
     * and stores "a.txt0", and a repeated status-2 event for it is skipped.
     */
    private void upload(List<Download> list, boolean exit) {
        for (int i = 0; list != null && i < list.size(); i++) {
            Download download = list.get(i);
            if ((download.getStatus() == 2
                    || download.getStatus() == 4
                    || download.getStatus() == 3) && download.getStartTime() > RemoteControlLogUtils.getStartControlTimeMill()) {
                if (uploadedName.contains(getFileTypeName(download))) {
                    continue;
                }
                uploadedName.add(getFileTypeName(download));
                RemoteControlLogUtils.uploadLog(download, mHost.getRemoteId(), mRemoteFileJni.isP2P(), exit);
            } else if (download.getStatus() == 1) {
                uploadedName.remove(getFileTypeName(download));
                if (exit)
                    RemoteControlLogUtils.uploadLog(download, mHost.getRemoteId(), mRemoteFileJni.isP2P(), true);
            }
        }
    }

    /**
     * Joins the name and type into the de-duplication key. A null download gives the empty string.
     */
    private String getFileTypeName(Download download) {
        if (download != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(download.getName());
            buffer.append(download.getType());
            return buffer.toString();
        }
        return "";
    }
}

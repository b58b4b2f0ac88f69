/*
 * Builds the About screen: the version label, policy and help links, a system-log menu, a gesture
 * guide, a feedback entry and an update check. onCreateView inflates the layout only once and
 * keeps it in mView, so initView and initData run only on the first call, and later calls return
 * the same view. Every click goes to onClick, which dispatches on the view id. The log row goes
 * through openMenu to handleMessage, which requests storage permission before it reads this week's
 * log file. The upgrade info cached in StoreManager sets the new-version badge and decides whether
 * the update row shows a dialog directly or starts a check under a loading dialog.
 */
package com.brivatia.sunlogin.ui.more;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.brivatia.sunlogin.constants.Constant;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.popup.MotionPopup;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.CheckAppUpgradeUtils;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.ExternalStorageNoGrant;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AboutSettingUI extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * Inflated root, kept across onCreateView calls so the view tree and its listeners are built
     * once; it is also the anchor the log popup is shown against.
     */
    private View mView;

    private TextView title;

    private TextView right_button;
    private TextView version_textView;

    private TextView url_textView;

    /**
     * Gesture guide popup, created on the first tap and reused; onConfigurationChanged,
     * onBackPressed and onDestroy each check it for null and for being shown.
     */
    private MotionPopup mMotion;

    /**
     * Two-button popup for the log actions, created on the first openMenu call and reused after
     * that.
     */
    private HostFunctionPop hostFunctionPop;

    /**
     * Action codes that handleMessage receives from the popup's top and bottom buttons; the middle
     * button is given no action.
     */
    private final static int MSG_SEND_COPY = 0;
    private final static int MSG_SEND_EMAIL = 1;
    private ImageView ivHasNewVersion;
    /**
     * Upgrade result read from StoreManager, or null when none is known; null makes the update row
     * start a new check instead of showing a dialog.
     */
    private AppUpgradeInfo mAppUpgradeInfo;
    /**
     * Installed version name, sent with the upgrade query; when it is empty, applyCheckUpgrade
     * sends no query at all.
     */
    private String mVersion;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Fragment views can be rebuilt while the fragment lives, and reusing mView avoids
        // inflating the layout and binding listeners again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.aboutsetting_ui, container, false);
            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(View view) {
        // Read here because initData, which runs right after initView, uses it to set the
        // new-version badge.
        mAppUpgradeInfo = StoreManager.getAppUpgradeInfo();
        title = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        right_button = (TextView) view.findViewById(R.id.g_headtitle_right_button);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        View help_ui = view.findViewById(R.id.tabmore_help_ui);
        help_ui.setOnClickListener(this);
        version_textView = (TextView) view.findViewById(R.id.about_version_textview);
        url_textView = (TextView) view.findViewById(R.id.about_url_textview);
        url_textView.setText(getString(R.string.about_url_show));
        url_textView.setOnClickListener(this);
        View about_copy_host_log_button = view.findViewById(R.id.tabmore_copy_host_log_button);
        View about_guesture_button = view.findViewById(R.id.tabmore_guesture_button);
        View about_feedback_button = view.findViewById(R.id.tabmore_feedback_button);
        View oray_private_policy = view.findViewById(R.id.oray_private_policy);
        View oray_register_policy = view.findViewById(R.id.oray_register_policy);
        View rl_check_update = view.findViewById(R.id.rl_check_update);
        View oray_private_policy_summary = view.findViewById(R.id.oray_private_policy_summary);
        ivHasNewVersion = (ImageView) view.findViewById(R.id.iv_has_new_version);
        oray_private_policy.setOnClickListener(this);
        oray_register_policy.setOnClickListener(this);
        about_copy_host_log_button.setOnClickListener(this);
        about_guesture_button.setOnClickListener(this);
        about_feedback_button.setOnClickListener(this);
        rl_check_update.setOnClickListener(this);
        oray_private_policy_summary.setOnClickListener(this);
        View filingView = view.findViewById(R.id.tv_filing);
        filingView.setOnClickListener(this);
        // Customized package builds hide the policy, log, help, feedback and update rows and swap
        // in a different icon drawable; the enterprise feedback check runs only for non-customized
        // builds.
        if (getPackageConfig().isCustomed()) {
            oray_private_policy_summary.setVisibility(View.GONE);
            oray_private_policy.setVisibility(View.GONE);
            oray_register_policy.setVisibility(View.GONE);
            about_copy_host_log_button.setVisibility(View.GONE);
            help_ui.setVisibility(View.GONE);
            about_feedback_button.setVisibility(View.GONE);
            rl_check_update.setVisibility(View.GONE);
            ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon));
        } else if (!EnterpriseFunctionUtils.isSupportFeedBack(false)) {
            about_feedback_button.setVisibility(View.GONE);
        }
        // The dialog is built once here, so the later show and dismiss calls only toggle it.
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTips(getString(R.string.check_updating));
        // 30 * 1000 = 30000 ms; when that time passes, the dialog calls back into onTimeOut, which
        // shows a timeout toast.
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
    }

    private void showLoadingDialog() {
        // The isShowing guard keeps repeated taps on the update row from showing the dialog a
        // second time.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so the upgrade callbacks
     * and onDestroy can call it without checking first.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    private void initData() {
        title.setText(R.string.more_about_help);
        right_button.setVisibility(View.INVISIBLE);
        mVersion = PackageManagerUtils.getAppVersionName();
        version_textView.setText(getString(R.string.VersionInfo3, mVersion));
        // The badge is visible only when a cached result exists and reports an upgrade; a null
        // cache or a non-upgrade result gives GONE.
        ivHasNewVersion.setVisibility(mAppUpgradeInfo != null && mAppUpgradeInfo.isUpgrade() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only popups that are currently shown receive the new configuration so they can lay
        // themselves out again.
        if (mMotion != null && mMotion.isShowing()) {
            mMotion.onConfigurationChange(newConfig);
        }
        if (hostFunctionPop != null && hostFunctionPop.isShowing()) {
            hostFunctionPop.onConfigurationChange(newConfig);
        }
    }

    /**
     * Shows the Copy and Email popup; the listener is set again on every call and replaces the
     * previous one.
     */
    private void openMenu() {
        if (hostFunctionPop == null) {
            hostFunctionPop = new HostFunctionPop(getActivity());
        }
        hostFunctionPop.showTwoButton(R.string.Copy, R.string.host_edit_email_send);
        hostFunctionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                handleMessage(MSG_SEND_COPY);
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onDownClick() {
                handleMessage(MSG_SEND_EMAIL);
            }
        });
        // show is skipped when the popup is already up, so a second tap does not show it twice.
        if (!hostFunctionPop.isShowing()) {
            hostFunctionPop.show(mView);
        }
    }

    /**
     * Reading the log and acting on msg both happen inside the callback given to Subscribe.On
     * together with the storage permission request.
     */
    private void handleMessage(int msg) {
        Subscribe.On(PermissionUtils.requestStoragePermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE), permission -> {
            StringBuilder logBuilder = new StringBuilder();
            String readLog;
            // The file name comes from the current week number, so week 23 gives Week_23.log under
            // Constant.LOG_PATH. If the file cannot be opened, the exception is caught and
            // logBuilder stays empty; if reading fails partway, it keeps the lines already read.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Constant.LOG_PATH, "Week_" + DateUtils.getWeek() + ".log")))) {
                // Lines are appended with no separator, so the copied text contains none of the
                // file's line breaks.
                while ((readLog = bufferedReader.readLine()) != null)
                    logBuilder.append(readLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg) {
                // Copy puts the text on the clipboard, records two analytics events and then
                // copies the file itself into public storage.
                case MSG_SEND_COPY:
                    UIUtils.CopyClip(logBuilder.toString(), getActivity());
                    StatisticUtil.sendSensorEvent("关于", "关于_系统日志_复制");
                    StatisticUtil.onEvent(getActivity(), "_more_about_copy_log_copy");
                    copyLogFileToPublic();
                    break;
                // Email sends the log file as an attachment through sendEmail and records two
                // analytics events.
                case MSG_SEND_EMAIL:
                    sendEmail();
                    StatisticUtil.onEvent(getActivity(), "_more_about_copy_log_email");
                    StatisticUtil.sendSensorEvent("关于", "关于_系统日志_邮箱");
                    break;
                default:
                    break;
            }
        }, new ExternalStorageNoGrant(getActivity(), true));
    }

    /**
     * Runs only when BuildConfig.hasQ() is true and this week's log exists in the storage-factory
     * log directory. It copies that file into the public download log folder under a timestamped
     * name, then closes the log popup.
     */
    private void copyLogFileToPublic() {
        if (BuildConfig.hasQ()) {
            String path = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.LOG_PATH);
            File tempFile = new File(path, "Week_" + DateUtils.getWeek() + ".log");
            if (tempFile.exists()) {
                // The yyyy_MM_dd_HH_mm_ss pattern plus _Week.log gives names that sort by time and
                // differ for copies made in different seconds.
                SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
                String dest = format.format(System.currentTimeMillis()) + "_Week.log";
                // The source directory is passed with a trailing separator and the file name is
                // passed separately; the copy keeps the original file in place.
                FileOperationUtils.copyPrivateFileToDownload(getActivity(), false,
                        StorageConstant.LOG_FILE_DOWNLOAD_PATH, tempFile.getParent() + File.separator,
                        dest, tempFile.getName());
                if (hostFunctionPop != null && hostFunctionPop.isShowing()) {
                    hostFunctionPop.dismiss();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same read-then-act flow as handleMessage, but chosen by menu item id instead of a
        // message code; unlike the Copy branch there, it does not copy the file into public
        // storage.
        Subscribe.On(PermissionUtils.requestStoragePermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE), permission -> {
            StringBuilder logBuilder = new StringBuilder();
            String readLog;
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Constant.LOG_PATH, "Week_" + DateUtils.getWeek() + ".log")))) {
                while ((readLog = bufferedReader.readLine()) != null)
                    logBuilder.append(readLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item.getItemId() == R.id.copy) {
                UIUtils.CopyClip(logBuilder.toString(), getActivity());
                StatisticUtil.sendSensorEvent("关于", "关于_系统日志_复制");
                StatisticUtil.onEvent(getActivity(), "_more_about_copy_log_copy");
            } else if (item.getItemId() == R.id.sendEmail) {
                sendEmail();
                StatisticUtil.onEvent(getActivity(), "_more_about_copy_log_email");
                StatisticUtil.sendSensorEvent("关于", "关于_系统日志_邮箱");
            }
        }, new ExternalStorageNoGrant(getActivity(), true));
        // The permission flow is started first, then the superclass result is returned whichever
        // item was chosen, and the menu tap is reported to auto-tracking.
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    /**
     * Builds an ACTION_SEND intent with empty recipient and subject, a fixed body string and this
     * week's log from the storage-factory path as the stream extra, then opens a chooser with it.
     */
    private void sendEmail() {
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            int week = DateUtils.getWeek();
            String path = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.LOG_PATH);
            File tempFile = new File(path, "Week_" + week + ".log");
            i.setType("application/octet-stream");
            i.putExtra(android.content.Intent.EXTRA_EMAIL, "");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sunlogin_log_info_feedback));
            // FileOperationUtils.getFileUri turns the log file into the Uri that the receiving app
            // gets as EXTRA_STREAM.
            Uri imageUri = FileOperationUtils.getFileUri(tempFile, getActivity());
            i.putExtra(Intent.EXTRA_STREAM, imageUri);
            getActivity().startActivity(Intent.createChooser(i, getString(R.string.please_choose_email)));
        } catch (ActivityNotFoundException e) {
            showToast(R.string.NoEmail);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the log popup first, then the gesture guide, and returns true to consume the
        // event; only when neither is showing does it fall through to the default handling.
        if (hostFunctionPop != null && hostFunctionPop.isShowing()) {
            hostFunctionPop.dismiss();
            return true;
        } else if (mMotion != null && mMotion.isShowing()) {
            mMotion.dismiss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_url_textview) {
            try {
                String url = getString(R.string.VersionInfo4);
                if (getPackageConfig().isCustomed()) {
                    url = url_textView.getText().toString();
                    StringBuilder stringBuilder = null;
                    // contains is used rather than startsWith, so any text with http anywhere in
                    // it is opened unchanged.
                    if (!url.contains("http")) {
                        stringBuilder = new StringBuilder(url);
                        stringBuilder.insert(0, "http://");
                    }

                    if (stringBuilder != null) {
                        url = stringBuilder.toString();
                    }
                }
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(it);
            } catch (Exception e) {
                showToast(R.string.page_not_exit);
                e.printStackTrace();
            }
        } else if (id == R.id.tabmore_copy_host_log_button) {
            StatisticUtil.sendSensorEvent("关于", "关于_系统日志");
            StatisticUtil.onEvent(getActivity(), "_more_about_copy_log");
            openMenu();

        } else if (id == R.id.tabmore_guesture_button) {
            StatisticUtil.onEvent(getActivity(), "_more_about_guide");
            StatisticUtil.sendSensorEvent("关于", "关于_手势指南");
            // Created on the first tap and reused after that; showWithContent anchors it to the
            // fragment's root view.
            if (mMotion == null) {
                mMotion = new MotionPopup(getActivity(), true, true);
            }
            mMotion.showWithContent(getView());
        } else if (id == R.id.tabmore_feedback_button) {
            // The feedback screen opens only if isSupportFeedBack(true) allows it at tap time.
            if (EnterpriseFunctionUtils.isSupportFeedBack(true)) {
                StatisticUtil.onEvent(getActivity(), "_more_about_feedback");
                StatisticUtil.sendSensorEvent("关于", "关于_意见反馈");
                startFragment(TabMoreFeedbackUI.class, null);
            }
        } else if (id == R.id.tabmore_help_ui) {
            StatisticUtil.onEvent(getActivity(), "_more_about_help");
            StatisticUtil.sendSensorEvent("关于", "关于_新手引导");
            WebOperationUtils.redirectURL("http://url.example/WbYJbc", getMainActivity(), getUserName(), getPassword());
        } else if (id == R.id.oray_private_policy) {
            // Each policy page opens in BaseWebView with the web_view_close and
            // web_view_skip_login flags set to true; the three policy rows differ only in the URL
            // they pass.
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://url.example/Hdqaaq");
            bundle.putBoolean("web_view_close", true);
            bundle.putBoolean("web_view_skip_login", true);
            startFragment(BaseWebView.class, bundle);

        } else if (id == R.id.oray_register_policy) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://url.example/rqWrqs");
            bundle.putBoolean("web_view_close", true);
            bundle.putBoolean("web_view_skip_login", true);
            startFragment(BaseWebView.class, bundle);

        } else if (id == R.id.rl_check_update) {
            // With a cached result, the row shows the upgrade dialog or the latest-version dialog
            // directly; with none, applyCheckUpgrade asks CheckAppUpgradeUtils for fresh data.
            if (mAppUpgradeInfo != null) {
                if (mAppUpgradeInfo.isUpgrade()) {
                    CheckAppUpgradeUtils.showAppUpgradeDialog(getActivity(), mAppUpgradeInfo, false);
                } else {
                    CheckAppUpgradeUtils.showLatestVersionDialog(getActivity());
                }
            } else {
                applyCheckUpgrade();
            }
        } else if (id == R.id.oray_private_policy_summary) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://url.example/taGrsa");
            bundle.putBoolean("web_view_close", true);
            bundle.putBoolean("web_view_skip_login", true);
            startFragment(BaseWebView.class, bundle);
        } else if (id == R.id.tv_filing) {
            WebOperationUtils.redirectURL("https://beian.miit.gov.cn/", getActivity());
        }
        // Every click, whether or not its id matched a branch above, is reported to auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyCheckUpgrade() {
        // With an empty version name, no query is sent and the latest-version dialog is shown at
        // once.
        if (!TextUtils.isEmpty(mVersion)) {
            showLoadingDialog();
            // The loading dialog is shown before the request and dismissed in whichever callback
            // runs. An upgrade result is stored both in mAppUpgradeInfo and in StoreManager, so
            // the next tap shows the dialog without a new request.
            CheckAppUpgradeUtils.getUpgradeData(mVersion, getUserName(), new CheckAppUpgradeUtils.OnCheckUpgradeListener() {
                @Override
                public void isAppUpgrade(AppUpgradeInfo appUpgradeInfo) {
                    mAppUpgradeInfo = appUpgradeInfo;
                    StoreManager.setAppUpgradeInfo(mAppUpgradeInfo);
                    dismissLoadingDialog();
                    ivHasNewVersion.setVisibility(View.VISIBLE);
                    CheckAppUpgradeUtils.showAppUpgradeDialog(getActivity(), appUpgradeInfo, false);
                }

                @Override
                public void isLatestVersion() {
                    // Stores null and leaves mAppUpgradeInfo null, so the next tap on the update
                    // row runs the query again.
                    StoreManager.setAppUpgradeInfo(null);
                    dismissLoadingDialog();
                    ivHasNewVersion.setVisibility(View.GONE);
                    CheckAppUpgradeUtils.showLatestVersionDialog(getActivity());
                }
            });
        } else {
            CheckAppUpgradeUtils.showLatestVersionDialog(getActivity());
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.check_update_timeout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // At most one popup is dismissed here, with the gesture guide checked first; after that,
        // any loading dialog still showing is closed.
        if (mMotion != null && mMotion.isShowing()) {
            mMotion.dismiss();
        } else if (hostFunctionPop != null && hostFunctionPop.isShowing()) {
            hostFunctionPop.dismiss();
        }
        dismissLoadingDialog();
    }
}

/*
 * Builds the About screen, which shows the app version and a new-version badge, opens policy, help
 * and filing pages, checks for upgrades, and lets the user copy or email this week's log file.
 * onCreateView inflates the layout once and keeps it in rootView, so initView and initData run
 * only on the first call. When storage permission is missing, the log path requests it and copies
 * the internal log to the external log directory before showing sharePopup. Otherwise the popup
 * shows at once. The popup's buttons call handleLogAction with MODE_COPY or MODE_EMAIL. Upgrade
 * results are kept in upgradeInfo and SessionState, so later taps reuse them instead of querying
 * again.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.bean.AppUpgradeInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.constants.AppConstants2;
import app.constants.Endpoints;
import app.dialog.LoadingDialog;
import app.device2.FeatureGate;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.mvp.SimpleWebFragment;
import app.plugin.StoragePathFactory;
import app.util.AppHelper;
import app.util.AnalyticsHelper;
import app.util.AppUpgradeHelper;
import app.util.DateTimeUtils;
import app.util.FileHelper;
import app.util.FileUtils2;
import app.util.PermissionUtils;
import app.util.RxUtils;
import app.util.StoragePermissionErrorHandler;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.LinkOpener;
import logging.LogCollector;
import popup.GuidePopup;
import popup.HostFunctionPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.reactivestreams.Publisher;

/**
 * “关于” 界面
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * Mode value for handleLogAction and processLogFile that puts the log text on the clipboard.
     * MODE_EMAIL instead attaches the log file to an email chooser.
     */
    public static final int MODE_COPY = 0;

    public static final int MODE_EMAIL = 1;
    /**
     * Cached inflated layout. Once it is non-null, onCreateView returns it unchanged and skips
     * re-initialisation. It is also the anchor view for the share popup.
     */
    public View rootView;

    public TextView titleView;

    public TextView rightButton;

    public TextView versionView;

    public TextView urlView;

    /**
     * Version name read in initData. checkUpdate sends it with the upgrade query, and an empty
     * value skips the query and reports the latest version.
     */
    public String version;
    /**
     * Both popups are built lazily on first use and reused afterwards. onBackPressed,
     * onConfigurationChanged and onDestroy act on them only when they are non-null and showing.
     */
    public GuidePopup guesturePopup;
    public HostFunctionPopup sharePopup;

    /**
     * Last known upgrade result, seeded from SessionState in initView and replaced when
     * checkUpdate finds an upgrade. While it is null, the check-update tap runs checkUpdate
     * instead of showing a dialog directly.
     */
    public AppUpgradeInfo upgradeInfo;

    public LoadingDialog loadingDialog;

    /**
     * Badge shown only while an upgrade is known. initData sets it from upgradeInfo, and each
     * checkUpdate result toggles it.
     */
    public ImageView newVersionBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.aboutsetting_ui, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView(View contentView) {
        // Must be read before initData, which uses it to decide the badge visibility.
        upgradeInfo = SessionState.getUpgradeInfo();
        titleView = contentView.findViewById(R.id.g_headtitle_title_textview);

        rightButton = contentView.findViewById(R.id.g_headtitle_right_button);

        ImageView iconView = contentView.findViewById(R.id.iv_icon);

        View helpView = contentView.findViewById(R.id.tabmore_help_ui);
        helpView.setOnClickListener(this);

        versionView = contentView.findViewById(R.id.about_version_textview);
        urlView = contentView.findViewById(R.id.about_url_textview);

        // The overseas flag picks the displayed site text here. onClick uses the same flag to pick
        // the URL that a tap opens.
        if (SessionState.isOverseas()) {
            urlView.setText(getString(R.string.about_url_show_aboard));
        } else {
            urlView.setText(getString(R.string.about_url_show));
        }
        urlView.setOnClickListener(this);

        View copyLogButton = contentView.findViewById(R.id.tabmore_copy_host_log_button);
        View guestureButton = contentView.findViewById(R.id.tabmore_guesture_button);
        View feedbackButton = contentView.findViewById(R.id.tabmore_feedback_button);
        View privatePolicy = contentView.findViewById(R.id.oray_private_policy);
        View registerPolicy = contentView.findViewById(R.id.oray_register_policy);
        View checkUpdate = contentView.findViewById(R.id.rl_check_update);
        View ojbkPrivatePolicy = contentView.findViewById(R.id.oray_private_policy_summary);
        View antiFraudColumn = contentView.findViewById(R.id.oray_anti_fraud_column);
        newVersionBadge = contentView.findViewById(R.id.iv_has_new_version);

        privatePolicy.setOnClickListener(this);
        registerPolicy.setOnClickListener(this);
        copyLogButton.setOnClickListener(this);
        guestureButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        ojbkPrivatePolicy.setOnClickListener(this);
        antiFraudColumn.setOnClickListener(this);
        contentView.findViewById(R.id.tv_filing).setOnClickListener(this);

        // Customised package builds hide the policy, log, help, feedback, update and anti-fraud
        // entries and swap in the bundled icon. Other builds keep them and hide only feedback when
        // the feature gate is closed.
        if (getPackageConfig().isCustomed()) {
            ojbkPrivatePolicy.setVisibility(View.GONE);
            privatePolicy.setVisibility(View.GONE);
            registerPolicy.setVisibility(View.GONE);
            copyLogButton.setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
            feedbackButton.setVisibility(View.GONE);
            checkUpdate.setVisibility(View.GONE);
            antiFraudColumn.setVisibility(View.GONE);
            iconView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon));
        } else {
            if (!FeatureGate.isEnabled(false)) {
                feedbackButton.setVisibility(View.GONE);
            }
        }
        // Applied after the package check, so overseas users never see these two entries,
        // whichever build they run.
        if (SessionState.isOverseas()) {
            ojbkPrivatePolicy.setVisibility(View.GONE);
            antiFraudColumn.setVisibility(View.GONE);
        }
        TextView copyRightTv = contentView.findViewById(R.id.tv_copy_right);

        // Created up front so that showLoadingDialog and dismissLoadingDialog find a non-null
        // dialog when checkUpdate runs.
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipText(getString(R.string.check_updating));
        loadingDialog.setTimeoutSeconds(30000);
        // When the dialog times out, onTimeOut below shows a timeout toast.
        loadingDialog.setOnTimeoutListener(this);
    }

    private void initData() {
        titleView.setText(R.string.more_about_help);
        // INVISIBLE hides the header's right button but keeps its space in the title bar.
        rightButton.setVisibility(View.INVISIBLE);
        version = AppHelper.getAppVersionName();
        versionView.setText(getString(R.string.VersionInfo3, version));
        // Example: if upgradeInfo is null, the badge is GONE. If isUpgrade() is false, it is also
        // GONE. Only when isUpgrade() is true is it VISIBLE.
        newVersionBadge.setVisibility(upgradeInfo == null || !upgradeInfo.isUpgrade() ? View.GONE : View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Requests read-storage permission asynchronously. The menu item is handled in the success
        // callback with the emitted value, and errors go to StoragePermissionErrorHandler. The
        // super call and click tracking below run right away, without waiting for that result.
        RxUtils.subscribeMainWithError(PermissionUtils.requestPermissionsCompat(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                name -> processMenuItem(item, name),
                new StoragePermissionErrorHandler(getActivity(), true));
        boolean result = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    /**
     * Reads this week's log from Endpoints.LOG_DIR into a buffer, then acts on the menu id. A read
     * failure is only printed and leaves the buffer empty, so a copy then places an empty string
     * on the clipboard. Ids other than copy and sendEmail do nothing.
     */
    public final void processMenuItem(MenuItem item, String name) throws Exception {
        StringBuilder sb = new StringBuilder();
        try {
            // Logs are named by week index: an index of 3 gives "Week_3.log". Every log method in
            // this class builds the file name the same way.
            File logFile = new File(Endpoints.LOG_DIR,
                "Week_" + DateTimeUtils.getTodayWeekIndex() + ".log");
            sb.append(FileUtils2.readFileText(logFile.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int id = item.getItemId();
        if (id == R.id.copy) {
            ViewUtils.copyTextWithToast(sb.toString(), getActivity());
            AnalyticsHelper.recordKeyValue("关于", "关于_系统日志_复制");
            AnalyticsHelper.recordEvent(getActivity(), "_more_about_copy_log_copy");
        } else if (id == R.id.sendEmail) {
            sendLogByEmail();
            AnalyticsHelper.recordEvent(getActivity(), "_more_about_copy_log_email");
            AnalyticsHelper.recordKeyValue("关于", "关于_系统日志_邮箱");
        }
    }


    /**
     * Builds an ACTION_SEND intent that attaches this week's log from the storage-path log
     * directory as a stream URI from FileHelper, with an empty recipient and subject and a fixed
     * feedback text. It then shows a chooser. If no activity can handle the intent, a no-email
     * toast is shown instead.
     */
    public final void sendLogByEmail() {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            int weekIndex = DateTimeUtils.getTodayWeekIndex();
            String logDir = StoragePathFactory.getInstance().getPath(AppConstants2.LOG_DIR_TYPE);
            File logFile = new File(logDir, "Week_" + weekIndex + ".log");
            email.setType("application/octet-stream");
            email.putExtra(Intent.EXTRA_EMAIL, "");
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, getString(R.string.sunlogin_log_info_feedback));
            email.putExtra(Intent.EXTRA_STREAM, FileHelper.getFileUri(logFile, getActivity()));
            getActivity().startActivity(Intent.createChooser(email, getString(R.string.please_choose_email)));
        } catch (ActivityNotFoundException ex) {
            showToast(R.string.NoEmail);
        }
    }


    @Override
    public boolean onBackPressed() {

        // Back closes the share popup first, then the gesture guide. Returning true consumes the
        // press so the fragment stays open. Only when neither is showing does the base class
        // handle it.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
            return true;
        }
        if (guesturePopup != null && guesturePopup.isShowing()) {
            guesturePopup.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_url_textview) {
            try {
                String url = getString(SessionState.isOverseas() ? R.string.VersionInfo4_aboard : R.string.VersionInfo4);
                if (getPackageConfig().isCustomed()) {
                    url = urlView.getText().toString();
                    if (!url.contains("http")) {
                        StringBuilder sb = new StringBuilder(url);
                        url = sb.insert(0, "http://").toString();
                    }
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                showToast(R.string.page_not_exit);
                e.printStackTrace();
            }

        } else if (id == R.id.tabmore_copy_host_log_button) {
            AnalyticsHelper.recordKeyValue("关于", "关于_系统日志");
            AnalyticsHelper.recordEvent(getActivity(), "_more_about_copy_log");
            // Goes through requestSharePopup, which may first ask for storage permission and copy
            // the log before the popup appears.
            requestSharePopup();
        } else if (id == R.id.tabmore_guesture_button) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_about_guide");
            AnalyticsHelper.recordKeyValue("关于", "关于_手势指南");
            // Built on the first tap and reused on later taps, so only one guide instance exists
            // per fragment.
            if (guesturePopup == null) {
                guesturePopup = new GuidePopup(getActivity(), true, true);
            }
            guesturePopup.showPopup(getView());
        } else if (id == R.id.tabmore_feedback_button) {
            // The gate is checked again at tap time, and a closed gate makes the tap do nothing
            // beyond click tracking.
            if (FeatureGate.isEnabled(true)) {
                AnalyticsHelper.recordEvent(getActivity(), "_more_about_feedback");
                AnalyticsHelper.recordKeyValue("关于", "关于_意见反馈");
                startFragment(FeedbackFragment.class, null);
            }
        } else if (id == R.id.tabmore_help_ui) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_about_help");
            AnalyticsHelper.recordKeyValue("关于", "关于_新手引导");
            // The help page is opened through LinkOpener together with the current user name and
            // password.
            LinkOpener.checkAndOpenUrl("http://short.example/WbYJbc", getMainActivity(), getUserName(), getPassword());
        } else if (id == R.id.oray_private_policy) {
            // Policy pages open inside SimpleWebFragment. The bundle carries the page URL plus the
            // close and skip-login flags under the keys shown.
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://short.example/Hdqaaq");
            bundle.putBoolean("web_view_close", true);
            bundle.putBoolean("web_view_skip_login", true);
            startFragment(SimpleWebFragment.class, bundle);
        } else if (id == R.id.oray_register_policy) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://short.example/rqWrqs");
            bundle.putBoolean("web_view_close", true);
            bundle.putBoolean("web_view_skip_login", true);
            startFragment(SimpleWebFragment.class, bundle);
        } else if (id == R.id.rl_check_update) {
            // A cached result avoids a new query. A cached upgrade shows the upgrade dialog, a
            // cached non-upgrade shows the latest-version dialog, and only a null result calls
            // checkUpdate.
            if (upgradeInfo != null) {
                if (upgradeInfo.isUpgrade()) {
                    AppUpgradeHelper.showUpgradeDialog(getActivity(), upgradeInfo, false);
                } else {
                    AppUpgradeHelper.showLatestVersionDialog(getActivity());
                }
            } else {
                checkUpdate();
            }
        } else if (id == R.id.oray_private_policy_summary) {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://short.example/taGrsa");
            bundle.putBoolean("web_view_close", true);
            bundle.putBoolean("web_view_skip_login", true);
            startFragment(SimpleWebFragment.class, bundle);
        } else if (id == R.id.tv_filing) {
            // The filing record site and the anti-fraud page go through LinkOpener.openInBrowser
            // instead of SimpleWebFragment.
            LinkOpener.openInBrowser("https://beian.miit.gov.cn/", getActivity());
        } else if (id == R.id.oray_anti_fraud_column) {
            LinkOpener.openInBrowser("http://short.example/IXdscs", getActivity());
        }
        // Click tracking runs after every branch, including ids that match none.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With an empty version, no query is made. Otherwise the loading dialog is shown and the
     * upgrade query starts. Each callback updates SessionState, dismisses the dialog, sets the
     * badge and shows the matching dialog.
     */
    public final void checkUpdate() {
        if (TextUtils.isEmpty(version)) {
            AppUpgradeHelper.showLatestVersionDialog(getActivity());
            return;
        }
        showLoadingDialog();

        AppUpgradeHelper.checkAppUpgrade(version, getUserName(), new AppUpgradeHelper.UpgradeListener() {
            @Override
            public void onUpgradeAvailable(AppUpgradeInfo info) {
                // Storing the result in both the field and SessionState lets the next check-update
                // tap, and a newly created About screen, reuse it without another query.
                upgradeInfo = info;
                SessionState.setUpgradeInfo(upgradeInfo);
                dismissLoadingDialog();
                newVersionBadge.setVisibility(View.VISIBLE);
                AppUpgradeHelper.showUpgradeDialog(getActivity(), info, false);
            }

            @Override
            public void onNoUpgrade() {
                // Clearing SessionState means a newly created About screen starts with no cached
                // result and hides the badge.
                SessionState.setUpgradeInfo(null);
                dismissLoadingDialog();
                newVersionBadge.setVisibility(View.GONE);
                AppUpgradeHelper.showLatestVersionDialog(getActivity());
            }

        });
    }


    /**
     * 显示分享页面 PopupWindow
     */
    public final void requestSharePopup() {
        // If storage permission is already held, the popup shows directly without copying the log.
        // Otherwise the permission request chains into buildLogFiles, and the popup shows when the
        // copy emits.
        if (PermissionUtils.hasStoragePermissions(getActivity())) {
            showSharePopup();
        } else {
            RxUtils.subscribeMainWithError(PermissionUtils.requestPermissionsCompat(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .flatMap(AboutFragment::buildLogFiles),
                    this::onStoragePermissionResult,
                    new StoragePermissionErrorHandler(getActivity(), true));
        }
    }

    /**
     * Copies this week's log from the internal log directory to the external one and returns the
     * copy's publisher. The String argument from the permission request is not used.
     */
    public static Publisher<Boolean> buildLogFiles(String s) throws Exception {
        int weekIndex = DateTimeUtils.getTodayWeekIndex();
        File src = new File(LogCollector.getInternalLogDir(), "Week_" + weekIndex + ".log");
        File dst = new File(LogCollector.getExternalLogDir(), "Week_" + weekIndex + ".log");
        return FileHelper.copyFileAsync(src, dst);
    }

    /**
     * Runs on each value the copy emits. The Boolean is not inspected, so the popup is shown
     * whatever the copy reports.
     */
    public final void onStoragePermissionResult(Boolean aBoolean) throws Exception {
        showSharePopup();
    }

    /**
     * The popup is created once. Its labels and listener are set again on every call, and
     * showAtAnchor runs only when it is not already showing. The up button copies, the down button
     * emails, and the middle button does nothing.
     */
    public final void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new HostFunctionPopup(getActivity());
        }
        sharePopup.showCenterAndDown(R.string.Copy, R.string.host_edit_email_send);
        sharePopup.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
            @Override
            public void onUpClick() {
                handleLogAction(MODE_COPY);
            }

            @Override
            public void onMiddleClick() {
            }

            @Override
            public void onDownClick() {
                handleLogAction(MODE_EMAIL);
            }
        });

        if (!sharePopup.isShowing()) {
            sharePopup.showAtAnchor(rootView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only popups that are showing get the new configuration. Hidden ones pick up their layout
        // when next shown.
        if (null != guesturePopup) {
            if (guesturePopup.isShowing()) {
                guesturePopup.updateForConfiguration(newConfig);
            }
        }
        if (null != sharePopup) {
            if (sharePopup.isShowing()) {
                sharePopup.updateForConfiguration(newConfig);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // At most one popup is dismissed here, and the gesture guide takes precedence. The loading
        // dialog is closed either way.
        if (null != guesturePopup && guesturePopup.isShowing()) {
            guesturePopup.dismiss();
        } else if (null != sharePopup && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        dismissLoadingDialog();

    }

    /**
     * Read permission is requested again before the log is read, and processLogFile runs in the
     * success callback with the chosen mode.
     */
    public final void handleLogAction(final int action) {
        RxUtils.subscribeMainWithError(PermissionUtils.requestPermissionsCompat(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                name -> processLogFile(action, name),
                new StoragePermissionErrorHandler(getActivity(), true));
    }

    /**
     * Reads this week's log from the directory LogCollector resolves. A failure leaves the text
     * empty. Copy mode also saves a copy through saveLogFile. Email mode attaches the file rather
     * than the text read here. Unknown modes do nothing.
     */
    public final void processLogFile(int mode, String name) throws Exception {
        StringBuilder sb = new StringBuilder();
        try {
            int weekIndex = DateTimeUtils.getTodayWeekIndex();
            String logPath = LogCollector.resolveLogDir();
            File logFile = new File(logPath, "Week_" + weekIndex + ".log");
            sb.append(FileUtils2.readFileText(logFile.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (mode) {
            case MODE_COPY:
                ViewUtils.copyTextWithToast(sb.toString(), getActivity());
                AnalyticsHelper.recordKeyValue("关于", "关于_系统日志_复制");
                AnalyticsHelper.recordEvent(getActivity(), "_more_about_copy_log_copy");
                saveLogFile();
                break;
            case MODE_EMAIL:
                sendLogByEmail();
                AnalyticsHelper.recordEvent(getActivity(), "_more_about_copy_log_email");
                AnalyticsHelper.recordKeyValue("关于", "关于_系统日志_邮箱");
                break;
        }
    }

    /**
     * Registers a download entry for this week's log under LOG_SAVE_DIR. The new name is the
     * current time, in the underscore-separated pattern, followed by "_Week.log". Nothing happens
     * when the log file does not exist, and the share popup is then left open.
     */
    public final void saveLogFile() {
        // 仅Android 10及以上另存一份日志文件
        if (!VersionUtils.isAboveAndroidQ()) {
            return;
        }
        int weekIndex = DateTimeUtils.getTodayWeekIndex();
        String logPath = StoragePathFactory.getInstance().getPath(AppConstants2.LOG_DIR_TYPE);
        File logFile = new File(logPath, "Week_" + weekIndex + ".log");
        if (logFile.exists()) {
            String pattern = "yyyy_MM_dd_HH_mm_ss";
            String shortDateFormat = new SimpleDateFormat(pattern, Locale.getDefault()).format(System.currentTimeMillis());
            String finalFileName = shortDateFormat + "_Week" + ".log";
            FileHelper.insertDownloadEntry(getActivity(), false, AppConstants2.LOG_SAVE_DIR,
                    logFile.getParent() + File.separator,finalFileName,logFile.getName());
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }
    }

    /**
     * The isShowing checks make repeated calls harmless, for example a dismiss from a callback
     * followed by another from onDestroy.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * Only a toast is shown here. The dialog state and the pending upgrade query are left as they
     * are.
     */
    @Override
    public void onTimeOut() {
        showToast(R.string.check_update_timeout);
    }
}

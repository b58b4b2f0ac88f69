/*
 * Progress popup shown while logging in to a host. It shows a randomly chosen tip image, an error
 * state with a resend option, and a way to send the weekly diagnostic log. onContentViewCreated
 * binds the views, reads the session token, device name and customization flag from the
 * application, then starts loadTips. Clicks either schedule a one-second auto dismiss, return to
 * loading through the ProgressView listener, or upload the log. dismiss disposes the tip request
 * and hides the error views, and both it and showAtAnchor remove any pending auto dismiss so a
 * stale one cannot close a later showing.
 */
package popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdRequestHelper;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.TipsInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ApiClient;
import app.util.AppContext;
import app.util.DateTimeUtils;
import app.util.ImageLoader;
import app.util.RxUtils;
import app.util.ToastUtils;

import app.parser.ConfigJsonParser;
import logging.LogCollector;
import rx.support.LogErrorConsumer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import app.view.ProgressView;

public class HostLoginPopup extends BasePopup implements View.OnClickListener {
    public ImageView iconView;
    public String account;
    public String server;
    public ProgressView listener;
    /**
     * Time of the last accepted log upload; zero lets the first request through.
     */
    public long lastUploadTime;
    /**
     * Holds only the tip subscription, which dismiss disposes.
     */
    public Disposable disposable;
    /**
     * When true, tips are not fetched.
     */
    public boolean customed;
    public TextView upgradeTextView;
    public View resendView;
    public TextView errorMessageView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Runnable dismissRunnable;

    public HostLoginPopup(Context context) {
        super(context, R.layout.host_logining_ui);
        setFocusable(true);
    }

    private void scheduleAutoDismiss() {
        // Only a visible popup gets an auto dismiss.
        if (!isShowing()) {
            return;
        }
        // The runnable is created once and reused. Removing it before posting keeps at most one
        // dismiss pending, so repeated cancel taps restart the one-second wait.
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        } else {
            dismissRunnable = () -> dismissIfShowing();
        }
        handler.postDelayed(dismissRunnable, 1000L);
    }

    private void dismissIfShowing() {
        // Skips the call when the popup was already closed some other way during the delay.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setListener(ProgressView listener) {
        this.listener = listener;
    }

    /**
     * Relies on onContentViewCreated having bound resendView and errorMessageView.
     */
    public void showErrorState() {
        resendView.setVisibility(View.VISIBLE);
        errorMessageView.setVisibility(View.VISIBLE);
        upgradeTextView.setText(R.string.error_message_tips);
    }

    public void setUpgradeText(String content) {
        if (upgradeTextView != null) {
            upgradeTextView.setText(content);
        }
    }

    public final void uploadLog() {
        long currentTime = System.currentTimeMillis();

        // Throttles uploads to one per 1500 ms: taps at 0, 1000 and 1600 ms upload at 0 and 1600
        // only.
        if (currentTime - lastUploadTime >= 1500) {
            lastUploadTime = currentTime;
            // The log file is picked by today's week index, e.g. index 3 gives Week_3.log in the
            // LogCollector directory.
            File logFile = new File(LogCollector.resolveLogDir(), "Week_" + DateTimeUtils.getTodayWeekIndex() + ".log");
            // The result goes through RxUtils.applyMainSchedulers, and both success and failure
            // show a toast.
            ApiClient.uploadDiagnosticLog(account, logFile).compose(RxUtils.applyMainSchedulers()).subscribe(s -> onUploadSuccess(s), t -> onUploadFailure(t));
        }
    }

    @Override
    public void dismiss() {
        // The window closes first; the remaining steps put the views back in their loading state
        // for the next showing.
        super.dismiss();
        AdRequestHelper.onStop();
        RxUtils.disposeAll(disposable);
        resendView.setVisibility(View.GONE);
        errorMessageView.setVisibility(View.GONE);
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        // Resetting the throttle clock lets the first send after creation go through at once.
        lastUploadTime = 0;
        SunloginApplication context = AppContext.getContext();
        upgradeTextView = (TextView) contentView.findViewById(R.id.host_logining_to_upgrade);
        errorMessageView = (TextView) contentView.findViewById(R.id.send_error_message);
        iconView = contentView.findViewById(R.id.image_view);
        Button cancelButton = contentView.findViewById(R.id.host_add_cancel);
        Button resendButton = contentView.findViewById(R.id.host_add_resend);
        resendView = contentView.findViewById(R.id.resend_view);
        resendView.setVisibility(View.GONE);
        errorMessageView.setVisibility(View.GONE);
        // Without an application context, account stays null and loadTips skips the fetch.
        if (context != null) {
            account = context.getSessionToken();
            server = context.getDeviceName();
            customed = context.getPackageConfig().isCustomed();
        }

        resendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        errorMessageView.setOnClickListener(this);
        loadTips();
    }

    @Override
    public void showAtAnchor(View parent) {
        super.showAtAnchor(parent);
        // Removes a dismiss still pending from an earlier cancel tap so it cannot close this new
        // showing.
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.host_add_cancel) {
            if (listener != null) {
                // Tells the listener whether the error state was on screen when the user
                // cancelled.
                listener.setEnabled(resendView != null && resendView.getVisibility() == View.VISIBLE);
            }
            // Closes after one second rather than at once.
            scheduleAutoDismiss();
            AnalyticsHelper.recordEvent(getContext(), "_host_login_cancel_login");
        } else if (viewId == R.id.host_add_resend) {
            // Hides the error state and hands control back through the listener's onHideLoading.
            resendView.setVisibility(View.GONE);
            errorMessageView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onHideLoading();
            }
            AnalyticsHelper.recordEvent(getContext(), "_host_login_relogin");
        } else if (viewId == R.id.send_error_message) {
            uploadLog();
            AnalyticsHelper.recordEvent(getContext(), "_host_login_send_error_reporter");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void showTip(ArrayList<TipsInfo> tips) throws Exception {
        if (tips != null && tips.size() > 0) {
            // Math.random() times size, cast to int, gives an index from 0 to size-1; with 3 tips,
            // 0.75 gives index 2.
            String imageUrl = tips.get((int) (Math.random() * tips.size())).getPicUrl();
            ImageLoader.loadUrlWithOptions(ImageLoader.buildNoTransformOptions(), iconView, imageUrl);
        }
    }

    public final void onUploadSuccess(String response) throws Exception {
        ToastUtils.showShortToastResource(R.string.upload_log_info_success, getContext());
    }

    public final void onUploadFailure(Throwable t) throws Exception {
        ToastUtils.showShortToastResource(R.string.upload_log_info_fail, getContext());
    }

    public final void loadTips() {
        // Tips need a session token and are skipped for customized packages; fetch or parse errors
        // go to LogErrorConsumer.
        if (!TextUtils.isEmpty(account) && !customed) {
            disposable = ApiClient.fetchNoticeList(account, server)
                    .map(ConfigJsonParser::parseTips).compose(RxUtils.applyMainSchedulers()).subscribe(info -> showTip(info), new LogErrorConsumer());
        }
    }
}

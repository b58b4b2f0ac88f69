/*
 * Popup that waits for a remote host to answer an add request. A 60-second countdown rewrites the
 * message line each second. When the countdown runs out, the message switches to a no-response
 * text, the resend row appears and the attached ProgressView is told to show loading. On a free
 * tier, showing the dialog also requests a native ad through an Rx subscription and puts external
 * results into the ad view. Callers must call startCountDown themselves, because the timer is only
 * built in onContentViewCreated; dismiss releases the ad subscription, cancels the timer and drops
 * any pending delayed hide.
 */
package popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdRequestHelper;
import app.ads.AdvertManager;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.ServiceTheme;
import app.view.ProgressView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.widget.NativeAdViewGroup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.disposables.Disposable;

public class HostAddDialog extends BasePopup implements View.OnClickListener {
    /**
     * Main-thread handler used only for the delayed hide in scheduleHide, so that dismiss runs on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CountDownTimer countDownTimer;
    public TextView messageText;
    public RelativeLayout resendView;
    public TextView hostNameText;
    public Runnable hideRunnable;
    /**
     * True only between the countdown finishing and the next tick; onClick reads it to choose the
     * reason label of the resend analytics event.
     */
    public boolean timedOut;
    public ProgressView callback;
    public NativeAdViewGroup adView;
    public Disposable adDisposable;

    public HostAddDialog(Context context) {
        super(context, R.layout.hostadd_lan_ui);
        setFocusable(true);
    }

    /**
     * Builds the timer but does not start it: 60 seconds, ticking once per second. Calling this
     * again replaces the reference without cancelling a timer that is already running.
     */
    public final void createCountDownTimer() {
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {   // 1s
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Milliseconds are floored to whole seconds, so 45800 ms left is shown as 45s.
                updateCountdownText(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                onCountdownTimeout();
            }
        };
    }

    /**
     * Runs when the timer ends: the UI switches to the timeout state first, then the callback is
     * notified if one is set.
     */
    public final void onCountdownTimeout() {
        showTimeout();
        if (callback != null) {
            callback.onShowLoading();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateCountdownText(Long time) {
        // Every tick clears the timeout flag, so after a restarted countdown the resend event no
        // longer uses the no-response label.
        timedOut = false;
        messageText.setText(getContext().getString(R.string.hostadd_message_send) + " (" + time.intValue() + "s)");
    }

    public final void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Only ads flagged external are shown: the ad view is made visible and handed to the ad helper
     * with a 100 dp height. Other results are only logged.
     */
    public final void showAdImage(AdverImage advertImage) throws Exception {
        boolean external = advertImage.isExternal();
        AppLog.info(AppLog.tag, "requestNativeAd success >>> external" + external);
        if (external) {
            AnalyticsHelper.recordKeyValue("识别码等待页信息流", "运营系统返回外部广告");
            adView.setVisibility(View.VISIBLE);
            AdRequestHelper.postRecognitionPage((Activity) context, adView, 0, ScreenUtils.dpToPx(100, context));
        }
    }

    /**
     * Error path of the ad subscription in requestAd. It only records analytics and logs, so a
     * failed ad leaves the rest of the dialog unchanged.
     */
    public static void onAdRequestError(Throwable file) throws Exception {
        AnalyticsHelper.recordEventWithParams("识别码等待页信息流", "运营系统请求广告失败", "-1-" + file.toString());
        AppLog.info(AppLog.tag, "requestNativeAd err >>> " + file.getLocalizedMessage());
    }

    public void setCallback(ProgressView callback) {
        this.callback = callback;
    }

    public void setHostName(String hostName) {
        if (hostNameText != null) {
            hostNameText.setText(hostName);
        }
    }

    public void showResendView() {
        if (resendView != null) {
            resendView.setVisibility(View.VISIBLE);
        }
    }

    public void cancelCountDown() {
        AppLog.info("TAG", "cancelTime >>>");
        // Null-checked because the timer does not exist until onContentViewCreated has run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Has no effect until createCountDownTimer has run from onContentViewCreated.
     */
    public void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void requestAd() {
        // The ad slot is the screen width less 32 dp of margin, by 100 dp high. On a 1080 px
        // screen at 3x density that is 1080 − 96 = 984 px by 300 px.
        int imageWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(32, context);
        int imageHeight = ScreenUtils.dpToPx(100, context);
        AdvertManager.recordHotStartTime();
        AnalyticsHelper.recordKeyValue("识别码等待页信息流", "运营系统请求免费广告");
        // The subscription is stored so that dismiss can dispose it; once disposed, a late result
        // or error no longer reaches the dialog.
        adDisposable = AdvertManager.loadWaitingFlowAdvert(imageWidth, imageHeight).compose(RxUtils.applyMainSchedulers()).subscribe(advertImage -> showAdImage(advertImage), throwable -> onAdRequestError(throwable));
    }

    /**
     * Unlike the setters, this uses messageText and resendView without null checks. It relies on
     * onContentViewCreated having bound them, which is also the only place the timer that calls it
     * is created.
     */
    private void showTimeout() {
        AppLog.info("TAG", "stopCountDown >>>");
        timedOut = true;
        messageText.setText(getContext().getString(R.string.mitebex_hostNoresponseOrRefuse));
        resendView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String msg) {
        if (messageText != null) {
            messageText.setText(msg);
        }
    }

    /**
     * Dismisses one second later instead of at once. A hide already queued is removed first, so
     * repeated taps restart the delay rather than queue several dismisses. Does nothing when the
     * dialog is not showing.
     */
    public final void scheduleHide() {
        if (!isShowing()) {
            return;
        }
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        } else {
            hideRunnable = () -> dismissIfShowing();
        }
        handler.postDelayed(hideRunnable, 1000);
    }

    public final void hideResendView() {
        if (resendView != null) {
            resendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Cleanup runs after the base dismiss: the ad helper stops, the ad subscription is
        // disposed, the resend row is hidden for the next showing, the countdown is cancelled and
        // any pending delayed hide is removed.
        super.dismiss();
        AdRequestHelper.onStop();
        RxUtils.disposeAll(adDisposable);
        hideResendView();
        cancelCountDown();
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        messageText = contentView.findViewById(R.id.hostadd_message);
        hostNameText = contentView.findViewById(R.id.host_name);
        TextView ipText = contentView.findViewById(R.id.host_add_ip);
        TextView ipLabel = contentView.findViewById(R.id.host_add_ip_title);
        ipText.setVisibility(View.GONE);
        ipLabel.setVisibility(View.GONE);
        Button cancelButton = contentView.findViewById(R.id.host_add_cancel);
        Button resendButton = contentView.findViewById(R.id.host_add_resend);
        resendView = contentView.findViewById(R.id.resend_view);
        resendView.setVisibility(View.GONE);
        resendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        adView = contentView.findViewById(R.id.rel_ad);
        // Fixed 100 dp height, matching the height requested in requestAd and used in showAdImage.
        adView.setCustomHeight(ScreenUtils.dpToPx(100, context));
        adView.setThird(true, ScreenUtils.dpToPx(16, context), 0);
        // The timer is created after messageText is bound above, because its ticks write to that
        // view.
        createCountDownTimer();
    }

    @Override
    public void showAtAnchor(View parent) {
        super.showAtAnchor(parent);
        // Ads are requested only on a free tier. A delayed hide left pending from an earlier
        // cancel tap is dropped, so the new showing is not closed a second later.
        if (ServiceTheme.isFreeTier()) {
            requestAd();
        }
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel disables the callback view and closes the dialog after the one-second delay.
        if (id == R.id.host_add_cancel) {
            if (callback != null) {
                callback.setEnabled(false);
            }
            scheduleHide();
            AnalyticsHelper.recordKeyValue("远程协助", "远程协助_远协_关闭");
        } else if (id == R.id.host_add_resend) {
            if (callback != null) {
                callback.onHideLoading();
            }
            // The reason label is chosen from timedOut, which separates a countdown that ran out
            // from any other reason for resending.
            AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协_重发", timedOut ? "对方无应答" : "对方拒绝");
            AnalyticsHelper.recordEvent(getContext(), "_tab_discovery_re_bind");
            // Resend only notifies the callback and hides the row; the countdown is not restarted
            // here.
            resendView.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

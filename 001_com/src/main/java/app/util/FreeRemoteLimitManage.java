/*
 * Runs the free-tier time limit for one remote-control session and the reward-ad flow that can
 * lift or extend it. The process starts in applyLimitInfo, which loads the limit in seconds and
 * the reminder points in minutes. startCountdown then runs a ten-second CountDownTimer that calls
 * TimeLimitListener once per reminder point and again when the countdown finishes.
 * showRemindDialog offers either an upgrade or a reward ad. startViewAdFlow loads the ad, and its
 * callbacks, depending on the mode, either add time locally or ask the server to unlock. All state
 * lives in the getInstance singleton and is cleared by reset or dismissAllAndReset.
 */
package app.util;

import android.util.Base64;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.FreeLimitInfo;
import com.brivatia.sunlogin.bean.ViewAdBean;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.util.FastBlurUtility;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ads.AdCallback;
import app.ads2.ProviderSwitch;
import advert.AdConfig;
import app.dialog.ConfirmDialog3;
import app.dialog.LoadingDialog;
import app.dialog.RemoteControlLimitDialog;
import app.dialog.RemoteTimeAddDialog;
import app.fragment.BaseFragment;
import app.listener.ActionCallback;
import app.parser.JsonRequests;
import app.ixrolin.SessionState;

public class FreeRemoteLimitManage implements LoadingDialog.OnTimeoutListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile FreeRemoteLimitManage instance;
    /**
     * 30 * 60 = 1800 seconds. This is the fallback number of seconds a watched ad adds.
     */
    public final long defaultDuration = 30 * 60;


    /**
     * The dialogs are cached and reused across calls; a dismiss method does nothing while its
     * dialog is still null.
     */
    public RemoteControlLimitDialog remindDialog;
    public RemoteTimeAddDialog adLimitDialog;
    public LoadingDialog timeoutDialog;

    /**
     * Null whenever no countdown is running, because cancelCountdown clears it after cancelling.
     */
    public CountDownTimer countDownTimer;
    /**
     * Run by onViewAdUnlocked after an unlock request succeeds.
     */
    public ActionCallback callback;
    /**
     * Reminder points, in minutes of time left. Each point is compared against millisUntilFinished
     * on every tick.
     */
    public final List<Long> remindTimes = new ArrayList<>();
    /**
     * Points already notified during the current countdown. It is cleared on each startCountdown,
     * so a restarted countdown can notify the same points again.
     */
    public final Set<Long> firedRemindTimes = new HashSet<>();


    /**
     * Seconds left. Each tick overwrites it with the truncated millisUntilFinished / 1000.
     */
    public long remainingSeconds;

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * With this bean type, isValidViewAdBean does not require remote_mode, and onViewAdUnlocked
     * shows a toast.
     */
    public static final String MITEBEX_TYPE = "mitebex";

    public static FreeRemoteLimitManage getInstance() {
        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (instance == null) {
            synchronized (FreeRemoteLimitManage.class) {
                if (instance == null) {
                    instance = new FreeRemoteLimitManage();
                }
            }
        }
        return instance;
    }

    /**
     * While false, startCountdown returns without creating a timer.
     */
    public static boolean countdownEnabled = true;
    public final String freeDurationKey = "free_duration";


    /**
     * Sent as the reason with every disconnect report in uploadDisconnectLog.
     */
    public final String restrictedReason = "free duration restricted";


    /**
     * The whole limit in seconds as received from the server. onRemindTick receives it rounded up
     * to minutes.
     */
    public long limitDuration;

    public TimeLimitListener timeLimitListener;

    public void setTimeLimitListener(TimeLimitListener timeLimitListener) {
        this.timeLimitListener = timeLimitListener;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Read from the limit info only when reminder points are present. When true, showRemindDialog
     * turns MODE_REMIND into MODE_VIEW_AD.
     */
    public boolean adGuideEnabled;

    /**
     * Seconds added for each watched ad. It is displayed divided by 60, so 1800 shows as "30".
     */
    public long adGuideAddSeconds;


    public void setSingleRemindTime(long remindTime) {
        // Replacing the points does not clear firedRemindTimes; only startCountdown and reset do
        // that.
        remindTimes.clear();
        remindTimes.add(remindTime);
    }

    public void setRemindTimes(List<Long> list) {
        remindTimes.clear();
        remindTimes.addAll(list);
    }

    public void addRemindTime(long remindTime) {
        // A duplicate point notifies only once per countdown, because the first match adds it to
        // firedRemindTimes and the second is then skipped.
        remindTimes.add(remindTime);
    }


    public FreeRemoteLimitManage() {
        adGuideAddSeconds = defaultDuration;
    }

    public final void extendRemainingTime(long seconds) {
        // Cancelling first stops the old timer from overwriting remainingSeconds. The restart also
        // clears fired points, so with 120 s left and 1800 added, the new timer runs 1920 s and a
        // 5-minute point fires again once 300 s remain.
        cancelCountdown();
        remainingSeconds += seconds;
        startCountdown();
    }

    public void startCountdown() {
        // This return comes before cancelCountdown, so an already running timer keeps going when
        // remainingSeconds is zero or countdownEnabled is false.
        if (remainingSeconds <= 0 || !countdownEnabled) {
            return;
        }
        AppLog.info("FreeRemoteLimitManage", "startCountdown: " + remainingSeconds);
        cancelCountdown();
        firedRemindTimes.clear();
        // Seconds are converted to milliseconds. With a 10 s interval, reminder points are checked
        // at roughly ten-second steps.
        long totalTime = remainingSeconds * 1000;
        countDownTimer = new CountDownTimer(totalTime, 10 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = millisUntilFinished / 1000;
                // 每个提醒节点（分钟）只通知一次
                for (Long remindTime : remindTimes) {
                    if (firedRemindTimes.contains(remindTime)) {
                        continue;
                    }
                    // A point stays pending until the time left reaches its threshold. For point 5
                    // that is 5 * 60 * 1000 = 300000 ms, so a tick at 299500 ms fires it.
                    if (millisUntilFinished > remindTime * 60 * 1000L) {
                        continue;
                    }
                    // Without a listener, the point is not marked as fired and is checked again on
                    // later ticks. With a listener, it is marked even when the account is not free
                    // tier, so no notification is sent for it later.
                    if (timeLimitListener != null) {
                        firedRemindTimes.add(remindTime);
                        if (ServiceTheme.isFreeTier()) {
                            // The second argument is the whole limit rounded up to minutes, not
                            // the time left. For example, 3601 s gives ceil(60.02) = 61.
                            int remindMinutes = (int) Math.ceil(limitDuration / 60.0);
                            timeLimitListener.onRemindTick((int) remindTime.longValue(), remindMinutes);
                        }
                    }

                }
            }


            @Override
            public void onFinish() {
                // Finishing always closes the reminder dialog. The listener is told only for
                // free-tier accounts.
                dismissRemindDialog();
                if (timeLimitListener != null && ServiceTheme.isFreeTier()) {
                    timeLimitListener.onCountdownFinished();
                }
            }
        }.start();
    }


    private void showTimeoutDialog() {
        // This only shows a dialog already made by initTimeoutDialog; it does nothing before that.
        if (timeoutDialog != null && !timeoutDialog.isShowing()) {
            timeoutDialog.show();
        }
    }

    private void dismissTimeoutDialog() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismissAndCancelTimeout();
        }
    }

    public final void initTimeoutDialog(Activity activity) {
        // The dialog is made once and stays tied to the first activity passed in; later activities
        // reuse it.
        if (activity != null && timeoutDialog == null) {
            timeoutDialog = new LoadingDialog(activity);
            timeoutDialog.setOnTimeoutListener(this);
            timeoutDialog.setTimeoutSeconds(20000);
            timeoutDialog.setTipVisibility(View.GONE);
        }
    }

    public final void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    public void startViewAdFlow(Activity activity, ViewAdBean viewAdBean, int mode) {
        // A null bean is allowed, as in the remind path from onWatchAdClicked; a non-null bean
        // must pass validation.
        if (null == activity) return;
        if (viewAdBean != null && !isValidViewAdBean(viewAdBean)) return;
        initTimeoutDialog(activity);
        String adUnitId = AdConfig.getAdSlotId("");
        // Two reward-video loads are started. requestRewardAd only records fill analytics, while
        // requestViewAdReward shows the loading dialog and runs the mode's reward action.
        requestRewardAd(activity, adUnitId);
        requestViewAdReward(activity, adUnitId, viewAdBean, mode);
    }


    public interface ViewAdState {
        int STATE_IDLE = 0;
        int STATE_SHOWN = 1;
        int STATE_DONE = 2;
    }

    /**
     * The mode decides the reward action: REMIND adds time locally on completion, VIEW_AD unlocks
     * on completion, and DISCONNECT unlocks when the ad closes. It also picks the dialog texts.
     */
    public interface ViewAdMode {
        int MODE_REMIND = 0;
        int MODE_VIEW_AD = 1;
        int MODE_DISCONNECT = 2;
    }


    /**
     * Client id and user id are always required. qr_code_id is required only for scan beans.
     * "mitebex" skips remote_mode; any other type must be non-empty and have remote_mode.
     */
    public final boolean isValidViewAdBean(ViewAdBean viewAdBean) {
        if (viewAdBean == null) {
            return false;
        }
        String type = viewAdBean.getType();
        String clientId = viewAdBean.getClient_id();
        String qrCodeId = viewAdBean.getQr_code_id();
        String ownerId = viewAdBean.getUser_id();
        // Despite its name, this is true unless a scan bean lacks a qr_code_id.
        boolean isMitebex;
        // 仅扫码模式才判断
        if (viewAdBean.isScan()) {
            isMitebex = !TextUtils.isEmpty(qrCodeId);
        } else {
            isMitebex = true;
        }
        if (MITEBEX_TYPE.equals(type)) {
            return !TextUtils.isEmpty(clientId) && isMitebex && !TextUtils.isEmpty(ownerId);
        }

        String remoteMode = viewAdBean.getRemote_mode();

        return !TextUtils.isEmpty(clientId) && isMitebex && !TextUtils.isEmpty(remoteMode) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(ownerId);
    }

    /**
     * The toast is only for "mitebex"; the callback runs for every type when set.
     */
    public final void onViewAdUnlocked(String type, Context context, String s) throws Exception {
        if (MITEBEX_TYPE.equals(type)) {
            ToastUtils.showShortToastResource(R.string.unlock_temp_limit_mitebex, context);
        }
        if (callback != null) {
            callback.execute();
        }
    }

    @SensorsDataInstrumented
    public static void onUpgradeClicked(BaseFragment fragment, boolean isDisconnect, String statisticsTag, DialogInterface dialog, int which) {
        ServiceDocDialogs.prepareLeavePage(fragment);
        String url = isDisconnect ? SLCC.APP_FREE_DESKTOP_LIMIT_DISCONNECT : SLCC.APP_FREE_DESKTOP_LIMIT;
        SLCC.jumpLocalUrl(url, fragment);
        AnalyticsHelper.recordEventWithParams("远程桌面", statisticsTag, "升级服务");
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Uses a null bean and MODE_REMIND, so a completed ad only adds time locally and sends no
     * unlock request.
     */
    public final void onWatchAdClicked(String statisticsTag, BaseFragment fragment) {
        AnalyticsHelper.recordEventWithParams("远程桌面", statisticsTag, "观看广告");
        startViewAdFlow(fragment.getActivity(), null, ViewAdMode.MODE_REMIND);
    }

    /**
     * Despite its name, remindMinutes carries a ViewAdMode. Modes 0 and 1 get the remind title
     * with the device name; any other value gets the disconnect title.
     */
    public final String getTitle(BaseFragment fragment, int remindMinutes, String deviceName) {
        if (remindMinutes == ViewAdMode.MODE_REMIND || remindMinutes == ViewAdMode.MODE_VIEW_AD) {
            return fragment.getString(R.string.dialog_remote_time_limit_remind_title, deviceName);
        } else {
            return fragment.getString(R.string.dialog_remote_time_limit_disconnect_title);
        }
    }

    public final String getMessage(BaseFragment fragment, String deviceName, int remindMinutes) {
        switch (remindMinutes) {
            case ViewAdMode.MODE_REMIND:
                return fragment.getString(R.string.dialog_remote_time_limit_remind_msg, deviceName);
            case ViewAdMode.MODE_VIEW_AD:
                // The VIEW_AD message includes the minutes an ad adds, for example 1800 / 60 =
                // "30".
                return fragment.getString(R.string.dialog_remote_time_limit_view_ad_msg, deviceName, String.valueOf(adGuideAddSeconds / 60));
            default:
                return fragment.getString(R.string.dialog_remote_time_limit_disconnect_msg);
        }
    }

    /**
     * A view-ad dialog labels its dismiss button "Close"; every other mode uses "Cancel".
     */
    public final String getButtonText(BaseFragment fragment, int remindMinutes) {
        if (remindMinutes == ViewAdMode.MODE_VIEW_AD) {
            return fragment.getString(R.string.Close);
        } else {
            return fragment.getString(R.string.Cancel);
        }
    }

    /**
     * Returns when there is no fragment or activity. The dialog is created with the fragment's
     * activity, rebuilt when that activity changes, and refilled on each call.
     */
    public void showRemindDialog(BaseFragment fragment, String deviceName, String resolution, int viewAdMode) {
        if (fragment == null || fragment.getActivity() == null) return;

        // 提醒模式下，若广告引导已开启，则改为弹出观看广告弹窗
        if (viewAdMode ==ViewAdMode.MODE_REMIND  && adGuideEnabled) {
            viewAdMode = ViewAdMode.MODE_VIEW_AD;
        }
        String title = getTitle(fragment, viewAdMode, deviceName);
        // The resolution argument, not deviceName, fills getMessage's device-name slot.
        String message = getMessage(fragment, resolution, viewAdMode);
        String okText = fragment.getString(R.string.upgrade_service);
        String cancelText = getButtonText(fragment, viewAdMode);
        // The dialog is rebuilt when it was made for a different activity than the fragment's
        // current one, so it never shows on a stale activity.
        if (remindDialog == null || FastBlurUtility.findActivity(remindDialog.getContext()) != fragment.getActivity()) {
            remindDialog = new RemoteControlLimitDialog(fragment.getActivity());
        }
        remindDialog.setMessageWithGravity(message, Gravity.LEFT);
        remindDialog.setTitleWithGravity(title, Gravity.LEFT);
        remindDialog.setCancelButton(cancelText, null);
        boolean isViewAdMode = viewAdMode == ViewAdMode.MODE_VIEW_AD;
        boolean isDisconnect = viewAdMode == ViewAdMode.MODE_DISCONNECT;
        String statisticsTag = getStatisticsTag(viewAdMode);
        // The lambda captures the flags and tag computed for this call, so a reused dialog acts on
        // the latest mode.
        remindDialog.setOkButton(okText, (dialog, which) -> onUpgradeClicked(fragment, isDisconnect, statisticsTag, dialog, which));

        // The watch-ad row is visible only in VIEW_AD mode, but its action is set in every mode.
        remindDialog.setDetailVisible(isViewAdMode);
        remindDialog.setDetail(fragment.getString(R.string.dialog_remote_time_limit_view_ad_confirm), () -> onWatchAdClicked(statisticsTag, fragment));
        remindDialog.show();
        AnalyticsHelper.recordKeyValue("远程桌面", statisticsTag);
    }

    public final String getStatisticsTag(int remindMinutes) {
        // Mode 2 (MODE_DISCONNECT) gets the plain tag; every other mode gets the
        // countdown-reminder suffix.
        return 2 == remindMinutes ?
                "单次远控时长限制"
                : "单次远控时长限制" + "_倒计时提醒";
    }

    public void resetIfNotLoggedIn() {
        // Resets whenever the account is not free tier.
        if (!ServiceTheme.isFreeTier()) {
            reset();
        }
    }

    /**
     * Decodes Base64 to UTF-8 JSON and copies five string fields into a bean marked as scan, which
     * makes qr_code_id required. Returns null on null input, malformed Base64, an empty decode or
     * a failed validation.
     */
    public ViewAdBean parseViewAdBean(String base64Data) {
        if (base64Data == null) {
            return null;
        }
        byte[] decodedBytes;
        try {
            decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (decodedBytes == null) {
            return null;
        }
        String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
        if (TextUtils.isEmpty(decodedString)) {
            return null;
        }
        String accountId = JsonRequests.getStringFieldFromJson(decodedString, "user_id");
        String clientId = JsonRequests.getStringFieldFromJson(decodedString, "client_id");
        String qrCodeId = JsonRequests.getStringFieldFromJson(decodedString, "qr_code_id");
        String remoteMode = JsonRequests.getStringFieldFromJson(decodedString, "remote_mode");
        String type = JsonRequests.getStringFieldFromJson(decodedString, "type");

        ViewAdBean viewAdBean = new ViewAdBean();
        viewAdBean.setUser_id(accountId);
        viewAdBean.setClient_id(clientId);
        viewAdBean.setQr_code_id(qrCodeId);
        viewAdBean.setRemote_mode(remoteMode);
        viewAdBean.setType(type);
        viewAdBean.setScan(true);
        if (!isValidViewAdBean(viewAdBean)) {
            return null;
        }
        return viewAdBean;
    }

    public final void showAdLimitDialog(Context context) {
        if (null == context) return;
        // Built once with the first context; only the minutes text is refreshed on later calls.
        if (adLimitDialog == null) {
            adLimitDialog = new RemoteTimeAddDialog(context);
        }
        adLimitDialog.setAddTimeText(String.valueOf(adGuideAddSeconds / 60));
        adLimitDialog.show();
    }

    public void showAdMismatchDialog(BaseFragment fragment) {
        if (fragment == null || fragment.getActivity() == null) return;
        // A new dialog is made on each call. Its confirm button has no listener.
        ConfirmDialog3 dialog = new ConfirmDialog3(fragment.getActivity());
        dialog.setTitleText(fragment.getActivity().getString(R.string.dialog_remote_time_limit_view_ad_confirm));
        dialog.setMessageText(fragment.getActivity().getString(R.string.dialog_scan_view_ad_mismatch));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, fragment.getActivity().getString(R.string.confirm), null);
        dialog.show();
    }


    public final void requestViewAdReward(Activity activity, String adUnitId, ViewAdBean viewAdBean, int mode) {
        // The loading dialog stays up until the ad shows, a load result arrives, or it times out.
        showTimeoutDialog();
        String extraParams = JsonRequests.mapToJson(ProviderSwitch.buildUserParams(SessionState.getToken(), AdConfig.getExtraParams(), false));

        ProviderSwitch.loadRewardVideo(activity, adUnitId, null, extraParams, new AdCallback() {
            @Override
            public void onAdComplete() {
                AppLog.info(AppLog.tag, "onAdComplete>>>>>");
                if (mode == ViewAdMode.MODE_REMIND) {
                    // 观看广告不发出任何请求
                    showAdLimitDialog(activity);
                    // Restarts the countdown with the added seconds, which also re-arms reminder
                    // points that already fired.
                    extendRemainingTime(adGuideAddSeconds);
                } else if (mode == ViewAdMode.MODE_VIEW_AD) {
                    performViewAdUnlock(viewAdBean, activity);
                }
            }

            @Override
            public void onAdClose() {
                // In disconnect mode the unlock runs when the ad closes, whether or not it was
                // watched to the end.
                if (mode == ViewAdMode.MODE_DISCONNECT) {
                    performViewAdUnlock(viewAdBean, activity);
                }
            }

            @Override
            public void onAdShow() {
                AnalyticsHelper.recordEventWithParams("激励视频", "广告展示", AdConfig.getAdUnitId());
                dismissTimeoutDialog();
            }

            @Override
            public void onAdLoadResult(boolean isPreload, int err_code, String reason) {
                // Any load result, success or failure, hides the loading dialog.
                dismissTimeoutDialog();
            }

            @Override
            public void onAdFill(boolean isSuccess, int callback_code, String callback_result) {
                if (isSuccess) {
                    AnalyticsHelper.recordEventWithParams("激励视频", "广告填充", AdConfig.getAdUnitId());
                } else {
                    AnalyticsHelper.recordEventWithParams("激励视频", "广告触发失败", AdConfig.getAdUnitId() + "-" + callback_result);
                }
            }
        });
    }

    public final void requestRewardAd(Activity activity, String adUnitId) {
        String adTag = AdConfig.getAdUnitId();
        AnalyticsHelper.recordEventWithParams("激励视频", "广告请求", adTag);
        // This load's callback only records the fill outcome; rewards are handled by
        // requestViewAdReward.
        ProviderSwitch.loadRewardVideo(activity, adUnitId, ProviderSwitch.buildUserParams(SessionState.getToken(), AdConfig.getExtraParams(), true), SessionState.getToken(), new AdCallback() {
            @Override
            public void onAdFill(boolean isSuccess, int callback_code, String callback_result) {
                if (isSuccess) {
                    AnalyticsHelper.recordEventWithParams("激励视频", "广告填充", adTag);
                } else {
                    AnalyticsHelper.recordEventWithParams("激励视频", "广告触发失败", adTag + "-" + callback_result);
                }
            }
        });
    }

    public final void performViewAdUnlock(ViewAdBean viewAdBean, Context context) {
        // A null or invalid bean, such as the one from the remind path, ends the unlock here
        // without any request.
        if (!isValidViewAdBean(viewAdBean)) {
            return;
        }
        String clientId = viewAdBean.getClient_id();
        String qrCodeId = viewAdBean.getQr_code_id();
        String remoteMode = viewAdBean.getRemote_mode();
        String type = viewAdBean.getType();

        // The success value goes to onViewAdUnlocked; any error is only logged.
        RxUtils.subscribeMainWithError(SunloginApi.queryQrCode(type, clientId, qrCodeId, remoteMode), s -> onViewAdUnlocked(type, context, s), FreeRemoteLimitManage::logNotifyViewAdError);
    }

    public static void logNotifyViewAdError(Throwable throwable) throws Exception {
        AppLog.error(AppLog.tag, "notifyViewAdSuccess error: " + throwable.getMessage());
    }

    public void applyLimitInfo(FreeLimitInfo limitInfo) {
        // Resets remainingSeconds to the full limit but does not start the countdown;
        // startCountdown must be called afterwards.
        if (limitInfo == null) return;
        limitDuration = limitInfo.getLimit_duration();
        setRemainingSeconds(limitDuration);
        String remindNodes = limitInfo.getRemind_nodes();
        // Ad-guide settings and reminder points are read only when the node string is non-empty.
        // Otherwise they keep their previous values.
        if (remindNodes != null && !remindNodes.isEmpty()) {
            adGuideEnabled = limitInfo.isAdGuideEnable();
            if (adGuideEnabled) {
                long addTime = limitInfo.getAdGuideAddTime();
                // A non-positive add time falls back to 1800 seconds.
                if (addTime > 0) {
                    adGuideAddSeconds = addTime;
                } else {
                    adGuideAddSeconds = defaultDuration;
                }
            }
            // Empty pieces and negative values are dropped, so "10,5,,1" becomes [10, 5, 1].
            String[] nodes = remindNodes.split(",");
            List<Long> remindTimesList = new ArrayList<>();
            for (String s : nodes) {
                if (s != null && !s.isEmpty()) {
                    long node = ParseUtils.parseLong(s);
                    if (node >= 0) {
                        remindTimesList.add(node);
                    }
                }
            }
            setRemindTimes(remindTimesList);
        }
    }

    public final void reset() {
        // Stops the timer and clears time and reminder state. It leaves dialogs, limitDuration and
        // ad-guide settings as they are.
        cancelCountdown();
        setRemainingSeconds(0);
        remindTimes.clear();
        firedRemindTimes.clear();
    }


    public interface TimeLimitListener {
        /**
         * remindMinutes is the point that fired. The second value is the whole limit rounded up to
         * minutes.
         */
        void onRemindTick(int remindMinutes, long remainingMinutes);

        void onCountdownFinished();
    }

    public void dismissRemindDialog() {
        if (remindDialog != null) {
            remindDialog.dismiss();
        }
    }

    public void uploadDisconnectLog(String myId, String serialNumber, boolean isHtml) {
        // Both ids are required; with either one empty, no report is sent.
        if (TextUtils.isEmpty(myId) || TextUtils.isEmpty(serialNumber)) {
            return;
        }
        RxUtils.subscribeMainWithError(SunloginApi.reportRemoteStatus(myId, serialNumber, restrictedReason, isHtml), FreeRemoteLimitManage::logUploadResult, FreeRemoteLimitManage::logUploadError);

    }

    public static void logUploadResult(String result) throws Exception {
        AppLog.info(AppLog.tag, "uploadDisconnectLog result: " + result);
    }

    public static void logUploadError(Throwable throwable) throws Exception {
        AppLog.error(AppLog.tag, "uploadDisconnectLog error: " + throwable.getMessage());
    }

    public void dismissAdLimitDialog() {
        if (adLimitDialog != null) {
            adLimitDialog.dismiss();
        }
    }

    public void dismissAllAndReset() {
        // Both dialogs are closed before the state is cleared.
        dismissRemindDialog();
        dismissAdLimitDialog();
        reset();
    }

    @Override
    public void onTimeOut() {
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            timeoutDialog.dismissAndCancelTimeout();
        }
    }

}

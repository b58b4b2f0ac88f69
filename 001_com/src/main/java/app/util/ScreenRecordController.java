/*
 * Drives the remote-desktop session overlay: screen recording with its floating timer popup, the
 * speech popups, the keyboard ball and periodic session statistics. Recording starts through
 * startRecordingAsync, which checks system support and storage permissions, then starts the video
 * layer and emits one result to the subscriber. The popups share offsetY, in dp, and shift each
 * other sideways as they appear and disappear. A handler loop started by startSession counts
 * 5-second ticks with remote activity and every 5 minutes builds a pipe-delimited report from the
 * native counters and uploads it; stopSession cancels the loop and flushes a final report.
 */
package app.util;

import app.ads2.ScreenUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SDCardAttr;
import com.brivatia.sunlogin.bean.desktop.DesktopMove;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.view.KeyBoardBall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import app.dialog.LoadingDialog;
import app.ixrolin.SessionState;
import app.listener.VisibilityListener;

import popup.ScreenRecordPopup;
import popup.SpeechConnectedPopup;
import popup.SpeechOperationPopup;
import popup.SpeechPreparePopup;

@SuppressLint("HandlerLeak")
public class ScreenRecordController {
    /**
     * Receives the result code of a loading dialog that timed out: 3 from the switching dialog, or
     * whatever code showTimeoutDialog was given.
     */
    public interface TimerListener{
        void onTimer(int result);
    }

    public TimerListener timerListener;
    public LoadingDialog stopDialog, switchDialog;
    public SDCardAttr sdCardAttr;
    /**
     * True only after startRecordingInternal has started the video layer; cleared by
     * stopRecordingInternal and by every failed start.
     */
    public boolean recording;
    public ScreenRecordPopup recorderPopup;
    public SpeechPreparePopup speechWaitPopup;
    public SpeechConnectedPopup operationPopup;
    public SpeechOperationPopup quietPopup;
    public KeyBoardBall keyBoardBall;
    /**
     * 5 minutes between reports; with 5-second ticks, one report window holds up to 60 counted
     * ticks.
     */
    public static final int TIMEOUT_DELAY_MS = 300_000;
    public static final int TICK_DELAY_MS = 5_000;
    public static final int MSG_TICK = 1;
    public static final int MSG_TIMEOUT = 2;
    /**
     * Passed as the timeout to both loading dialogs.
     */
    public static final int DIALOG_TIMEOUT = 30_000;

    public static final int RESULT_SWITCHING = 2;
    public static final int RESULT_DEFAULT = 3;
    public static final int RESULT_OTHER = 4;
    public static final String KEY_FPS = "fps";
    public static final String KEY_FLOW = "flow";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_REMOTE = "remote";
    /**
     * Vertical popup offset in dp, always converted with dpToPx before use; showSpeechWaitPopup
     * raises it by 65, and resetPopupOffset sets it back to 0.
     */
    public int offsetY;
    /**
     * Number of ticks since the last report in which the remote desktop reported activity.
     */
    public int activeCount = 0;
    /**
     * Saved by startSession for the compress mode lookup in buildReport.
     */
    public Context context;
    // Last sample timestamp in milliseconds
    public long lastSampleTime;
    // Last total flow and total frame values for delta calcs
    public int lastFlow, lastFrame;
    /**
     * Pending report lines; buildReport creates the list on first use, and flushLog empties it.
     */
    public ArrayList<String> logEntries;
    /**
     * Set by startSession; an empty remoteId makes flushLog keep its entries instead of uploading
     * them.
     */
    public String remoteId, peerDevice, peerVersion;
    public RemoteDesktopJni remoteDesktop;

    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates this
     * controller; both message loops reschedule themselves until stopSession removes them.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            // Every 5 seconds: count the tick if activity was seen since the last one, then clear
            // the native flag so the next tick only sees new activity.
            if (what == MSG_TICK) {
                if (remoteDesktop != null && remoteDesktop.isActive()) {
                    activeCount++;
                }
                if (remoteDesktop != null) remoteDesktop.setActive(false);
                scheduleTickMessage();
            } else if (what == MSG_TIMEOUT) {
                if (activeCount < 0) {
                    activeCount = 0;
                }
                // Every 5 minutes: report with the current count, then start a fresh window at 0
                // before rescheduling.
                recordAndFlushReport();
                activeCount = 0;
                scheduleTimeoutMessage();
            }
        }
    };

    public ScreenRecordController(RemoteDesktopJni jni) {
        this.remoteDesktop = jni;
    }

    /**
     * Works out how a dragged desktop item moves: the x edge is tested before the y edge, and at
     * most one of dx and dy is set. Example: if dpToPx(131) is 393 on a 1080 px wide screen, the
     * limit is 687. touchX 700 gives dx -10 with the location at current plus touch; touchX -5
     * gives dx 10 and keeps the raw touch as the location. Inside both limits, stop is true.
     */
    public static DesktopMove computeMove(int currentX, int currentY, int offsetY, int touchX, int touchY, Context ctx) {
        DesktopMove move = new DesktopMove();
        boolean stop = false;
        int locX = touchX;
        int locY = touchY;
        int dx = 0, dy = 0;

        int widthLimit = ScreenUtils.getScreenWidth(ctx) - ScreenUtils.dpToPx(131, ctx);
        if (touchX > widthLimit) {
            locX = currentX + touchX;
            locY = currentY + touchY;
            dx = -10;
        } else if (touchX < 0) {
            dx = 10;
        } else {
            // The height limit also subtracts offsetY, used here as the raw value the caller
            // passes.
            int heightLimit = ScreenUtils.getScreenHeight(ctx) - ScreenUtils.dpToPx(156, ctx) - offsetY;
            if (touchY > heightLimit) {
                dy = -10;
            } else if (touchY < 0) {
                dy = 10;
            } else {
                stop = true;
                locX = currentX + touchX;
                locY = currentY + touchY;
                dx = 10;
            }
        }
        move.setStopMoveDesktop(stop);
        move.setDx(dx);
        move.setDy(dy);
        move.setLocationX(locX);
        move.setLocationY(locY);
        return move;
    }

    /**
     * Any orientation other than landscape, including undefined, maps to VERTICAL.
     */
    public static DesktopFunction.Orientation getOrientation(Context ctx) {
        int ori = ctx.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE ?
                DesktopFunction.Orientation.HORIZONTAL :
                DesktopFunction.Orientation.VERTICAL;
    }

    /**
     * Returns true for a null or empty map, for a map whose lists are all null or empty, and if
     * iteration throws. Any list with an element makes it false, though the loop still runs to the
     * end.
     */
    public static boolean allListsEmpty(HashMap<Integer, List<Integer>> map) {
        try {
            if (map == null || map.size() == 0) {
                return true;
            } else {
                boolean empty = true;
                for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
                    List<Integer> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        empty = false;
                    }
                }
                return empty;
            }
        } catch (Exception e) {
            return true;
        }
    }

    public static final int MIN_OFFSET = 10;
    public final int getBaseOffset() {
        return 0;
    }

    public void hideKeyBoardBall() {
        if (keyBoardBall != null) {
            keyBoardBall.setVisibility(View.GONE);
        }
    }

    public boolean isRecording() {
        return this.recording;
    }

    /**
     * Null-safe: a popup not yet created counts as not showing.
     */
    public final boolean isRecorderShowing() {
        return recorderPopup != null && recorderPopup.isShowing();
    }

    public final boolean isOperationShowing() {
        return operationPopup != null && operationPopup.isShowing();
    }

    public final boolean isSpeechWaitShowing() {
        return speechWaitPopup != null && speechWaitPopup.isShowing();
    }

    /**
     * 3 is RESULT_DEFAULT; the switching dialog uses this as its timeout callback.
     */
    public final void notifyTimerDefault() {
        if (timerListener != null) timerListener.onTimer(3);
    }

    /**
     * Dismiss listener of the operation popup, so operationPopup is non-null here; stops its timer
     * and moves the recorder popup back to baseX.
     */
    public final void onOperationDismissed(int baseX, Context ctx) {
        operationPopup.stopTimer();
        updatePopupPosition(recorderPopup, baseX, ctx);
    }

    /**
     * Dismiss listener of the recorder popup: stops its timer and moves the operation popup to
     * baseX.
     */
    public final void onRecorderDismissed(int baseX, Activity ctx) {
        recorderPopup.stopTimer();
        updatePopupPosition(operationPopup, baseX, ctx);
    }

    /**
     * Runs after storage permission is granted. Recording starts only if there is enough free
     * space and the video layer exists and is not already recording; otherwise recording is false.
     * In every case the emitter gets that single result and completes, unless the subscriber has
     * cancelled.
     */
    public final void startRecordingInternal(
            GlSurfaceMaskLayer videoLayer,
            Activity activity,
            Handler handler,
            View anchor,
            ScreenRecordPopup.OnStopListener listener,
            FlowableEmitter<Boolean> emitter,
            String permissionsResult
    ) throws Exception {

        // The detected card attributes are kept for the save-location toast in
        // stopRecordingInternal.
        sdCardAttr = SdCardDetector.detectSdCard();
        if (!SdCardDetector.hasEnoughSpace(sdCardAttr.sdPath)) {
            ToastUtils.showShortToastResource(R.string.screenrecord_infos, activity);
            recording = false;
        } else {
            if (videoLayer == null || videoLayer.isRecording()) {
                recording = false;
            } else {
                videoLayer.startRecording();
                if (recorderPopup == null) {
                    recorderPopup = new ScreenRecordPopup(activity, handler, videoLayer);
                }
                ToastUtils.showShortToastResource(R.string.start_screen_recorder, activity);

                // Example, if dpToPx multiplies by 3 on a 1080 px screen: popupW is 330 (375 while
                // the operation popup shows), so startX is 210. baseX is 210 and opX is 420, which
                // pushes the operation popup to the right of the recorder popup. popY is 36 when
                // offsetY is 0.
                final int screenW = ScreenUtils.getRealScreenWidth(activity);
                int popupW = isOperationShowing()
                        ? ScreenUtils.dpToPx(125, activity)
                        : ScreenUtils.dpToPx(110, activity);
                int startX = screenW / 2 - popupW;
                final int baseX = screenW / 2 - ScreenUtils.dpToPx(110, activity);
                int popY = ScreenUtils.dpToPx(offsetY == 0 ? 12 : offsetY, activity);
                int opX = baseX + ScreenUtils.dpToPx(70, activity);

                updatePopupPosition(operationPopup, opX, activity);
                recorderPopup.showAtPosition(anchor, startX, popY);
                recorderPopup.setStopListener(listener);
                // When the recorder popup is dismissed, the operation popup returns to baseX.
                recorderPopup.setOnDismissListener(() -> onRecorderDismissed(baseX, activity));
                recorderPopup.startTimer();
                recording = true;
            }
        }

        // Skipped once the subscriber has cancelled, so no result is pushed to a disposed stream.
        if (!emitter.isCancelled()) {
            emitter.onNext(recording);
            emitter.onComplete();
        }
    }

    /**
     * On an unsupported system this emits false at once; otherwise it requests storage permissions
     * and, on success, continues in startRecordingInternal with the permission result.
     */
    public final void checkPermissionAndRecord(
            Activity activity,
            GlSurfaceMaskLayer videoLayer,
            Handler handler,
            View anchor,
            ScreenRecordPopup.OnStopListener listener,
            FlowableEmitter<Boolean> emitter
    ) throws Exception {
        if (!isSdkSupported()) {
            recording = false;
            ToastUtils.showShortToastResource(R.string.screenrecord_sdk_limit, activity);
            if (!emitter.isCancelled()) {
                emitter.onNext(recording);
                emitter.onComplete();
            }
        } else {
            RxUtils.subscribeMainWithError(PermissionUtils.requestPermissionsCompat(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .doOnError(e -> {
                                recording = false;
                                if (!emitter.isCancelled()) {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                }
                            }),
                    perm -> startRecordingInternal(videoLayer, activity, handler, anchor,
                            listener, emitter, perm),
                    new StoragePermissionErrorHandler(activity, false));
        }
    }

    public final void notifyTimer(int result) {
        if (timerListener != null) timerListener.onTimer(result);
    }

    /**
     * Dismiss listener of the speech wait popup: resets offsetY to the base value and cancels the
     * popup's countdown.
     */
    public final void resetPopupOffset() {
        offsetY = getBaseOffset();
        if (speechWaitPopup != null) {
            speechWaitPopup.cancelCountdown();
        }
    }

    public final boolean isSdkSupported() {
        return VersionUtils.isScreenRecordSupported();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (recorderPopup != null && recorderPopup.isShowing()) {
            recorderPopup.updateForConfiguration(newConfig);
        }
    }

    /**
     * The ball is built and added once; later calls only move it back to the right edge, 200 dp
     * down, and show it. Its view is 35 dp wide and 2*35+2 = 72 dp tall.
     */
    public void showKeyBoardBall(ViewGroup parent, Context ctx, VisibilityListener listener) {
        if (keyBoardBall == null) {
            keyBoardBall = new KeyBoardBall(ctx);
            keyBoardBall.setKeyBoardListener(new KeyBoardBall.KeyBallListener() {
                @Override
                public void defaultKeyboard() {
                    listener.onShow();
                }

                @Override
                public void exit() {
                    listener.onHide();
                }
            });
            int size = ScreenUtils.dpToPx(35, ctx);
            int hand = ScreenUtils.dpToPx(2, ctx);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size * 2 + hand);
            keyBoardBall.setLayoutParams(lp);
            parent.removeView(keyBoardBall);
            parent.addView(keyBoardBall);
        }
        keyBoardBall.setTranslationX(ScreenUtils.getScreenWidth(ctx) - ScreenUtils.dpToPx(35, ctx));
        keyBoardBall.setTranslationY(ScreenUtils.dpToPx(200, ctx));
        keyBoardBall.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the operation popup's first tips, then shows the quiet and hang-up popup. The listener
     * is replaced on every call, so its toasts use the latest ctx.
     */
    public final void showQuietPopup(Context ctx, View anchor, boolean quiet) {
        dismissOperationPopup();
        if (quietPopup == null) {
            quietPopup = new SpeechOperationPopup(ctx);
        }
        quietPopup.setListener(new SpeechOperationPopup.SpeechActionListener() {
            @Override
            public void onQuietChanged(boolean q) {
                // Quiet mode is mirrored in the operation popup and sent to the native session
                // before the toast.
                if (operationPopup != null) {
                    operationPopup.setQuietMode(q);
                }
                if (remoteDesktop != null) {
                    remoteDesktop.speechQuiet(q);
                }
                int msgRes = q
                        ? R.string.speech_open_quiet_tips
                        : R.string.speech_close_quiet_tips;
                ToastUtils.showShortToastResource(msgRes, ctx);
            }

            @Override
            public void onHangUp() {
                // Hanging up ends the native speech link, then dismisses all three speech popups.
                if (remoteDesktop != null) {
                    remoteDesktop.disconnectedSpeech();
                }
                dismissAllPopups();
                ToastUtils.showShortToastResource(R.string.speech_disconnected, ctx);
            }
        });
        if (!quietPopup.isShowing()) {
            quietPopup.showWithQuiet(anchor, quiet);
        }
    }

    /**
     * Each call queues one more delayed message and earlier ones stay queued, so calling this
     * outside the handler loop starts an extra tick loop.
     */
    public final void scheduleTickMessage() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TICK, TICK_DELAY_MS);
        }
    }

    public final void scheduleTimeoutMessage() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DELAY_MS);
        }
    }

    /**
     * Takes baseline totals from the native counters, so the first report's rates count only
     * traffic after this point, then starts both message loops. Calling it again without
     * stopSession would add a second pair of loops.
     */
    public void startSession(Context ctx, String uid, String dev, String ver) {
        RemoteFlowStats.getInstance().setStartTime(System.currentTimeMillis());
        context = ctx;
        remoteId = uid;
        peerDevice = dev;
        peerVersion = ver;
        lastFrame = remoteDesktop != null ? remoteDesktop.getTotalFrame() : 0;
        lastFlow = remoteDesktop != null ? remoteDesktop.getTotalFlow() : 0;
        lastSampleTime = System.currentTimeMillis();
        scheduleTimers();
    }

    public final void scheduleTimers() {
        scheduleTickMessage();
        scheduleTimeoutMessage();
    }

    /**
     * Nothing runs until subscription; the support check, permission request and start then happen
     * on the subscribing thread. One value is emitted, or none after a cancel.
     */
    public Flowable<Boolean> startRecordingAsync(Activity activity, Handler handler, GlSurfaceMaskLayer videoLayer, View anchor, ScreenRecordPopup.OnStopListener listener) {
        return Flowable.create((emitter) -> {
            this.checkPermissionAndRecord(activity, videoLayer, handler, anchor, listener, emitter);
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Pending messages are removed first, so no tick or timeout runs afterwards; the final report
     * then goes out through flushLog.
     */
    public void stopSession() {
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
            handler.removeMessages(MSG_TIMEOUT);
        }
        buildReport();
        flushLog();
    }

    public void dismissAllPopups() {
        if (speechWaitPopup != null) {
            speechWaitPopup.dismiss();
        }
        if (quietPopup != null) {
            quietPopup.dismiss();
        }
        if (operationPopup != null) {
            operationPopup.dismiss();
        }
    }

    public void stopRecording(GlSurfaceMaskLayer videoLayer, Context ctx) {
        this.stopRecordingInternal(videoLayer, ctx, false);
    }

    /**
     * Does nothing unless recording. fromError suppresses the save-location toast and is passed on
     * to the video layer.
     */
    public void stopRecordingInternal(GlSurfaceMaskLayer videoLayer, Context ctx, boolean fromError) {
        if (recording) {
            if (recorderPopup != null && recorderPopup.isShowing()) {
                recorderPopup.dismiss();
                recorderPopup.stopTimer();
            }
            recording = false;
            if (!fromError) {
                // isBuildVersionQ takes precedence, then external SD card versus internal storage;
                // sdCardAttr was set when recording started.
                int msgId = sdCardAttr.isBuildVersionQ ? R.string.screenrecord_place_internal_storage_q
                        : (sdCardAttr.isOutSD ? R.string.screenrecord_place
                        : R.string.screenrecord_place_internal_storage);
                ToastUtils.showShortToastResource(msgId, ctx);
            }
            if (videoLayer != null) {
                videoLayer.stopRecording(fromError);
            }
        }
    }

    /**
     * result both picks the text (switching for RESULT_SWITCHING, stopping otherwise) and is
     * handed back to the timer listener if the dialog times out.
     */
    public void showTimeoutDialog(Context ctx, int result) {
        stopDialog = new LoadingDialog(ctx);
        int tipRes = result == RESULT_SWITCHING
                ? R.string.switching
                : R.string.str_stoping_vip_channel;
        stopDialog.setTipTextRes(tipRes);
        stopDialog.setTimeoutSeconds(DIALOG_TIMEOUT);
        stopDialog.setOnTimeoutListener(() -> notifyTimer(result));
        stopDialog.show();
    }

    public final void updatePopupPosition(PopupWindow popup, int x, Context ctx) {
        if (popup != null && popup.isShowing()) {
            // offsetY is converted from dp; -1 keeps the popup's current width and height.
            popup.update(x, ScreenUtils.dpToPx(offsetY, ctx), -1, -1, true);
        }
    }

    /**
     * Skips when nothing is pending or there is no remote id, which leaves the entries queued.
     * Entries are joined with newlines and no trailing one, so [a, b] gives a\nb; the list is
     * cleared before the upload.
     */
    public final void flushLog() {
        if (logEntries == null || logEntries.size() <= 0 || TextUtils.isEmpty(remoteId)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < logEntries.size(); i++) {
            String entry = logEntries.get(i);
            if (i != logEntries.size() - 1) {
                entry += "\n";
            }
            sb.append(entry);
        }
        logEntries.clear();
        CollectionLog.uploadCollectionLog(sb.toString());
    }

    /**
     * Example: with offsetY 0 and the recorder popup showing, the popup sits at 65 dp and offsetY
     * stays 0. Without the recorder popup, it sits at 0 dp and offsetY becomes 65, so popups
     * placed later by offsetY go below it.
     */
    public void showSpeechWaitPopup(Context ctx, View anchor, SpeechPreparePopup.WaitSpeechListener listener) {
        if (speechWaitPopup == null) {
            speechWaitPopup = new SpeechPreparePopup(ctx);
        }
        speechWaitPopup.setOnWaitSpeechListener(listener);
        final int popupOffset = offsetY + (isRecorderShowing() ? 65 : 0);
        if (!speechWaitPopup.isShowing()) {
            speechWaitPopup.showAt(anchor, ScreenUtils.dpToPx(popupOffset, ctx));
        }
        if (!isRecorderShowing()) {
            offsetY += 65;
        }
        // Dismissal resets offsetY to the base value of 0 rather than subtracting 65.
        speechWaitPopup.setOnDismissListener(this::resetPopupOffset);
    }

    /**
     * Average flow per second since lastSampleTime. Example: total 5000, lastFlow 2000 and 300 s
     * elapsed give 10. Under one full second it returns 0 and keeps the old baseline; a falling
     * total gives 0 but still takes the new baseline.
     */
    public final int computeFlowRate() {
        int total = remoteDesktop != null ? remoteDesktop.getTotalFlow() : 0;
        int elapsed = (int) ((System.currentTimeMillis() - lastSampleTime) / 1000);
        if (elapsed <= 0) {
            return 0;
        }
        int rate = (total - lastFlow) / elapsed;
        lastFlow = total;
        return Math.max(rate, 0);
    }

    /**
     * Same scheme as computeFlowRate, applied to the frame totals.
     */
    public final int computeFrameRate() {
        int total = remoteDesktop != null ? remoteDesktop.getTotalFrame() : 0;
        int elapsed = (int) ((System.currentTimeMillis() - lastSampleTime) / 1000);
        if (elapsed <= 0) {
            return 0;
        }
        int rate = (total - lastFrame) / elapsed;
        lastFrame = total;
        return Math.max(rate, 0);
    }

    /**
     * Its timeout reports RESULT_DEFAULT through notifyTimerDefault.
     */
    public void showSwitchingDialog(Context ctx) {
        switchDialog = new LoadingDialog(ctx);
        switchDialog = new LoadingDialog(ctx);
        switchDialog.setTipTextRes(R.string.switching);
        switchDialog.setTimeoutSeconds(DIALOG_TIMEOUT);
        switchDialog.setOnTimeoutListener(this::notifyTimerDefault);
        switchDialog.show();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnTimerOutListener(TimerListener listener) {
        this.timerListener = listener;
    }

    /**
     * Only a dialog that exists and is showing gets dismissed.
     */
    public void dismissSwitchingDialog() {
        if (switchDialog != null && switchDialog.isShowing()) {
            switchDialog.dismissAndCancelTimeout();
        }
    }

    public void dismissStopDialog() {
        if (stopDialog != null && stopDialog.isShowing()) {
            stopDialog.dismissAndCancelTimeout();
        }
    }

    // ---------- Log formatting ----------
    public final void buildReport() {
        StringBuilder log = new StringBuilder();
        peerDevice = TextUtils.isEmpty(peerDevice) ? "-" : peerDevice;
        peerVersion = TextUtils.isEmpty(peerVersion) ? "-" : peerVersion;
        log.append(CollectionLog.formatTimestamp()).append("|")
                .append("userid").append(":").append(SessionState.getToken()).append("|")
                .append("remote").append(":").append(remoteId).append("|")
                .append("adevice").append(":").append("android").append("|")
                .append("aversion").append(":").append(AppHelper.getAppVersionName()).append("|")
                .append("sid").append(":").append(CollectionLog.getSessionStartTime()).append("|")
                .append("pdevice").append(":").append(peerDevice).append("|")
                .append("pversion").append(":").append(peerVersion).append("|")
                .append("active").append(":").append(activeCount).append("|")
                .append("fps").append(":").append(computeFrameRate()).append("|")
                .append("flow").append(":").append(computeFlowRate()).append("|")
                .append("mode").append(":").append(RemoteFlowStats.getInstance().getConnectionType(remoteDesktop)).append("|")
                .append("desktop_mode").append(":").append(RemoteFlowStats.getInstance().getCompressMode(remoteDesktop, remoteId, context)).append("|")
                .append("fps_min").append(":").append(remoteDesktop.getMinFps()).append("|")
                .append("fps_max").append(":").append(remoteDesktop.getMaxFps()).append("|")
                .append("resolution").append(":").append(RemoteFlowStats.getInstance().getDisplaySize(remoteDesktop)).append("|")
                .append("delay_min").append(":").append(remoteDesktop.getMinNetworkLatency()).append("|")
                .append("delay_max").append(":").append(remoteDesktop.getMaxNetworkLatency()).append("|")
                .append("flow_up").append(":").append(remoteDesktop.getFlowUp()).append("|")
                .append("flow_down").append(":").append(remoteDesktop.getFlowDown()).append("|")
                .append("speed_up").append(":").append(RemoteFlowStats.getInstance().getUploadRate(remoteDesktop)).append("|")
                .append("speed_down").append(":").append(RemoteFlowStats.getInstance().getDownloadRate(remoteDesktop)).append("|")
                .append("p2p_type").append(":").append(remoteDesktop.getP2PType()).append("|")
                .append("udpv4_state").append(":").append(remoteDesktop.getUdpv4State()).append("|")
                .append("udpv6_state").append(":").append(remoteDesktop.getUdpv6State()).append("|")
                .append("pgy_state").append(":").append(remoteDesktop.getPgyType()).append("|")
                .append("udx_state").append(":").append(remoteDesktop.getUdxType()).append("|")
                .append("pgy_local_nat_type").append(":").append(remoteDesktop.getPgyLocalNatType()).append("|")
                .append("pgy_peer_nat_type").append(":").append(remoteDesktop.getPgyPeerNatType()).append("|")
                .append("p2p_server").append(":").append(RemoteFlowStats.getInstance().getNetType()).append("|")
                .append("p2p_server_ip").append(":").append(RemoteFlowStats.getInstance().getLanType()).append("|");
        // Reset after the rates, which starts the next measuring window.
        lastSampleTime = System.currentTimeMillis();
        if (logEntries == null) {
            logEntries = new ArrayList<>();
        }
        logEntries.add(log.toString());
    }

    /**
     * buildReport always adds a line, so every timeout uploads at once, subject to flushLog's
     * remote id check.
     */
    public final void recordAndFlushReport() {
        buildReport();
        if (logEntries.size() >= 1) {
            flushLog();
        }
    }

    /**
     * Closes the speech wait popup, shows the connected popup and shifts the recorder popup left.
     * Example, with a half width of 540 and dpToPx multiplying by 3: with the recorder showing,
     * the operation popup goes to x 585 and the recorder to 375-210 = 165; otherwise the operation
     * popup goes to 375. Dismissal moves the recorder back to 375.
     */
    public void showOperationPopup(Context ctx, View anchor) {
        dismissSpeechWaitPopup();
        if (operationPopup == null) {
            operationPopup = new SpeechConnectedPopup(ctx);
        }
        operationPopup.setOnOperationListener(new SpeechConnectedPopup.OperationListener() {
            @Override
            public void onTimeText(String s) {
                if (quietPopup != null && quietPopup.isShowing()) {
                    quietPopup.setConnectedTime(s);
                }
            }

            @Override
            public void onHangup() {
                // Hang-up opens the quiet popup with the current quiet state; the call itself ends
                // only through that popup.
                showQuietPopup(ctx, anchor, operationPopup.isQuietMode());
            }
        });

        final int halfW = ScreenUtils.getRealScreenWidth(ctx) / 2;
        int moveW = isRecorderShowing()
                ? halfW + ScreenUtils.dpToPx(15, ctx)
                : halfW - ScreenUtils.dpToPx(55, ctx);
        final int baseX = halfW - ScreenUtils.dpToPx(55, ctx);
        updatePopupPosition(recorderPopup, baseX - ScreenUtils.dpToPx(70, ctx), ctx);

        if (operationPopup != null && !operationPopup.isShowing()) {
            operationPopup.showTipAt(anchor, moveW, ScreenUtils.dpToPx(offsetY, ctx));
        }
        operationPopup.setOnDismissListener(() -> {
            onOperationDismissed(baseX, ctx);
        });
    }

    /**
     * Only hides the first-use tips; the popup itself stays.
     */
    public void dismissOperationPopup() {
        if (operationPopup != null) {
            operationPopup.hideFirstTips();
        }
    }

    public void dismissSpeechWaitPopup() {
        if (speechWaitPopup != null) {
            speechWaitPopup.dismiss();
        }
    }
}

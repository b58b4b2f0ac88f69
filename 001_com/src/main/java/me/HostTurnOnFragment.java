/*
 * Drives a screen that powers on a remote host through a smart plug channel, a wake-up request
 * with an optional password, or a cloud-desktop start command. On creation it resolves the device
 * from DeviceCache by the KEY_REMOTE_ID argument. initViews then queries the plug's channel
 * status, so later clicks know whether a plug is usable and whether its channel is on. A click
 * goes through onTurnOnClicked into startTurnOnFlow (plug) or showPasswordDialog and turnOn
 * (wake-up). Each path starts the press animation, which schedules MSG_POLL_STATUS on the shared
 * Handler, and checkDeviceStatus then polls the cached device until it is online, disappears or
 * times out. Failure paths converge on showFailureReason, and Rx subscriptions are kept in fields
 * so onDestroy can dispose them along with pending handler messages.
 */
package me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RemoteTipData;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.widget.WaveView;
import com.brivatia.sunlogin.widget.guideview.Guide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import com.brivatia.sunlogin.util.CloudDesktopUtils;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.ServiceDocDialogs;
import app.util.SmartPlugApi;
import app.util.LinkOpener;

import app.fragment.BaseFragment;

import app.hostdetail.HostDetailFragment;

import java.util.concurrent.TimeUnit;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.LoginPresenter;
import app.device2.FeatureGate;
import app.device2.LoginApi;

import org.reactivestreams.Publisher;

import app.parser.JsonRequests;

import app.device3.KvmDetailFragment;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import app.ixrolin.SessionState;
import app.ixrolin.StartupFlowHelper;

import org.json.JSONObject;

import app.dialog.ConfirmDialog3;

import io.reactivex.disposables.Disposable;

import app.socket.SmartPlugJsonParser;

import com.brivatia.sunlogin.wrapper.AnimationListenerAdapter;
import com.brivatia.sunlogin.wrapper.CloudDesktopListenerWrapper;

public class HostTurnOnFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Handler message ids: 1 hides the loading overlay, 2 runs one poll of the device's online
     * state.
     */
    public static final int MSG_DISMISS_LOADING = 1;
    public static final int MSG_POLL_STATUS = 2;
    /**
     * Poll limit: with one poll every 2 s, the 70th poll (about 140 s after the attempt starts)
     * ends in a timeout.
     */
    public static final int MAX_RETRY_COUNT = 70;
    /**
     * Used twice: as the number of polls between forced server refreshes of the device details,
     * and as the seconds startTurnOnFlow waits between switching a socket off and back on.
     */
    public static final int STATUS_CHECK_INTERVAL = 10;
    /**
     * Error message raised when the plug answers a state change with a non-zero result.
     */
    public static final String SET_SOCKET_ERROR = "ERROR_SET_SOCKET";
    public static final String STATUS_KEY = "status";
    public static final String RESULT_KEY = "result";

    public WaveView waveView;
    public View turnOnButton;
    public Handler handler;
    public Activity activity;

    /**
     * Each in-flight request is held in a field so onDestroy can dispose it.
     */
    public Disposable statusDisposable;
    public Disposable turnOnDisposable;
    public Disposable deviceDisposable;
    public Disposable passwordDisposable;
    public Disposable tipDisposable;

    /**
     * Set to 1 when the purchase dialog is shown; onDialogClick opens the purchase link only when
     * it is 1.
     */
    public int exitDialogType;
    public View rootView;
    public TextView titleText;

    /**
     * Plug channel for this host; it stays 0 until parseSocketStatus resolves it from the plug
     * model and alias.
     */
    public int socketIndex = 0;
    public String plugId;
    /**
     * True only after the plug's channel status has loaded; reset to false at the start of each
     * status check.
     */
    public boolean socketReady;
    /**
     * Channel status reported by the plug. 0 makes the plug flow a single switch-on, any other
     * value makes it off, wait, on. 1 also shows the socket tips.
     */
    public int turnOnMode;
    public String remoteId;
    public RemoteDevice device;
    /**
     * Counts polls in the current attempt and is reset by stopTurnOnAnimation; animating blocks a
     * second turn-on request while one is running.
     */
    public int retryCount;
    public boolean animating;
    public ImageView headerRightIcon;
    public Guide guide;
    public View smartSocketTipsView;
    public TextView socketTipsText;
    public TextView socketTipsTextTwo;
    public View turnOnButtonLayout;
    public View successView;
    public View failView;
    public TextView failReasonText;
    /**
     * Remembered so the socket tips can be restored when the failure view is dismissed.
     */
    public boolean showSocketTips;
    /**
     * Password dialog and its inflated content, created anew each time showPasswordDialog needs a
     * password.
     */
    public View subTurnOnView = null;
    public Button okButton = null;
    public Button cancelButton = null;
    public Dialog turnOnDialog;
    public TextView turnOnTipsText;
    public TextView noPwdHintText;
    public LinearLayout noPwdHintLayout;

    /**
     * Binds views and click wiring. It runs once per inflated root because onCreateView caches
     * rootView, and it reads device as set in onCreate for the hint visibility, the no-password
     * tip and the status check.
     */
    private void initViews() {
        titleText = rootView.findViewById(R.id.g_headtitle_title_textview);
        waveView = rootView.findViewById(R.id.waveView);
        View headerRigthRl = rootView.findViewById(R.id.g_headtitle_right_rl);
        ImageView img = rootView.findViewById(R.id.iv_turn_on);
        headerRigthRl.setVisibility(View.VISIBLE);
        headerRigthRl.setOnClickListener(this);
        ImageView headerRightIV = rootView.findViewById(R.id.g_headtitle_right_iv);
        headerRightIcon = headerRightIV;

        turnOnButtonLayout = rootView.findViewById(R.id.layout_turnon_button);
        turnOnButton = turnOnButtonLayout.findViewById(R.id.host_turnon_btn);

        smartSocketTipsView = rootView.findViewById(R.id.smart_socket_tips);
        successView = rootView.findViewById(R.id.success_view);
        failView = rootView.findViewById(R.id.fail_view);

        failReasonText = rootView.findViewById(R.id.turnon_fail_reason);
        View startControlView = rootView.findViewById(R.id.start_control);
        startControlView.setOnClickListener(this);
        turnOnTipsText = rootView.findViewById(R.id.turnon_tips);
        View failConfirm = rootView.findViewById(R.id.turnon_fail_confirm);
        failConfirm.setOnClickListener(this);

        socketTipsText = rootView.findViewById(R.id.smart_socket_tips_text);
        socketTipsTextTwo = rootView.findViewById(R.id.smart_socket_tips_text_two);

        noPwdHintLayout = rootView.findViewById(R.id.ll_no_pwd_hint);
        noPwdHintText = rootView.findViewById(R.id.no_pwd_hint);

        View layoutUpdateService = rootView.findViewById(R.id.ll_update_service);
        layoutUpdateService.setOnClickListener(this);

        View enterUpdateHint = rootView.findViewById(R.id.ent_free_update_hint);
        TextView mTvContent = rootView.findViewById(R.id.mt_content);

        // The guide text is replaced only when a login session exists.
        if (SessionState.loginInfo != null) {
            mTvContent.setText(getString(R.string.host_function_bug_guide_content));
        }
        if (DeviceInfoUtils.isLimitControlled(device)) {
            enterUpdateHint.setVisibility(View.VISIBLE);
        } else {
            enterUpdateHint.setVisibility(View.GONE);
        }
        // The no-password tip is fetched only for devices with that status flag and only when the
        // feature gate is not limited.
        if (DeviceInfoUtils.hasStatusFlag40(device) && !FeatureGate.isLimited()) {
            getNoPasswordTip();
        }
        // Without permission the button gets no click listener, so no turn-on flow can start; the
        // icon turns grey and the tip explains the denial.
        if (FeatureGate.hasPermission(false)) {
            turnOnButton.setOnClickListener(this);
            // Both requests start here. Until the plug status arrives socketReady stays false, so
            // an early click is treated as having no usable plug.
            startStatusCheck();
            loadDeviceDetail(remoteId, false);
        } else {
            img.setImageResource(R.drawable.power_grey);
            turnOnTipsText.setText(getString(R.string.hint_enterprise_permission_denied));
        }
    }

    /**
     * Chooses the route from hasWakeInfo and socketReady. Neither gives a purchase dialog. Both
     * give the plug flow when turnOnMode is 0 and the password dialog otherwise. Only wake info
     * gives the password dialog, and only a ready plug gives the plug flow. For example, a ready
     * plug with turnOnMode 1 plus wake info goes to showPasswordDialog, and turnOn then skips the
     * plug and sends only the wake-up request.
     */
    public final void onTurnOnClicked(boolean hasWakeInfo) {
        // When isUnsupportedDevice returns false, only an informational dialog is shown and no
        // route is taken.
        if (!SmartPlugJsonParser.isUnsupportedDevice(device)) {
            showDialogConfirm(getString(R.string.current_host_can_support_turn_on));
            return;
        }
        if (!hasWakeInfo && !socketReady) {
            exitDialogType = 1;
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE",
                    getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT",
                    getString(R.string.host_turnon_buy_wakeup_card));
            // There are three variants of the dialog. Customised packages and limited accounts get
            // dialog 1002 with a single confirm text. Others get dialog 1000, whose positive click
            // onDialogClick turns into a purchase link.
            if (getPackageConfig().isCustomed()) {
                bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT",
                        getString(R.string.get_immediately));
                showDialog(1002, bundle);
            } else if (FeatureGate.isLimited()){
                bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT",
                        getString(R.string.Close));
                showDialog(1002, bundle);
            } else {
                bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT",
                        getString(R.string.get_immediately));
                showDialog(1000, bundle);
            }
        } else {
            // The permission check runs only once a route exists; without permission the click
            // does nothing.
            if (!FeatureGate.hasPermission(true)) {
                return;
            }
            if (hasWakeInfo && socketReady) {
                if (turnOnMode == 0) {
                    startTurnOnFlow();
                } else {
                    showPasswordDialog();
                }
            } else if (hasWakeInfo) {
                showPasswordDialog();
            } else {
                startTurnOnFlow();
            }
        }
    }

    /**
     * When the device requires a wake-up password, a custom dialog collects it and
     * onPasswordConfirm passes it to turnOn; otherwise turnOn runs at once with an empty password.
     */
    public final void showPasswordDialog() {
        if (DeviceInfoUtils.isWakeUpPasswordRequired(device)) {
            subTurnOnView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.subturnon, null);
            turnOnDialog = new Dialog(activity, R.style.CustomDialogTheme);
            turnOnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window turnOnDialogWindow = turnOnDialog.getWindow();
            if (turnOnDialogWindow != null) {
                turnOnDialogWindow.setGravity(Gravity.CENTER);
            }
            // The decor padding is cleared and the content set after show(), with each window call
            // guarded because getWindow() may return null.
            turnOnDialog.show();
            if (turnOnDialogWindow != null) {
                turnOnDialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            }
            // Back dismisses the dialog, but a touch outside it does not.
            turnOnDialog.setCancelable(true);
            turnOnDialog.setCanceledOnTouchOutside(false);
            if (turnOnDialogWindow != null) {
                turnOnDialogWindow.setContentView(subTurnOnView);
            }

            okButton = (Button) subTurnOnView.findViewById(R.id.host_turnon_ok);
            cancelButton = (Button) subTurnOnView.findViewById(R.id.host_turnon_cancel);
            okButton.setOnClickListener(this::onPasswordConfirm);
            cancelButton.setOnClickListener(this::onPasswordCancel);
        } else {
            turnOn("");
        }
    }


    /**
     * Only a ready plug whose channel is off (turnOnMode 0) is switched first; in every other case
     * the wake-up request goes out directly.
     */
    public final void turnOn(final String pwd) {
        if (!socketReady || turnOnMode != 0) {
            turnOnWithPassword(pwd);
            return;
        }
        // Switch the socket on first, then send the wake-up request either way
        turnOnDisposable = SmartPlugApi.setPlugStatus(plugId, 1, 0)
                .map(HostTurnOnFragment::parseWakeupResult)
                .flatMap(this::createWaitObservable)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        res -> onWakeupSuccess(pwd, res),
                        e -> onTurnOnError(pwd, e)
                );
    }

    /**
     * Reads the integer result field of a plug response; malformed JSON or a missing field throws
     * and reaches the error callback.
     */
    public static Integer parseWakeupResult(String response) throws Exception {
        return new JSONObject(response).getInt(RESULT_KEY);
    }

    /**
     * Result 0 emits once after a 1 s pause; any other result errors with SET_SOCKET_ERROR. Both
     * outcomes lead to turnOnWithPassword, so the pause only delays the wake-up after a successful
     * switch.
     */
    public final Flowable<Integer> createWaitObservable(int res) {
        if (res == 0) {
            return Flowable.just(1).delay(1L, TimeUnit.SECONDS);
        }
        return Flowable.create(emitter -> {
            emitter.onError(new Throwable(SET_SOCKET_ERROR));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Success and error share the same continuation, so the plug step never prevents the wake-up
     * request.
     */
    public final void onWakeupSuccess(String pwd, Integer res) throws Exception {
        turnOnWithPassword(pwd);
    }

    /**
     * Errors here include the SET_SOCKET_ERROR raised for a non-zero plug result as well as
     * network and parse failures.
     */
    public final void onTurnOnError(String pwd, Throwable err) throws Exception {
        turnOnWithPassword(pwd);
    }

    /**
     * Returns at once while an attempt is animating, so repeated taps send one wake-up. The
     * animation starts before the request and also schedules the first status poll 2 s later, so
     * success is judged by polling rather than by this response.
     */
    public final void turnOnWithPassword(String pwd) {
        if (animating) {
            return;
        }
        startTurnOnAnimation();
        passwordDisposable = LoginApi.wakeUpDevice(remoteId, pwd)
                .map(HostTurnOnFragment::parseErrorCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        res -> onPasswordResult(res),
                        e -> onPasswordError(e)
                );
    }

    /**
     * Extracts the code field through JsonRequests; 0 is treated as accepted.
     */
    public static Integer parseErrorCode(String response) throws Exception {
        return JsonRequests.getIntField(response, "code");
    }

    /**
     * A zero code leaves the animation and polling running; any other code ends the attempt with a
     * mapped message.
     */
    public final void onPasswordResult(Integer res) throws Exception {
        if (res != 0) {
            showErrorCode(res);
        }
    }

    /**
     * Transport or parse failures are reported as code 1210, which has no case of its own and so
     * maps to the timeout text.
     */
    public final void onPasswordError(Throwable e) throws Exception {
        showErrorCode(1210);
    }

    public final void showErrorCode(int res) {
        showFailureReason(activity.getResources().getString(getErrorStringRes(res)));
    }

    /**
     * Maps server codes to message resources; for example, 1212 gives wakeup_password_error. 12121
     * and every unlisted code share the timeout text.
     */
    public final int getErrorStringRes(int res) {
        switch (res) {
            case 1209:
                return R.string.wakeup_not_alive;
            case 1211:
                return R.string.wakeup_password_empty;
            case 1212:
                return R.string.wakeup_password_error;
            case 1205:
                return R.string.wakeup_service_fail;
            case 12121:
                return R.string.wakeup_timeout;
            default:
                return R.string.wakeup_timeout;
        }
    }

    /**
     * Uses plug channel socketIndex and is guarded by animating, like the wake-up path. With
     * turnOnMode 0 a single switch-on request is sent; otherwise the chain switches off, checks
     * the result, waits STATUS_CHECK_INTERVAL seconds and switches on again.
     */
    public final void startTurnOnFlow() {
        if (!animating) {
            startTurnOnAnimation();
            Flowable<String> ob;
            if (turnOnMode == 0) {
                ob = SmartPlugApi.setPlugStatus(plugId, 1, socketIndex);
            } else {
                // Socket is on: switch it off, wait, then switch it back on
                ob = SmartPlugApi
                        .setPlugStatus(plugId, 0, socketIndex)
                        .map(HostTurnOnFragment::parseHostStatus)
                        .flatMap(this::createStatusObservable);
            }
            // Only the final switch result is inspected. 0 leaves polling to confirm the host came
            // up; anything else, or any error, shows the generic failure.
            turnOnDisposable = ob.map(HostTurnOnFragment::parseTurnOnResult)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            res -> onWakeupResult(res),
                            e -> onWakeupError(e)
                    );
        }
    }

    public static Integer parseTurnOnResult(String response) throws Exception {
        return new JSONObject(response).getInt(RESULT_KEY);
    }

    public final void onWakeupResult(Integer res) throws Exception {
        if (0 != res) {
            showTurnOnFailure();
        }
    }

    /**
     * Shared failure message for plug and cloud-desktop attempts.
     */
    public final void showTurnOnFailure() {
        showFailureReason(getString(R.string.turnon_message_fail));
    }

    public final void onWakeupError(Throwable e) throws Exception {
        showTurnOnFailure();
    }

    /**
     * Sends the emitted value as the new plug state; from createStatusObservable that value is 1,
     * the same state startTurnOnFlow sends for a direct switch-on.
     */
    public final Publisher<String> createWakeupObservable(Integer res) throws Exception {
        return SmartPlugApi.setPlugStatus(plugId, res, socketIndex);
    }

    public static Integer parseHostStatus(String response) throws Exception {
        return new JSONObject(response).getInt(RESULT_KEY);
    }

    /**
     * Example: if the switch-off returns result 0, then after 10 s Flowable.just(1) feeds
     * createWakeupObservable and the channel is set to 1. A non-zero switch-off result skips the
     * second request and errors with SET_SOCKET_ERROR.
     */
    public final Flowable<String> createStatusObservable(int res) {
        if (res == 0) {
            return Flowable.just(1)
                    .delay(STATUS_CHECK_INTERVAL, TimeUnit.SECONDS)
                    .flatMap(this::createWakeupObservable);
        }
        return Flowable.create(emitter -> {
            emitter.onError(new Throwable(SET_SOCKET_ERROR));
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Marks the attempt as running and hides the tip. The button shrinks to 90% around its centre
     * over 100 ms, then grows back over 100 ms, and the wave restarts 120 ms after the shrink
     * ends.
     */
    public final void startTurnOnAnimation() {
        animating = true;
        turnOnTipsText.setVisibility(View.GONE);
        if (waveView.isWaveRunning()) {
            waveView.stopWaveView();
        }
        Animation a = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        a.setDuration(100);
        a.setAnimationListener(new AnimationListenerAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation a2 = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                a2.setDuration(100);
                turnOnButton.startAnimation(a2);
                handler.postDelayed(waveView::startWaveView, 120);
            }
        });

        turnOnButton.startAnimation(a);
        // Schedules the first poll; each later poll is scheduled by checkDeviceStatus itself.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_POLL_STATUS, 2000);
        }
    }

    /**
     * Ends an attempt: clears the guard, resets the poll count for the next attempt and cancels
     * any pending poll, so no stale check fires after a failure or destruction.
     */
    public final void stopTurnOnAnimation() {
        animating = false;
        turnOnTipsText.setVisibility(View.GONE);
        retryCount = 0;
        waveView.stopWaveView();
        if (handler != null) {
            handler.removeMessages(MSG_POLL_STATUS);
        }
    }

    /**
     * Loads the plug channel state for this host. It stops silently, leaving socketReady false,
     * when no plug is aliased to the host, the plug is missing or offline, or isUnsupportedDevice
     * returns false.
     */
    public final void startStatusCheck() {
        socketReady = false;
        // This local remoteId comes from getRemoteId2 and shadows the field; it is the key for the
        // alias map and the channel lookup.
        String remoteId = DeviceInfoUtils.getRemoteId2(device);
        plugId = DeviceCache.getAliasMap().get(remoteId);
        if (TextUtils.isEmpty(plugId)) {
            return;
        }
        final SmartPlug plug = DeviceCache.getSmartPlugById(plugId);
        final String plugModel = SmartPlugApi.getPlugModel(plug);
        if (plug == null || !plug.isOnline()) {
            return;
        }
        if (!SmartPlugJsonParser.isUnsupportedDevice(device)) {
            return;
        }
        SmartPlugApi.clearCurrentSn();
        LoadingView.showLoadingView(rootView);
        // Hides the loading overlay after 5 s even if the status request has not answered.
        handler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 5000);
        statusDisposable = SmartPlugApi.requestPlugStatus(plugId)
                .map(res -> parseSocketStatus(plugModel, remoteId, res))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(res -> onStatusLoaded(plugModel, res),
                        this::onStatusError);
    }

    /**
     * Sets socketIndex as a side effect before reading response[socketIndex].status, so the index
     * and status come from the same lookup. An index past the array end throws and goes to
     * onStatusError.
     */
    public final Integer parseSocketStatus(String plugModel, String remoteId, String res) throws Exception {
        socketIndex = SmartPlugApi.getChannelIndex(plugModel, plugId, remoteId);
        JSONObject json = new JSONObject(res);
        return json.getJSONArray("response").getJSONObject(socketIndex).getInt(STATUS_KEY);
    }

    /**
     * Stores the channel status, marks the plug ready and fills the tips; the P1 family template
     * names the model and channel twice.
     */
    public final void onStatusLoaded(String plugModel, Integer res) throws Exception {
        turnOnMode = res;
        socketReady = true;
        LoadingView.hideLoadingView(rootView);
        showSocketTips = turnOnMode == 1;
        smartSocketTipsView.setVisibility(showSocketTips ? View.VISIBLE : View.GONE);
        // Channel numbers shown to the user start at 1
        int plugNum = socketIndex + 1;
        // For example, socketIndex 2 is shown as channel 3 in both power strip lines.
        if (SmartPlugApi.isP1Family(plugModel)) {
            socketTipsText.setText(String.format(getString(R.string.power_strip_host_tip_one), plugModel, plugNum, plugModel, plugNum));
            socketTipsTextTwo.setText(String.format(getString(R.string.power_strip_host_tip_two), plugNum));
        } else {
            socketTipsText.setText(String.format(getString(R.string.smart_socket_turn_on_tips), plugModel));
            socketTipsTextTwo.setText(getString(R.string.smart_socket_shutdown_tips));
        }
    }

    /**
     * On failure socketReady stays false, so clicks treat the host as having no usable plug.
     */
    public final void onStatusError(Throwable err) throws Exception {
        LoadingView.hideLoadingView(rootView);
    }

    /**
     * One poll, run by MSG_POLL_STATUS. It reads the device from DeviceCache, which
     * loadDeviceDetail updates. Online means success, and a device no longer in the cache means
     * failure. Otherwise it reschedules itself every 2 s: poll n runs about 2n s after the start,
     * polls 10, 20 … 60 also force a server refresh, and poll 70 gives the timeout.
     */
    public final void checkDeviceStatus() {
        retryCount++;
        RemoteDevice refreshed = DeviceCache.findRemoteDevice(device.getRemoteId());
        if (DeviceInfoUtils.isStatusOnline(refreshed)) {
            showTurnOnSuccess();
            return;
        }
        if (refreshed == null) {
            showTurnOnFailure();
            return;
        }
        if (retryCount < MAX_RETRY_COUNT) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_POLL_STATUS, 2000);
            }
            // Refresh the device details from the server every few polls
            if (retryCount % STATUS_CHECK_INTERVAL == 0) {
                loadDeviceDetail(remoteId, true);
            }
        } else {
            showTimeoutFailure();
        }
    }

    public final void showTimeoutFailure() {
        showFailureReason(getString(R.string.wakeup_timeout));
    }

    /**
     * Failure paths end here. Stopping the attempt first clears the guard and pending polls. The
     * reason is then wrapped in the turn_on_reason template, and the fail view fades and scales in
     * over 500 ms, hiding the button as it starts.
     */
    public final void showFailureReason(String reason) {
        stopTurnOnAnimation();
        failReasonText.setText(getString(R.string.turn_on_reason, reason));
        failView.setVisibility(View.VISIBLE);
        smartSocketTipsView.setVisibility(View.GONE);
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet as = new AnimationSet(true);
        as.setDuration(500);
        as.addAnimation(sa);
        as.addAnimation(aa);
        as.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                waveView.stopWaveView();
                turnOnButton.setVisibility(View.GONE);
            }
        });
        failView.startAnimation(as);
    }

    /**
     * Success does not call stopTurnOnAnimation; polling ends because checkDeviceStatus returns
     * without scheduling another poll.
     */
    public final void showTurnOnSuccess() {
        successView.setVisibility(View.VISIBLE);
        smartSocketTipsView.setVisibility(View.GONE);
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet as = new AnimationSet(true);
        as.setDuration(500);
        as.addAnimation(sa);
        as.addAnimation(aa);
        as.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                waveView.stopWaveView();
                turnOnButton.setVisibility(View.GONE);
            }
        });
        successView.startAnimation(as);
    }

    /**
     * Skips when there is no device, or when it is already refreshed and the caller did not force
     * a reload; polls pass true to force one. The new device replaces the field in doOnNext, and
     * the cache is then updated so the next poll sees it.
     */
    public final void loadDeviceDetail(final String remoteId, boolean needRefresh) {
        if (device == null || (device.isRefreshDevice() && !needRefresh)) {
            return;
        }
        deviceDisposable = LoginPresenter.fetchRemoteDevice(remoteId)
                .doOnNext(d -> setDevice(d))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        DeviceCache::updateRemoteDevice,
                        e -> onDeviceDetailError(remoteId, e)
                );
    }

    public final void setDevice(RemoteDevice d) throws Exception {
        this.device = d;
    }

    /**
     * An ApiException whose body carries code 150626306 opens the logout dialog for this host;
     * every error is logged.
     */
    public final void onDeviceDetailError(String remoteId, Throwable e) throws Exception {
        if ((e instanceof ApiException) && JsonRequests.getIntField(((ApiException) e).getErrorMsg(), "code") == 150626306) {
            showDeviceNotExist(remoteId);
        }
        AppLog.info(AppLog.tag, "refreshDeviceDetail  fail " + e.getMessage());
    }

    public void showDeviceNotExist(final String remoteId) {
        StartupFlowHelper.showLogoutDialog(remoteId, getMainActivity());
    }

    /**
     * Acts only when the lookup found no device: a dialog explains this, and its confirm leaves
     * the screen through onNotFoundConfirm.
     */
    public final void checkNotFindDevice(Bundle bundle, RemoteDevice device) {
        if (device != null) {
            return;
        }
        ConfirmDialog3 dialog = new ConfirmDialog3(getActivity());
        dialog.setTitleText(getActivity().getString(R.string.g_dialog_title));
        dialog.setMessageText(getActivity().getString(R.string.not_find_current_device));
        dialog.setButton(-1, getActivity().getString(R.string.Confirm),
                (di, which) -> onNotFoundConfirm(bundle, di, which));
        dialog.show();
    }

    /**
     * The Handler runs on the main looper, so polls and overlay changes touch views on the UI
     * thread. The arguments must contain KEY_REMOTE_ID, and a device missing from the cache is
     * reported immediately by checkNotFindDevice.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DISMISS_LOADING:
                        LoadingView.hideLoadingView(rootView);
                        return;
                    case MSG_POLL_STATUS:
                        checkDeviceStatus();
                        return;
                }
            }
        };
        activity = getActivity();

        remoteId = getArguments().getString("KEY_REMOTE_ID");
        device = DeviceCache.findRemoteDevice(remoteId);

        checkNotFindDevice(getArguments(), device);
    }

    /**
     * The root view is kept across view recreation, so initViews and its requests run only once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.host_turnon_ui, container,
                    false);
            initViews();
        }
        return rootView;
    }

    /**
     * A newer bundle replaces the device only when the cache holds it with a non-empty id;
     * otherwise the not-found dialog is shown.
     */
    @Override
    public void onLoadData(Bundle bundle) {
        super.onLoadData(bundle);
        if (bundle != null) {
            String remoteId = bundle.getString("KEY_REMOTE_ID");
            RemoteDevice rd = DeviceCache.findRemoteDevice(remoteId);
            if (rd != null && !TextUtils.isEmpty(DeviceInfoUtils.getRemoteId2(rd))) {
                device = rd;
                loadDeviceDetail(remoteId, false);
                titleText.setText(DeviceInfoUtils.getRemoteName(device));
            }

            checkNotFindDevice(bundle, rd);
        }

    }

    /**
     * The title is refreshed on every resume because loadDeviceDetail may have replaced the
     * device.
     */
    @Override
    public void onResume() {
        titleText.setText(DeviceInfoUtils.getRemoteName(device));
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (guide != null) {
            guide.dismiss();
        }
    }

    /**
     * Stops polling, drops the pending overlay message and disposes every stored subscription, so
     * their callbacks stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTurnOnAnimation();
        if (handler != null) {
            handler.removeMessages(MSG_DISMISS_LOADING);
        }
        RxUtils.disposeAll(statusDisposable, turnOnDisposable, deviceDisposable, passwordDisposable, tipDisposable);
        if (guide != null) {
            guide.dismiss();
        }
    }

    /**
     * Handles only the positive click of dialog 1000, and the link depends on
     * SessionState.isOverseas. Other dialogs and buttons go to the base class. A handled 1000
     * click returns true even when exitDialogType is not 1.
     */
    @Override
    public boolean onDialogClick(int dialogId, int clickedId, Bundle bundle) {
        if (1000 == dialogId && -1 == clickedId) {
            if (exitDialogType == 1) {
                if (SessionState.isOverseas()) {
                    LinkOpener.openInBrowser("http://shortlink.example/ZrGrGb", getActivity());
                } else {
                    LinkOpener.openInBrowser("http://shortlink.example/ZXdWrs", getActivity());
                }
            }
        } else {
            return super.onDialogClick(dialogId, clickedId, bundle);
        }
        return true;
    }

    /**
     * Leaves through backFragment(3), stops the wave and always consumes the event.
     */
    @Override
    public boolean onBackPressed() {
        backFragment(3);
        if (waveView != null) {
            waveView.stopWaveView();
        }
        return true;
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    /**
     * Routes clicks by view id. Every branch reaches the final tracking call except the early
     * return, which tracks the click before returning.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.host_turnon_btn) {
            // Cloud desktops skip the plug and wake-up logic. A START operation is sent; once it
            // is sent, the animation and polling begin, and a send failure shows the generic
            // failure.
            if (DeviceInfoUtils.isCloudDesktop(device)) {
                if (animating) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                CloudDesktopUtils.getInstance().operateCloudDesktop(getActivity(), remoteId, "START", new CloudDesktopListenerWrapper() {
                    @Override
                    public void onOperateSendSuccess() {
                        startTurnOnAnimation();
                    }

                    @Override
                    public void onOperateSendFailed() {
                        showTurnOnFailure();
                    }
                });
            } else {
                onTurnOnClicked(DeviceInfoUtils.hasWakeUpInfo(device));
            }
            AnalyticsHelper.recordKeyValue("设备列表_主机", "主机_远程开机");
        } else if (viewId == R.id.g_headtitle_right_rl) {
            // Opens the KVM or host detail screen for the same remote id.
            Bundle bundle = new Bundle();
            bundle.putString("KEY_REMOTE_ID", device.getRemoteId());
            if (DeviceInfoUtils.isKvmDevice(device)) {
                startFragment(KvmDetailFragment.class, bundle);
            } else {
                startFragment(HostDetailFragment.class, bundle);
            }

        } else if (viewId == R.id.start_control) {
            backFragment(3);
        } else if (viewId == R.id.turnon_fail_confirm) {
            // Dismissing the failure restores the button, the tip and, if the channel was on, the
            // socket tips, ready for another attempt.
            failView.setVisibility(View.GONE);
            turnOnTipsText.setVisibility(View.VISIBLE);
            turnOnButton.setVisibility(View.VISIBLE);
            smartSocketTipsView.setVisibility(showSocketTips ? View.VISIBLE : View.GONE);
        } else if (viewId == R.id.ll_update_service) {
            // The tracking parameters are added both to the built link and as an order trace.
            String link = "source=向日葵控制端APP&medium=设备列表&content=绑定设备数受限";
            FeatureGate.openLink(SLCC.addOrderTrace(
                    FeatureGate.buildLink("https://shortlink.example/bWtaaa", link),
                    link), this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Fetches the per-host tip once from initViews; errors are only logged.
     */
    public final void getNoPasswordTip() {
        tipDisposable = ServiceDocDialogs.fetchRemoteTip(remoteId, "", getActivity())
                .subscribe(
                        this::showNoPasswordTip,
                        HostTurnOnFragment::logNoPasswordTipError
                );
    }

    public final void showNoPasswordTip(RemoteTipData data) throws Exception {
        // A null result or an empty tip leaves the hint layout hidden.
        if (data == null) return;
        String tip = data.getNeed_psw_tips();
        if (!TextUtils.isEmpty(tip)) {
            noPwdHintLayout.setVisibility(View.VISIBLE);
            noPwdHintText.setText(tip);
        }
    }

    public static void logNoPasswordTipError(Throwable e) throws Exception {
        if (e != null) {
            AppLog.error(AppLog.tag, "getNoPasswordTip: err" + e.getMessage());
        }
    }

    /**
     * Reads the password, hides the keyboard and starts turnOn before closing the dialog; an empty
     * field is sent as an empty string.
     */
    @SensorsDataInstrumented
    public final void onPasswordConfirm(View v) {
        EditText editText = (EditText) subTurnOnView.findViewById(R.id.txt_host_turnon_password);
        String password = String.valueOf(editText.getText());
        hideSoftInput();
        turnOn(password);
        turnOnDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Cancelling closes the dialog without sending any request.
     */
    @SensorsDataInstrumented
    public final void onPasswordCancel(View v) {
        hideSoftInput();
        turnOnDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Leaves the screen and records the click with the shortcut system value taken from the
     * bundle.
     */
    @SensorsDataInstrumented
    public final void onNotFoundConfirm(Bundle data, DialogInterface dialog, int which) {
        onBackPressed();
        AnalyticsHelper.recordEventWithParams("主机快捷方式", "点击快捷方式_未找到硬件_确认", data.getString("KEY_SHORTCUT_SYSTEM"));

        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}

/*
 * Shows a screen projection to a remote client and its running time, working with the
 * ScreenMirrorManager singleton, which supplies the JNI client, the connection timestamp and the
 * listener callbacks. When opened with a scanned address, it shows a loading view, obtains
 * projection permission, gets a remote address from screenProjectionUtils and sends a GET to it.
 * The cast view appears only when the manager calls onItemPluginConnectedListener. When opened
 * without an address, it shows an existing cast straight away. In both cases a java.util.Timer
 * ticks each second on a background thread and posts to a main-looper Handler, which shows elapsed
 * seconds or disconnects past two hours.
 */
package com.brivatia.sunlogin.ui.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.interfaces.OnScreenMirrorListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.util.BrandSupportUtils;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.MacUtils;
import com.brivatia.sunlogin.util.PhoneInfo;
import com.brivatia.sunlogin.util.ScreenProjectionUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class CastingScreen extends FragmentUI implements View.OnClickListener, OnScreenMirrorListener {
    /**
     * Argument keys: a non-empty CAST_SCREEN value starts a new cast, while an absent or empty one
     * means an already connected cast is being shown.
     */
    public static final String CAST_SCREEN = "cast_screen";
    public static final String BACK_CAST_SCREEN = "back_cast_screen";
    public static final String SESSION = "session";
    private static final String TAG = "CastingScreen";
    /**
     * Message code for the once-per-second tick; TWO_HOUR is 7200 seconds and bounds the elapsed
     * time that is displayed.
     */
    private static final int MSH_REMAIN = 10;
    private static final int TWO_HOUR = 2 * 60 * 60;
    private RemoteClientJNI mJNI;
    private Main mActivity;
    private View mView;
    private View castView;
    private View loadingView;
    private String miteBexLocal;
    private Disposable disposable;
    private TextView time_cast;
    private int remainTime;
    private Timer timer;
    private TimerTask timerTask;
    private String screenRemoteAddr;
    private ScreenProjectionUtils screenProjectionUtils;
    private String remoteAddr;
    private boolean isNeedRelease;
    /**
     * isSchedule records whether the current timerTask has been scheduled, since a TimerTask may
     * be scheduled only once. isNeedRelease decides whether going back also removes an extra
     * fragment from the stack.
     */
    private boolean isSchedule;
    private boolean isFromScanUI;
    private String session;
    /**
     * Bound to the main looper so the text view is only touched on the UI thread, even though
     * ticks come from the Timer thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSH_REMAIN) {
                // Elapsed seconds from 0 to 7200 inclusive are shown. At 7201, or at a negative
                // value when the clock is behind connectedRemoteTimer, the plugin at the manager's
                // connectedIndex is disconnected instead.
                if (remainTime >= 0 && remainTime <= TWO_HOUR) {
                    time_cast.setText(DateUtils.changeSecondsToString(remainTime));
                } else {
                    screenProjectionUtils.disconnectedPlugin("", ScreenMirrorManager.getInstance().connectedIndex, mJNI);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            screenRemoteAddr = bundle.getString(CAST_SCREEN);
            isNeedRelease = bundle.getBoolean(BACK_CAST_SCREEN);
            isFromScanUI = bundle.getBoolean("TabMoreScanUI");
            session = bundle.getString(SESSION);
            miteBexLocal = bundle.getString("mitebex_local");
        }
        // The host activity is cast to Main, so this fragment has to be attached to a Main
        // activity.
        mActivity = (Main) getActivity();
        mJNI = ScreenMirrorManager.getInstance().getRemoteClientJNI(getActivity());
        screenProjectionUtils = ScreenMirrorManager.getInstance().getScreenProjectionUtils();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView survives onDestroyView, so a returning fragment takes the else branch. There the
        // Timer that onDestroyView cancelled and the listener it removed are both recreated, and
        // ticks restart from a freshly computed elapsed time if they were running before.
        if (mView == null) {
            mView = inflater.inflate(R.layout.cast_screen_ui, null);
            initView();
        } else {
            ScreenMirrorManager.getInstance().addScreenMirrorListener(this);
            createTimer();
            if (isSchedule) {
                remainTime = (int) (System.currentTimeMillis() / 1000 - ScreenMirrorManager.getInstance().connectedRemoteTimer / 1000);
                timer.schedule(timerTask, 0, 1000);
            }
        }
        return mView;
    }


    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.screen_projection);
        castView = mView.findViewById(R.id.casting_view);
        loadingView = mView.findViewById(R.id.loading_view);
        time_cast = (TextView) mView.findViewById(R.id.time_cast);
        ScreenMirrorManager.getInstance().addScreenMirrorListener(this);
        mView.findViewById(R.id.stop_cast).setOnClickListener(this);

        createTimer();

        // A scanned address means a new cast, so the elapsed-time timer waits for the connect
        // callback; otherwise the existing cast is shown and timing starts at once.
        if (!TextUtils.isEmpty(screenRemoteAddr)) {
            switchLoading(true);
            ScreenMirrorManager.getInstance().initScreenProjectionListener(getActivity());
            prepareInviteFriend();
            isSchedule = false;
        } else {
            if (!isSchedule) {
                switchLoading(false);
                // Elapsed time is wall-clock seconds since connection: with now at 5,000,000 ms
                // and connectedRemoteTimer at 4,400,000 ms this gives 5000 − 4400 = 600 s.
                remainTime = (int) (System.currentTimeMillis() / 1000 - ScreenMirrorManager.getInstance().connectedRemoteTimer / 1000);
                timer.schedule(timerTask, 0, 1000);
                isSchedule = true;
            }
        }
    }

    private void createTimer() {
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts MSH_REMAIN to mHandler and
        // then advances remainTime by one second.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain(mHandler);
                msg.what = MSH_REMAIN;
                msg.arg1 = remainTime;
                msg.sendToTarget();
                remainTime++;
            }
        };
    }

    private void prepareInviteFriend() {
        // If projection permission is already held, the request goes out at once; otherwise the
        // system prompt is shown and the flow resumes in onActivityResult.
        if (mJNI.hasMediaProjection()) {
            ScreenMirrorManager.getInstance().isRequestPermission = true;
            request();
        } else {
            ScreenMirrorManager.getInstance().requestMediaProjection(getActivity());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ScreenMirrorManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK hands the granted projection data to the JNI client and
        // continues with request(). Any other code or result counts as refusal, clears
        // isNeedRelease so going back removes nothing else, and leaves the screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mJNI.setResultData(ScreenMirrorManager.getInstance().getResultIntent(), ScreenMirrorManager.getInstance().getResultCode(), ScreenMirrorManager.getInstance().getMediaProjectionManager());
            ScreenMirrorManager.getInstance().isRequestPermission = true;
            request();
        } else {
            ScreenMirrorManager.getInstance().isRequestPermission = false;
            isNeedRelease = false;
            backFragment();
        }
    }

    private void request() {
        // Device details are bundled into a ClientInfoBean that prepareGetMiteBex receives
        // together with the scanned address.
        String phoneName = PhoneInfo.getPhoneInfo();
        String macAddress = MacUtils.getRandomMacAddress(mActivity);
        String cpuName = PhoneInfo.getCpuName();
        String totalMemSize = PhoneInfo.getTotalMemory(mActivity);
        String version = PhoneInfo.getAppVersion(mActivity);
        String sdkVersion = PhoneInfo.getOSVersion();
        String languages = LanguageUtils.getLang();
        ClientInfoBean info = new ClientInfoBean(phoneName, macAddress, cpuName, totalMemSize, version, sdkVersion, languages);
        // The callback's remote address is kept for onItemPluginConnectedListener. session and
        // mitebex_local are sent only when non-empty.
        screenProjectionUtils.prepareGetMiteBex(mJNI, screenRemoteAddr, remoteAddr -> {
            this.remoteAddr = remoteAddr;
            {
                OKHttpRequestUtils.clearCookie();
                OkHttpClient.Builder builder = OKHttpRequestUtils.buildOKHttpClientBuild();
                Map<String, String> requestMap = new HashMap<>();
                if (!TextUtils.isEmpty(session)) {
                    requestMap.put(SESSION, session);
                }
                if (!TextUtils.isEmpty(miteBexLocal)) {
                    requestMap.put("mitebex_local", miteBexLocal);
                }
                // The response body must be JSON with an errorcode string; a parse error or
                // missing key goes to the error callback, which shows the generic failure dialog.
                disposable = OKHttpRequestUtils.doRealRequest(OKHttpRequestUtils.buildGetOKHttpRequest(remoteAddr, requestMap), builder)
                        .map(body -> new JSONObject(body).getString("errorcode"))
                        .compose(Subscribe.switchSchedulers()).subscribe(s -> {
                    LogUtil.i(TAG, "result:" + s);
                    // The request listener is removed on every outcome, in this branch and in the
                    // error callback alike.
                    screenProjectionUtils.removeOnRequestListener();
                    // Only "0" counts as success, and it just logs; the loading view stays until
                    // onItemPluginConnectedListener runs. "-1" and "-2" each show their own
                    // message, and an empty or any other code shows the generic failure.
                    if (TextUtils.isEmpty(s)) {
                        handleFail(getString(R.string.screen_projection_fail));
                    } else if (!TextUtils.isEmpty(s) && s.equals("0")) {
                        LogUtil.i(TAG, "success:" + s);
                    } else if (!TextUtils.isEmpty(s) && s.equals("-1")) {
                        handleFail(getString(R.string.client_no_support_screen_projection));
                    } else if (!TextUtils.isEmpty(s) && s.equals("-2")) {
                        handleFail(getString(R.string.qr_time_out));
                    } else {
                        handleFail(getString(R.string.screen_projection_fail));
                    }
                }, throwable -> {
                    handleFail(getString(R.string.screen_projection_fail));
                    screenProjectionUtils.removeOnRequestListener();
                });
            }
        }, info);
    }

    @Override
    public void onItemPluginConnectedListener() {
        // Only non-empty values overwrite the manager's stored address, mitebex_local and session.
        if (!TextUtils.isEmpty(remoteAddr)) {
            ScreenMirrorManager.getInstance().remoteAddress = remoteAddr;
        }
        if (!TextUtils.isEmpty(miteBexLocal)) {
            ScreenMirrorManager.getInstance().mMiteBexLocal = miteBexLocal;
        }
        if (!TextUtils.isEmpty(session)) {
            ScreenMirrorManager.getInstance().mSession = session;
        }
        // With no remote address, as when this screen opened on an existing cast and request()
        // never ran, nothing further changes here.
        if (!TextUtils.isEmpty(remoteAddr)) {
            remainTime = (int) (System.currentTimeMillis() / 1000 - ScreenMirrorManager.getInstance().connectedRemoteTimer / 1000);
            // The guard keeps the same TimerTask from being scheduled twice, which Timer rejects
            // with IllegalStateException, and skips scheduling once onDestroyView has nulled the
            // timer.
            if (timer != null && timerTask != null && !isSchedule) {
                timer.schedule(timerTask, 0, 1000);
                isSchedule = true;
            }
            switchLoading(false);
            isNeedRelease = true;
        }
    }

    /**
     * Every failure uses dialog id 1002, whose click handling below returns to the previous
     * fragment.
     */
    private void handleFail(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", message);
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.confirm));
        showDialog(1002, bundle);
    }

    @Override
    protected boolean onDialogClick(int id, int buttonId, Bundle bundle) {
        // Any button on dialog 1002 closes this screen; other ids get the default handling.
        if (id == 1002) {
            backFragment();
            return true;
        }
        return super.onDialogClick(id, buttonId, bundle);
    }

    @Override
    public boolean onBackPressed() {
        // After a cast has connected here, one more fragment is removed unless the screen came
        // from the scan UI or the stack holds fewer than three. For example, with four fragments
        // removeUI(2) runs before backFragment.
        if (isNeedRelease && !isFromScanUI && getStackFragmentCount() >= 3) {
            removeUI(getStackFragmentCount() - 2);
        }
        backFragment();
        // Always reports the back press as handled.
        return true;
    }


    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    /**
     * The casting view and the loading view are never visible at the same time.
     */
    private void switchLoading(boolean isLoading) {
        castView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stop_cast) {
            StatisticUtil.onEvent(getActivity(), "_mobile_mirror_disconnected");
            // For devices matched by this BrandSupportUtils check, the manager's
            // isRequestPermission flag is also reset.
            if (BrandSupportUtils.isXiaomi12Series()) {
                ScreenMirrorManager.getInstance().isRequestPermission = false;
            }
            // The listener is removed before disconnecting, so this fragment stops receiving the
            // manager's callbacks, and the onBackPressed call below does the navigation.
            ScreenMirrorManager.getInstance().removeScreenMirrorListener(this);
            ScreenMirrorManager.getInstance().disConnectedScreenProjection(getActivity());
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onItemPluginDisconnectedListener() {
        // The shared address, mitebex_local and session are emptied and isNeedRelease is cleared,
        // so leaving removes only this fragment.
        ScreenMirrorManager.getInstance().remoteAddress = "";
        ScreenMirrorManager.getInstance().mMiteBexLocal = "";
        ScreenMirrorManager.getInstance().mSession = "";
        isNeedRelease = false;
        onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled and nulled, the pending request disposed and both listeners
        // removed. mView is kept, which is why onCreateView rebuilds the timer and registers again
        // on return.
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (screenProjectionUtils != null) {
            screenProjectionUtils.removeOnRequestListener();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        ScreenMirrorManager.getInstance().removeScreenMirrorListener(this);
    }


    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass; cleanup is done in onDestroyView.
        super.onDestroy();
    }
}

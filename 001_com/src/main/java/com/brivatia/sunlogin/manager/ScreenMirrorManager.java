/*
 * Coordinates one screen-projection session between a native remote client and the app.
 * initScreenProjectionListener registers for plugin connect and disconnect events, and those
 * events drive shared state (isScreenProjection, connectedIndex, the start time, wake and Wi-Fi
 * locks) and callbacks to registered OnScreenMirrorListener objects. A connect logs the start,
 * schedules an automatic stop on a main-thread handler, notifies listeners and takes power locks.
 * A disconnect shows a confirm dialog whose button ends the session. The lazily built native
 * client calls startService and stopService, which run MediaProjectionAndKeepAliveService until
 * releaseMirrorService sets releaseInfo.
 */
package com.brivatia.sunlogin.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.nohttp.rxjava.DefaultSuccessConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.callback.OnPluginStatusListener;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.interfaces.DisplayInfoImp;
import com.brivatia.sunlogin.interfaces.IServicePrepareConnect;
import com.brivatia.sunlogin.interfaces.OnScreenMirrorListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.service.MediaProjectionAndKeepAliveService;
import com.brivatia.sunlogin.util.BrandSupportUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.MiteBexDataUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ScreenProjectionUtils;
import com.brivatia.sunlogin.util.ServiceUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ThreadPoolManage;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;
import com.brivatia.sunlogin.websocket.WebSocketUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class ScreenMirrorManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ScreenMirrorManager instance = null;

    private RemoteClientJNI mJNI;
    /**
     * Request code passed to startActivityForResult; handleActivityResult ignores results that
     * carry any other code.
     */
    public static final int REQUEST_CODE = 1;
    private int mResultCode = 0;
    private Intent mResultIntent = null;
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
    /**
     * mMPManager is set only after a RESULT_OK result, while mMediaProjectionManager is set by
     * every requestMediaProjection call; handleActivityResult copies the second into the first.
     */
    private MediaProjectionManager mMPManager;
    private MediaProjectionManager mMediaProjectionManager;
    private ScreenProjectionUtils mScreenProjectionUtils;
    private boolean isInitMiteBex;
    public boolean isScreenProjection;
    public boolean isRequestPermission;
    public int connectedIndex;
    public long connectedRemoteTimer;
    public String remoteAddress;
    public String mMiteBexLocal;
    public String mSession;
    /**
     * When true, the native start and stop capture callbacks do nothing; releaseMirrorService sets
     * it and initScreenProjectionListener clears it.
     */
    private boolean releaseInfo;
    private ConfirmDialog screenDisconnectedDialog;
    /**
     * Keeps disconnected dialogs from stacking; the confirm button or a new plugin connect clears
     * it.
     */
    private boolean isShowScreenDisconnectedDialog;
    private static final String TAG = "ScreenMirrorManager";
    private static final int WHAT_STATE_STOP_SCREEN = 12;
    private List<OnScreenMirrorListener> mirrorListeners;
    /**
     * True while a listener loop runs; add and remove calls made during that loop are parked in
     * the two fields below instead of changing the list, which would make the for-each iterator
     * throw ConcurrentModificationException.
     */
    private final AtomicBoolean isModifyIterator = new AtomicBoolean(false);
    private OnScreenMirrorListener addOnScreenMirrorListener;
    private OnScreenMirrorListener removeOnScreenMirrorListener;
    /**
     * Kept so releaseMirrorService can dispose in-flight requests; each new request overwrites the
     * field, so only the latest one is disposed.
     */
    private Disposable sendLog;
    private Disposable stopMirror;
    /**
     * Bound to the main looper so the delayed auto-stop message runs disConnectedScreenProjection
     * on the UI thread, with the context from ContextHolder.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_STATE_STOP_SCREEN) {
                disConnectedScreenProjection(ContextHolder.getContext());
            }
        }
    };


    private ScreenMirrorManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static ScreenMirrorManager getInstance() {
        if (instance == null) {
            synchronized (ScreenMirrorManager.class) {
                if (instance == null) {
                    instance = new ScreenMirrorManager();
                }
            }
        }
        return instance;
    }

    public void initScreenProjectionListener(final Context context) {
        // MediaProjection exists only from Lollipop on, so on older systems no listener is
        // registered and isInitMiteBex stays false.
        if (BuildConfig.hasLollipop()) {
            isInitMiteBex = true;
            // Re-enables the native capture callbacks in case releaseMirrorService turned them off
            // earlier.
            releaseInfo = false;
            // Builds the native client on first use; plugin events then arrive through the two
            // callbacks below.
            getScreenProjectionUtils().getConnectedStatus(getRemoteClientJNI(context), new OnPluginStatusListener() {
                @Override
                public void onPluginConnected(int code) {
                    LogUtil.i(TAG, "onPluginConnected>>>>" + code);
                    pluginConnect(context, code);
                }

                @Override
                public void onPluginDisconnected(int connectedCode) {
                    LogUtil.i(TAG, "onPluginDisconnected");
                    pluginDisConnect(context);
                }

            });
        }
    }

    private void pluginConnect(Context context, int code) {
        // A new connection dismisses any disconnected dialog still open from the previous session.
        if (isShowScreenDisconnectedDialog) {
            isShowScreenDisconnectedDialog = false;
            if (screenDisconnectedDialog != null) {
                screenDisconnectedDialog.dismiss();
            }
        }
        // A connect while a session is still marked active ends the old one first without rotating
        // the code (isClose false); stopMirror also removes the old auto-stop message, so only one
        // stays pending.
        if (isScreenProjection) {
            stopMirror(context, false);
        }
        sendLog(getRemoteClientJNI(context).getMitebex(), "screen_start");
        // 两小时后自动停止投屏
        mHandler.sendEmptyMessageDelayed(WHAT_STATE_STOP_SCREEN, 7200000);
        isScreenProjection = true;
        connectedRemoteTimer = System.currentTimeMillis();
        // The plugin's connection code, passed later to disconnectedPlugin when the session is
        // torn down.
        connectedIndex = code;
        // The flags are set before listeners run, so they see isScreenProjection as true and the
        // new start time.
        onItemPluginConnectedListener(context);
    }

    private void pluginDisConnect(Context context) {
        sendLog(getRemoteClientJNI(context).getMitebex(), "screen_end");
        // The dialog appears only if a session was active; a disconnect with no session is only
        // logged.
        if (isScreenProjection) {
            showScreenMirrorDisconnectedDialog(context);
        }
    }

    protected void onItemPluginConnectedListener(Context context) {
        applyOnItemPluginConnectedListener();
        if (context != null) {
            requestWakeLock(context);
        }
    }

    /**
     * Parked changes are applied after the loop: a listener added during dispatch is added and
     * still gets this connect event, and a parked removal takes effect only after every listed
     * listener has been called.
     */
    private void applyOnItemPluginConnectedListener() {
        if (mirrorListeners != null && mirrorListeners.size() > 0) {
            isModifyIterator.set(true);
            for (OnScreenMirrorListener listener : mirrorListeners) {
                listener.onItemPluginConnectedListener();
            }
            isModifyIterator.set(false);
        }
        if (addOnScreenMirrorListener != null) {
            addScreenMirrorListener(addOnScreenMirrorListener);
            addOnScreenMirrorListener.onItemPluginConnectedListener();
            addOnScreenMirrorListener = null;
        }
        if (removeOnScreenMirrorListener != null) {
            removeScreenMirrorListener(removeOnScreenMirrorListener);
            removeOnScreenMirrorListener = null;
        }
    }

    private void sendLog(String miteBex, String action) {
        // The result and any error go to the default consumers; nothing here reacts to the
        // outcome.
        sendLog = RequestServerUtils.sendLog(miteBex, action, null, null, null, null)
                .compose(Subscribe.switchSchedulers())
                .subscribe(new DefaultSuccessConsumer<>(),
                        new DefaultErrorConsumer<>());
    }

    public ScreenProjectionUtils getScreenProjectionUtils() {
        if (mScreenProjectionUtils == null) {
            mScreenProjectionUtils = new ScreenProjectionUtils();
        }
        return mScreenProjectionUtils;
    }

    public RemoteClientJNI getRemoteClientJNI(Context context) {
        // Built only once; with a null context and no client yet this returns null, so callers
        // such as startCapture check for null.
        if (mJNI == null && context != null) {
            mJNI = new RemoteClientJNI(new DisplayInfoImp(ContextHolder.getContext()),
                    new IServicePrepareConnect() {
                        @Override
                        public void startCapture() {
                            // The native side asks for capture to start; after
                            // releaseMirrorService the request is ignored.
                            if (!releaseInfo) {
                                startService();
                            }
                        }

                        @Override
                        public void stopCapture() {
                            if (!releaseInfo) {
                                stopService();
                            }
                        }
                    },
                    getPath(), context);
            // User agent and client id are set only when the client is first built.
            mJNI.setUserAgent(PackageManagerUtils.getClientUserAgent());
            mJNI.setClientId(WebSocketUtils.getClientId());
        }
        return mJNI;
    }

    private void startService() {
        LogUtil.i(TAG, ">>>>> startService  >>>>>>>>");
        Intent intentService = new Intent(ContextHolder.getContext(), MediaProjectionAndKeepAliveService.class);
        // From Oreo on, the service is started with startForegroundService.
        if (BuildConfig.hasOreo()) {
            // On S and above, if the service is already running, capture is started directly
            // instead of starting the service again. Otherwise the foreground service starts only
            // when ServiceUtils reports the notification channel usable, and nothing starts when
            // it does not.
            if (BuildConfig.hasS() &&
                    UIUtils.isServiceRunning(MediaProjectionAndKeepAliveService.class.getName(), ContextHolder.getContext())) {
                startCapture();
            } else {
                if (ServiceUtils.isChannelCanUse(ContextHolder.getContext())) {
                    ContextHolder.getContext().startForegroundService(intentService);
                }
            }
        } else {
            // Before Oreo, capture is started directly here and the service is started with a
            // plain startService.
            startCapture();
            ContextHolder.getContext().startService(intentService);
        }
    }

    private void stopService() {
        LogUtil.i(TAG, ">>>>>stopMirror>>>>>>>>");
        Intent intentService = new Intent(ContextHolder.getContext(), MediaProjectionAndKeepAliveService.class);
        ContextHolder.getContext().stopService(intentService);
    }

    private String getPath() {
        // Fixed configuration path handed to the native client constructor.
        String path = "/data/local/tmp/orayremote.conf";
        try {
            File file = new File(path);
        } catch (Exception ex) {
            LogUtil.i(TAG, "createFileFail");
        }
        return path;
    }

    public Intent getResultIntent() {
        return mResultIntent;
    }

    public void setResultIntent(Intent resultIntent) {
        this.mResultIntent = resultIntent;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public boolean isInitMiteBex() {
        return isInitMiteBex;
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return mMPManager;
    }

    public void setMediaProjectionManager(MediaProjectionManager mMPManager) {
        this.mMPManager = mMPManager;
    }

    public void requestMediaProjection(final Activity activity) {
        // Kept so that handleActivityResult can store it once the user grants capture.
        mMediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mMediaProjectionManager != null) {
            try {
                // The user's answer arrives in the activity's onActivityResult with REQUEST_CODE
                // and is cached only if it is passed to handleActivityResult; a missing system
                // capture screen is only logged.
                activity.startActivityForResult(
                        mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
            } catch (ActivityNotFoundException ex) {
                LogUtil.i(TAG, "requestMediaProjection ActivityNotFoundException :" + ex.getLocalizedMessage());
            }
        }
    }

    public void addScreenMirrorListener(OnScreenMirrorListener screenMirrorListener) {
        if (mirrorListeners == null) {
            mirrorListeners = new ArrayList<>();
        }
        // During a dispatch loop the listener goes into a single parking slot, so a second add in
        // the same loop replaces the first.
        if (!isModifyIterator.get()) {
            mirrorListeners.add(screenMirrorListener);
        } else {
            addOnScreenMirrorListener = screenMirrorListener;
        }
    }

    public void removeScreenMirrorListener(OnScreenMirrorListener removeOnScreenMirrorListener) {
        // Null is ignored; if the list is absent or empty, nothing is removed and nothing is
        // parked.
        if (removeOnScreenMirrorListener == null) {
            return;
        }
        if (mirrorListeners != null && mirrorListeners.size() > 0) {
            if (!isModifyIterator.get()) {
                mirrorListeners.remove(removeOnScreenMirrorListener);
            } else {
                this.removeOnScreenMirrorListener = removeOnScreenMirrorListener;
            }
        }
    }

    public void clearScreenMirrorListener() {
        if (mirrorListeners != null) {
            mirrorListeners.clear();
        }
    }

    /**
     * 此方法写在缓存中
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK for this request code is cached; a denial or another request leaves the
        // earlier code and intent as they were.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResultCode(resultCode);
                setResultIntent(intent);
                // Copies the manager taken in requestMediaProjection, so that method must have run
                // on this instance first, or null is stored.
                setMediaProjectionManager(mMediaProjectionManager);
            }
        }
    }

    protected void requestWakeLock(Context context) {
        PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pManager != null) {
            // A new lock is built on each call; PARTIAL_WAKE_LOCK keeps the CPU running with the
            // screen off.
            mWakeLock = pManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        try {
            if (mWakeLock != null) {
                // Not reference counted, so the single release in releaseWakeLock frees it however
                // often it was acquired.
                mWakeLock.setReferenceCounted(false);
                // 10 * 60 * 1000 = 600000 ms, so the lock lapses after ten minutes even if
                // releaseWakeLock is never called.
                mWakeLock.acquire((long) (10 * 60 * 1000));
            }
        } catch (Exception exception) {
            LogUtil.i(LogUtil.TAG, ">>>>" + exception.getMessage());
        }
        acquireWifiLock(context);
    }

    protected void acquireWifiLock(Context context) {
        try {
            // The Wi-Fi lock is created once and reused until releaseWifiLock nulls it;
            // WifiManager is taken from the application context.
            if (mWifiLock == null && context != null) {
                WifiManager mWMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (mWMgr != null) {
                    mWifiLock = mWMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
                }
            }
            // The isHeld check prevents a second acquire, because a Wi-Fi lock is reference
            // counted by default and would then need two releases.
            if (mWifiLock != null && !mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
        } catch (Exception exception) {
            LogUtil.i(LogUtil.TAG, ">>>>" + exception.getMessage());
        }
    }

    private void showScreenMirrorDisconnectedDialog(Context context) {
        // One dialog at a time; further disconnects while it is open do nothing.
        if (!isShowScreenDisconnectedDialog) {
            isShowScreenDisconnectedDialog = true;
            screenDisconnectedDialog = new ConfirmDialog(context);
            screenDisconnectedDialog.setTitleText(context.getString(R.string.g_dialog_title));
            screenDisconnectedDialog.setMessageText(context.getString(R.string.screen_projection_disconnected));
            screenDisconnectedDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.Confirm), (dialog, which) -> {
                        // On the device series that BrandSupportUtils checks, the public
                        // isRequestPermission flag is reset.
                        if (BrandSupportUtils.isXiaomi12Series()) {
                            ScreenMirrorManager.getInstance().isRequestPermission = false;
                        }
                        isShowScreenDisconnectedDialog = false;
                        // Confirming ends the session and rotates the access code (isClose true).
                        stopMirror(context, true);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
            screenDisconnectedDialog.show();
        }
    }

    private void stopMirror(Context context, boolean isClose) {
        // The order is: cancel the auto-stop and release locks, clear the flag, rotate the code if
        // asked, then notify listeners, which therefore already see isScreenProjection as false.
        stopScreenMirror();
        isScreenProjection = false;
        if (isClose) {
            updateMiteBexPwd(context);
        }
        onItemPluginDisconnectedListener();
    }

    private void updateMiteBexPwd(Context context) {
        if (context == null) {
            return;
        }
        // The default is 3, so with no stored preference the code is rotated; any other stored
        // value keeps the current code.
        int updateType = SPUtils.getInt("REFRESH_MIRROR_UPDATE_TYPE", 3, context);
        if (updateType == 3) {
            // The new value is set on ScreenProjectionUtils and saved together with the time of
            // rotation.
            String pwd = MiteBexDataUtils.generateRandom(4);
            getScreenProjectionUtils().setMiteBexPwd(pwd);
            SPUtils.putLong("REFRESH_MIRROR_TIME",
                    System.currentTimeMillis(), context);
            SPUtils.putString("APP_SCREEN_PROJECTION_PW", pwd,
                    context);
            LogUtil.i(TAG, "onPluginDisconnected " + pwd);
        }
    }

    public void startCapture() {
        // Builds the native client with the ContextHolder context if needed; if that context is
        // also null, mJNI stays null and the call is skipped.
        if (mJNI == null){
            getRemoteClientJNI(ContextHolder.getContext());
        }
        if (mJNI != null){
            mJNI.startCapture();
        }
    }

    public void restartCapture(){
        if (mJNI == null){
            getRemoteClientJNI(ContextHolder.getContext());
        }
        if (mJNI != null){
            mJNI.restartCapture();
        }
    }

    public void stopScreenMirror() {
        // mHandler is final and always set, so this removes any pending auto-stop.
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_STATE_STOP_SCREEN);
        }
        stopKeepAvailLock();
    }

    protected void stopKeepAvailLock() {
        releaseWakeLock();
        releaseWifiLock();
    }

    private void releaseWakeLock() {
        try {
            if (mWakeLock != null) {
                mWakeLock.release();
            }
            // Nulled so the next session builds a new lock; if release throws, the field keeps the
            // old lock.
            mWakeLock = null;
        } catch (Exception e) {
            LogUtil.i(TAG, "releaseWakeLock fail>>>");
        }
    }

    protected void releaseWifiLock() {
        try {
            // Releasing only a held lock avoids the exception that releasing an unheld,
            // reference-counted Wi-Fi lock throws.
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            mWifiLock = null;
        } catch (Exception e) {
            LogUtil.i(TAG, "releaseWifiLock fail>>>");
        }
    }


    public void onItemPluginDisconnectedListener() {
        // The flag is set even when the list is empty, so add and remove calls from callbacks are
        // parked the same way; parked changes apply after the loop, and a newly added listener is
        // also told of the disconnect.
        isModifyIterator.set(true);
        if (mirrorListeners != null && mirrorListeners.size() > 0) {
            for (OnScreenMirrorListener listener : mirrorListeners) {
                listener.onItemPluginDisconnectedListener();
            }
        }
        isModifyIterator.set(false);
        if (addOnScreenMirrorListener != null) {
            addScreenMirrorListener(addOnScreenMirrorListener);
            addOnScreenMirrorListener.onItemPluginDisconnectedListener();
            addOnScreenMirrorListener = null;
        }
        if (removeOnScreenMirrorListener != null) {
            removeScreenMirrorListener(removeOnScreenMirrorListener);
            removeOnScreenMirrorListener = null;
        }
    }

    public void disConnectedScreenProjection(Context context) {
        if (BuildConfig.hasLollipop()) {
            // Stops locally first, rotating the code, then tells the plugin and the remote side.
            stopMirror(context, true);
            // The native disconnect runs on a pool thread, off the main thread on which the
            // auto-stop handler calls this method; mJNI is read when the task runs.
            ThreadPoolManage.getShortPool().execute(() -> {
                if (mJNI != null) {
                    getScreenProjectionUtils().disconnectedPlugin("", connectedIndex, mJNI);
                }
            });
            // 通知远端地址停止投屏
            if (!TextUtils.isEmpty(remoteAddress)) {
                OKHttpRequestUtils.clearCookie();
                // Joined with '&', so remoteAddress is expected to carry a query part already.
                remoteAddress = remoteAddress + "&action=stop";
                OkHttpClient.Builder okHttpClientBuild = OKHttpRequestUtils.buildOKHttpClientBuild();
                Map<String, String> paramsMap = new HashMap<>();
                // Only non-empty values are sent as query parameters.
                if (!TextUtils.isEmpty(mMiteBexLocal)) {
                    paramsMap.put("mitebex_local", mMiteBexLocal);
                }
                if (!TextUtils.isEmpty(mSession)) {
                    paramsMap.put("session", mSession);
                }
                stopMirror = OKHttpRequestUtils
                        .doRealRequest(OKHttpRequestUtils.buildGetOKHttpRequest(remoteAddress, paramsMap), okHttpClientBuild)
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(new DefaultSuccessConsumer<>(),
                                new DefaultErrorConsumer<>());
                // Cleared right after the request is built, so a second call sends nothing to the
                // remote side until new values are set.
                remoteAddress = "";
                mMiteBexLocal = "";
                mSession = "";
            }
        }
    }

    public boolean isScreenProjection() {
        return isScreenProjection;
    }

    public void releaseMirrorService() {
        // Turns the native capture callbacks into no-ops and drops listeners and pending requests;
        // the locks and isScreenProjection are left as they are.
        releaseInfo = true;
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_STATE_STOP_SCREEN);
        }
        clearScreenMirrorListener();
        Subscribe.disposable(sendLog, stopMirror);
    }
}

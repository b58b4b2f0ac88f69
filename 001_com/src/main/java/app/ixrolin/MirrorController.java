/*
 * Drives one screen-mirroring session of a native remote client through a single shared instance.
 * connectPlugin registers callbacks on the projection client. A connect callback runs
 * startScreenMirror, which reports an event, arms a two-hour auto-stop message, takes a wake lock
 * and a Wi-Fi lock, and tells listeners through dispatchStart. A disconnect callback shows a
 * confirm dialog whose button ends the session through endMirrorSession and dispatchStop. The
 * native client is built lazily in getRemoteClient and calls back to start or stop the keep-alive
 * service. Listener changes made during a dispatch are parked and applied after the loop, and the
 * projection grant requested from an activity must be fed back through onActivityResult.
 */
package app.ixrolin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.service.MediaProjectionAndKeepAliveService;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.StringUtil;
import app.util.AppLog;
import app.util.ViewUtils;
import app.util.MmkvPreferences;
import app.util.AppHelper;
import app.util.ProjectionClient;
import app.util.AppContext;
import app.util.DeviceBrand;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.NotificationHelper2;
import app.util.ThreadPoolManager;
import app.util.SunloginApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.device2.HttpClientHelper;

import app.listener.ScreenMetricsProvider;
import app.listener.CaptureControl;
import app.listener.NavigationListener;

import okhttp3.OkHttpClient;

import app.dialog.ConfirmDialog3;

import io.reactivex.disposables.Disposable;

import rx.support.LogErrorConsumer;

import app.websocket.DeviceInfo;

import app.callback.IntEventListener;
import rx.support.LogValueConsumer;

public class MirrorController {
    public static final String TAG = "y";
    public static final int MSG_AUTO_STOP = 12;
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, so a session nothing else ends is stopped two hours after
     * startScreenMirror, through timeoutHandler.
     */
    private static final long AUTO_STOP_DELAY = 2 *  60 * 60 * 1000L;
    public static final int MEDIA_PROJECTION_REQUEST_CODE = 1;

    /**
     * Status value from the plugin connect callback, stored at session start and passed back to
     * the projection client in reportToPlugin.
     */
    public int pluginType;
    public MediaProjectionManager projectionManager;
    /**
     * Copied from projectionManager only on a granted projection result; getProjectionManager
     * returns this one, so it stays null until the user grants capture.
     */
    public MediaProjectionManager projectionManagerRef;
    /**
     * Stays 0, the value of Activity.RESULT_CANCELED, until onActivityResult sees RESULT_OK for
     * request code 1.
     */
    public int resultCode = 0;
    public Intent projectionResultIntent = null;
    public ConfirmDialog3 confirmDialog;
    /**
     * Guards showDisconnectDialog so repeated disconnect events show one dialog; cleared when the
     * dialog is confirmed or a new session starts.
     */
    public boolean dialogShowing;
    public boolean connecting;
    public ProjectionClient mirrorPlugin;
    public Disposable connectDisposable;
    public boolean screenMirroring;
    public Disposable stopDisposable;
    public String stopUrl;
    public String mitebexLocal;
    public String sessionId;
    /**
     * True while listeners are being iterated; add and remove calls then go to the pending fields
     * instead of the list, so the ArrayList is not changed inside its for-each loop.
     */
    public final AtomicBoolean dispatching=new AtomicBoolean(false);
    public List<NavigationListener> screenMirrorListeners;
    public boolean captureRunning;
    public static volatile MirrorController instance;
    public long startTime;
    public RemoteClientJNI remoteClient;
    /**
     * Single slots: one add and one remove can wait per dispatch, and a second such call during
     * the same dispatch replaces the first.
     */
    public NavigationListener pendingAddListener;
    public NavigationListener pendingRemoveListener;
    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;
    /**
     * Set by dispose and cleared by connectPlugin; while set, the native client's capture
     * callbacks leave the keep-alive service alone.
     */
    public boolean disconnected;
    /**
     * Bound to the main looper, so the auto-stop path runs on the main thread; only MSG_AUTO_STOP
     * is acted on.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_AUTO_STOP) {
                stopRemoteSession(AppContext.getContext());
            }
        }
    };
    /**
     * Double-checked locking; the volatile field makes a thread that sees it non-null also see a
     * fully built object.
     */
    public static MirrorController getInstance() {
        if (instance == null) {
            synchronized (MirrorController.class) {
                if (instance == null) instance = new MirrorController();
            }
        }
        return instance;
    }
    private void startService(){
        AppLog.info(TAG, ">>>>> startService  >>>>>>>>");
        Intent i = new Intent(AppContext.getContext(), MediaProjectionAndKeepAliveService.class);
        if (VersionUtils.isOreoOrAbove()) {
            // On Android 10 and up, a service that is already running is not started again;
            // capture is started directly instead. Otherwise the service goes to the foreground
            // only while the notification channel is enabled, and nothing starts when it is not.
            if (VersionUtils.isAndroid10OrAbove()
                    && ViewUtils.isServiceRunning(MediaProjectionAndKeepAliveService.class.getName(), AppContext.getContext())) {
                startRemoteCapture();

            } else if (NotificationHelper2.isChannelEnabled(AppContext.getContext())){
                AppContext.getContext().startForegroundService(i);
            }

        } else {
            // Before Oreo, capture starts first and the service is then started as a plain
            // service.
            startRemoteCapture();
            AppContext.getContext().startService(i);
        }
    }
     private void stopService(){
         AppLog.info(TAG, ">>>>>stopMirror>>>>>>>>");
         Intent i = new Intent(AppContext.getContext(), MediaProjectionAndKeepAliveService.class);
         AppContext.getContext().stopService(i);
     }
     /**
      * Calls onNext on every listener, then applies whatever was parked during the loop: a parked
      * add is appended and at once gets the onNext it missed, and a parked remove is taken out.
      */
     public void dispatchStop(){
        dispatching.set(true);
        if (screenMirrorListeners!=null&&screenMirrorListeners.size()>0){
            for (NavigationListener screenMirrorListener : screenMirrorListeners) {
                screenMirrorListener.onNext();
            }
        }
        dispatching.set(false);
        if (pendingAddListener!=null){
            addScreenMirrorListener(pendingAddListener);
            pendingAddListener.onNext();
            pendingAddListener =null;
        }
        if (pendingRemoveListener!=null){
            removeScreenMirrorListener(pendingRemoveListener);
            pendingRemoveListener=null;
        }
    }
    /**
     * 插件连接后开始投屏会话
     * */
    public final void startScreenMirror(Context context, int type) {
        // A new connection arriving while the disconnect dialog is up dismisses it before the new
        // session begins.
        if (dialogShowing) {
            dialogShowing = false;
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        }
        // An active session is closed first without notify: its timer and locks are released and
        // listeners get onNext, but the mirror password is not regenerated.
        if (screenMirroring) {
            endMirrorSession(context, false);
        }

        reportEvent(getRemoteClient(context).getMitebex(), "screen_start");
        // Fires stopRemoteSession after AUTO_STOP_DELAY unless endMirrorSession or dispose removes
        // the message first.
        timeoutHandler.sendEmptyMessageDelayed(MSG_AUTO_STOP,
                AUTO_STOP_DELAY);
        screenMirroring = true;
        startTime = System.currentTimeMillis();
        pluginType = type;
        prepareSession(context);
    }

    /**
     * 插件断开时结束投屏并提示用户
     */

    public final void endScreenMirror(Context context) {
        reportEvent(getRemoteClient(context).getMitebex(), "screen_end");
        // The end event is reported either way, but only an active session gets the dialog.
        if (screenMirroring) {
            showDisconnectDialog(context);
        }
    }

    public void dispose() {
        // Set first so any later capture callback from the native client no longer starts or stops
        // the service; listeners and both network subscriptions are then dropped.
        disconnected =true;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_AUTO_STOP);
        }
        clearListeners();
        RxUtils.disposeAll(connectDisposable, stopDisposable);
    }

    public final void releaseWakeLock() {
        try {
            // The field is cleared only when release returns normally; an exception is logged and
            // the reference kept.
            if (wakeLock != null) {
                wakeLock.release();
            }
            wakeLock = null;
        } catch (Exception e) {
            AppLog.info(TAG, "releaseWakeLock fail>>>");
        }

    }

    public void releaseWifiLock() {
        try {
            // Released only while held, and the field is then cleared so acquireWifiLock builds a
            // new lock next time.
            if (wifiLock != null) {
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
            }
            wifiLock = null;
        } catch (Exception e) {
            AppLog.info(TAG, "releaseWifiLock fail>>>");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void requestMediaProjection(Activity activity) {
        // The result goes to the activity, which must pass it to onActivityResult;
        // projectionManager is kept here so that call can copy it. A device without the capture
        // screen only logs.
        projectionManager = (MediaProjectionManager)
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager != null) {
            try {
                activity.startActivityForResult(projectionManager.createScreenCaptureIntent(),
                        MEDIA_PROJECTION_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                AppLog.info(TAG, "requestMediaProjection ActivityNotFoundException :" + e.getLocalizedMessage());
            }
        }
    }

    public void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Each call builds a new wake lock and replaces the field.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        }

        try {
            if (wakeLock != null) {
                // Not reference-counted, so one release frees it however often acquire ran. It
                // also lapses by itself after 10 * 60 * 1000 = 600,000 ms, ten minutes, even when
                // the session lasts longer.
                wakeLock.setReferenceCounted(false);
                // 后台任务执行完毕后记得调用release()方法主动释放唤醒锁，避免浪费电量
                wakeLock.acquire(10 * 60 * 1000L);
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, ">>>>" + e.getMessage());
        }
        acquireWifiLock(context);
    }

    public void restartRemoteCapture() {
        // Creates the native client on demand from the application context; if none results, the
        // call does nothing.
        if (remoteClient == null) {
            getRemoteClient(AppContext.getContext());
        }

        if (remoteClient != null) {
            remoteClient.restartCapture();
        }
    }

    public final void reportEvent(String miteBex, String event) {
        // The response and any error are only logged. The new subscription replaces
        // connectDisposable, which dispose cancels.
        connectDisposable = SunloginApi.logSlclientEvent(miteBex, event,
                null, null, null, null)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
    }
    public void setProjectionManager(MediaProjectionManager projectionManager) {
        this.projectionManagerRef = projectionManager;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public void setProjectionIntent(Intent data) {
        this.projectionResultIntent = data;
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void showDisconnectDialog(final Context context) {
        if (!dialogShowing) {
            dialogShowing = true;
            confirmDialog = new ConfirmDialog3(context);
            confirmDialog.setTitleText(context.getString(R.string.g_dialog_title));
            confirmDialog.setMessageText(context.getString(R.string.screen_projection_disconnected));
            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.Confirm),
                    (dialog, which) -> onDisconnectConfirmed(context, dialog, which));
            confirmDialog.show();
        }
    }
    @SensorsDataInstrumented
    public final void onDisconnectConfirmed(Context context, DialogInterface dialog, int which) {
        // On devices selected by this brand check, the shared instance's capture flag is cleared
        // before the session ends.
        if (DeviceBrand.isXiaomiOrRedmiNewApi()) {
            MirrorController.getInstance().captureRunning = false;
        }
        dialogShowing = false;
        endMirrorSession(context, true);
        // Hands the dialog click to the analytics helper after the session has ended.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
    public void startRemoteCapture() {
        if (remoteClient == null) {
            getRemoteClient(AppContext.getContext());
        }
        if (remoteClient != null) {
            remoteClient.startCapture();
        }
    }
    public void releaseLocks() {
        releaseWakeLock();
        releaseWifiLock();
    }

    /**
     * 结束投屏会话：取消超时、释放锁，按需刷新投屏密码并通知监听器
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void endMirrorSession(Context context, boolean shouldNotify) {
        // Timer and locks go before listeners hear onNext; with shouldNotify the password is
        // regenerated before that dispatch.
        cancelTimeoutAndReleaseLocks();
        screenMirroring = false;
        if (shouldNotify) {
            notifyPluginDisconnected(context);
        }
        dispatchStop();
    }
    public void cancelTimeoutAndReleaseLocks() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_AUTO_STOP);
        }
        releaseLocks();
    }
    /**
     * 按刷新策略重新生成投屏密码并保存
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void notifyPluginDisconnected(Context context) {
        if (context == null) {
            return;
        }
        // The refresh type defaults to 3 when never stored, so a fresh install regenerates. Any
        // other stored value keeps the current password. With type 3, a new four-digit string goes
        // to the projection client and is saved together with the current time.
        final int mirrorType = MmkvPreferences.getInt2("REFRESH_MIRROR_UPDATE_TYPE",
                3, context);
        if (mirrorType == 3) {
            String generatedPwd = StringUtil.randomDigits(4);
            getPluginManager().setFastPassword(generatedPwd);
            MmkvPreferences.putLong2("REFRESH_MIRROR_TIME", System.currentTimeMillis(), context);
            MmkvPreferences.putString2("APP_SCREEN_PROJECTION_PW", generatedPwd, context);
            AppLog.info(TAG, "onPluginDisconnected " + generatedPwd);
        }
    }

    public void addScreenMirrorListener(NavigationListener listener) {
        if (screenMirrorListeners==null){
            screenMirrorListeners=new ArrayList<>();
        }
        // Outside a dispatch the listener is appended directly. Duplicates are not checked, so a
        // listener added twice gets each callback twice.
        if (!dispatching.get()){
            screenMirrorListeners.add(listener);
        }else {
            pendingAddListener =listener;
        }
    }
    public void acquireWifiLock(Context context) {
        try {
            // The lock is created once from the application context and then reused. Acquire is
            // skipped while it is held, so repeated calls only keep it held.
            if (wifiLock == null && context != null) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null) {
                    wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
                }
            }

            if (wifiLock != null && !wifiLock.isHeld()) {
                wifiLock.acquire();
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, ">>>>" + e.getMessage());
        }
    }
    /**
     * 开始投屏会话：通知监听器并获取唤醒锁
     */
    public void prepareSession(Context context) {
        // Listeners hear onPrevious before the locks are taken; with a null context only the
        // dispatch happens.
        dispatchStart();
        if (context != null) {
            acquireWakeLock(context);
        }
    }
    /**
     * dispatching:通知监听器时，标记是否在通知中
     * 分发开始通知
     */
    public final void dispatchStart() {
        // Same parking scheme as dispatchStop but with onPrevious; a parked add gets onPrevious
        // right after it is appended.
        if (screenMirrorListeners!=null&&screenMirrorListeners.size()>0){
            dispatching.set(true);
           for (NavigationListener screenMirrorListener : screenMirrorListeners) {
                screenMirrorListener.onPrevious();
            }
            dispatching.set(false);
        }
        if (pendingAddListener!=null){
            addScreenMirrorListener(pendingAddListener);
            pendingAddListener.onPrevious();
            pendingAddListener=null;
        }
        if (pendingRemoveListener!=null){
            removeScreenMirrorListener(pendingRemoveListener);
            pendingRemoveListener=null;
        }
    }
    public void clearListeners() {
        if (screenMirrorListeners!=null){
            screenMirrorListeners.clear();
        }
    }
    /**
     * 超时后结束投屏，并请求停止地址
     */
    public void stopRemoteSession(Context context) {
         // Runs only when VersionUtils.isIxroLinSupported() holds; otherwise the timeout leaves
         // the session as it is.
         if (VersionUtils.isIxroLinSupported()) {
            endMirrorSession(context, true);
            // The plugin disconnect goes to the network pool because this method runs on the main
            // thread when timeoutHandler calls it.
            ThreadPoolManager.getNetworkPool().execute(() -> {
                reportToPlugin();
            });
            if (!TextUtils.isEmpty(stopUrl)) {
                HttpClientHelper.clearCookies();
                // A stored url ending in "?id=1" becomes "?id=1&action=stop". Cookies are cleared
                // before the request, and an empty mitebexLocal or sessionId is left out of the
                // query.
                stopUrl = stopUrl + "&action=stop";
                OkHttpClient.Builder builder = HttpClientHelper.newClientBuilder();
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(mitebexLocal)) {
                    params.put("mitebex_local", mitebexLocal);
                }
                if (!TextUtils.isEmpty(sessionId)) {
                    params.put("session", sessionId);
                }
                stopDisposable = HttpClientHelper.executeWithBuilder(
                        HttpClientHelper.buildGetRequestWithParams(stopUrl, params), builder)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(new LogValueConsumer<>(), new LogErrorConsumer());
                // Clearing the three values makes a later stop skip the request until they are set
                // again.
                stopUrl = "";
                mitebexLocal = "";
                sessionId = "";
            }
        }
    }
    public MediaProjectionManager getProjectionManager() {
        return projectionManagerRef;
    }
    public final String getConfigPath() {
        try {
            new File("/data/local/tmp/orayremote.conf");
        } catch (Exception e) {
            AppLog.info(TAG, "createFileFail");
        }
        return "/data/local/tmp/orayremote.conf";
    }
    public RemoteClientJNI getRemoteClient( Context context) {
        // Built once, on the first call with a non-null context; a null context while no client
        // exists returns null. The config path, user agent and client id are set only at creation.
        if (remoteClient == null && context != null) {
            remoteClient = new RemoteClientJNI(new ScreenMetricsProvider(AppContext.getContext()), new
                    CaptureControl() {
                @Override
                public void startCapture() {
                    if (!disconnected) {
                        startService();
                    }
                }

                @Override
                public void stopCapture() {
                    if (!disconnected) {
                        stopService();
                    }
                    // On legacy devices a stop from the native side also clears captureRunning,
                    // even while disconnected.
                    if (VersionUtils.isLegacyDevice()) {
                        captureRunning = false;
                    }
                }
            }, getConfigPath(), context);
            remoteClient.setUserAgent(AppHelper.getUserAgent());
            remoteClient.setClientId(DeviceInfo.getClientId());

        }
        return remoteClient;
    }
    public int getResultCode() {
        return resultCode;
    }
    public Intent getProjectionIntent() {
        return projectionResultIntent;
    }
    public void removeScreenMirrorListener(NavigationListener listener) {
        if (listener!=null){
            // A null listener or an empty list is ignored, so nothing is parked in those cases.
            if ((screenMirrorListeners!=null)&&(screenMirrorListeners.size()>0)){
                if (!dispatching.get()){
                    screenMirrorListeners.remove(listener);
                }else {
                    pendingRemoveListener=listener;
                }
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProjectionClient getPluginManager() {
        // Created lazily and kept for the life of the instance. The same object receives the
        // client callbacks, the new password and the disconnect call.
        if (mirrorPlugin == null) {
            mirrorPlugin = new ProjectionClient();
        }
        return mirrorPlugin;
    }
    public final void reportToPlugin() {
        // Skipped when no native client was ever created, since disconnectPlugin is given that
        // client.
        if (remoteClient != null) {
            getPluginManager().disconnectPlugin("", pluginType, remoteClient);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a granted result for request code 1 is stored; a denial leaves earlier values in
        // place.
        if (requestCode == MEDIA_PROJECTION_REQUEST_CODE 
                && resultCode == Activity.RESULT_OK) {
            setResultCode(Activity.RESULT_OK);
            setProjectionIntent(data);
            setProjectionManager(projectionManager);
        }
    }
    public void connectPlugin(Context context) {
        // Resets disconnected so capture callbacks act again. onStateChanged then starts a
        // session, using the status as the plugin type, and onValueChanged ends it through the
        // dialog path.
        if (VersionUtils.isIxroLinSupported()) {
            connecting = true;
            disconnected = false ;
            getPluginManager().setClient(getRemoteClient(context), new IntEventListener() {
                @Override
                public void onValueChanged(int value) {
                    AppLog.info(TAG,"onPluginDisconnected");
                    endScreenMirror(context);
                }


                @Override
                public void onStateChanged(int status) {
                    AppLog.info(TAG, "onPluginConnected>>>>" + status);
                    startScreenMirror(context, status);
                }
            });
        }
    }
    public boolean isConnecting() {
        return connecting;
    }
    public boolean isScreenMirroring() {
        return screenMirroring;
    }

}

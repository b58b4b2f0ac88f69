/*
 * Sets up app-wide services at startup and resets session state at logout. initApp opens MMKV
 * storage, builds the shared HTTP client config, configures the BLE manager and installs the
 * RxJava error handler, then runs five startup tasks with the stored policy flag. startTasks runs
 * the same tasks with the flag fixed to true, then passes the main screen's intent to PushHelper.
 * Each create...Task method wraps one init method in a labelled InitTask lambda, and the label
 * does not always match what runs. clearSession and clearPromotionCaches remove stored keys and
 * shared static state.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import advert.AdConfig;

import app.ads.AdManager;
import app.ixrolin.SessionState;
import com.iot.home.util.IoTUtils;
import app.http2.HttpManager;
import app.net.DnsCache;
import app.network.HttpClientConfig;
import app.sdk.MobSdkHelper;
import app.startup.InitTask;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.tencent.mmkv.MMKV;

import com.tencent.mmkv.MMKV;

import io.reactivex.exceptions.UndeliverableException;

import java.io.File;
import java.io.IOException;

import net.ixsavo.HostResolver;
import net.ixsavo.TokenRetryTransformer;
import net.ixsavo.UserAuthInterceptor;

import com.brivatia.sunlogin.util.https.SSLContextUtil;

public class AppInitializer {
    public static final String TAG = "y";

    /**
     * Taken from AppLog.tag. The same value is the HTTP client tag and the result of getAppTag.
     */
    public static final String LOG_TAG = AppLog.tag;

    public static final boolean IS_DEBUG = true;

    public AppInitializer() {

    }

    /**
     * 初始化SDK
     */
    public static InitTask createDefaultTask(boolean isPolicyAccepted, Application application) {
        // The lambda runs only when the task runner invokes it. The policy flag is captured when
        // the task is created.
        InitTask task = new InitTask("Default", () -> initPushManager(application, isPolicyAccepted));
        return task;
    }

    public static void initPushManager(Application app, boolean isPolicyAccepted) {
        MobSdkHelper.initMobSdk(app, isPolicyAccepted);
    }

    /**
     * Runs for the "Iot" task. It initialises IoTUtils with true as the second argument and the
     * policy flag as the third, then turns its debug flag off.
     */
    public static void initAdManager(Application app, boolean isPolicyAccepted) {
        IoTUtils.initSdk(app, true, isPolicyAccepted);
        IoTUtils.setDebug(false);
    }

    public static String getAppTag() {
        return LOG_TAG;
    }

    public static InitTask createAdTask(boolean isPolicyAccepted, Application application) {
        return new InitTask("Ad", () -> initAdSdk(isPolicyAccepted, application));
    }

    /**
     * Despite its label, this task runs initAdManager, which initialises IoTUtils with debug
     * mode off.
     */
    public static InitTask createIotTask(boolean isPolicyAccepted, Application application) {
        return new InitTask("Iot", () -> initAdManager(application, isPolicyAccepted));
    }


    public static InitTask createTruckMessageTask(boolean isPolicyAccepted, Application application) {
        // Labelled TruckMessage but runs initBootstrap, which hands the policy flag to
        // UmengStats.init.
        return new InitTask("TruckMessage", () -> initBootstrap(application, isPolicyAccepted));
    }

    public static InitTask createUmengTask(boolean isPolicyAccepted, Application application) {
        return new InitTask("Umeng", () -> initUmeng(application, isPolicyAccepted));
    }

    public static void initUmeng(Application application, boolean isPolicyAccepted) {
        //客户版本不需要初始化友盟
        PackageConfig packageConfig = AppContext.getContext().getPackageConfig();
        // A null packageConfig is treated like a non-custom package, so push init still runs. Only
        // a config whose isCustomed() is true skips it.
        if (packageConfig == null || !packageConfig.isCustomed()) {
            PushHelper.initPush(application, new Handler(Looper.getMainLooper()), isPolicyAccepted);
        }
    }

    public static void initAdSdk(boolean isPolicyAccepted, Application application) {
        // When the policy is not accepted nothing starts, so the completion callback and its
        // timing event never fire.
        if (isPolicyAccepted) {
            long beginTime = System.currentTimeMillis();
            // beginTime is taken before AdManager.init, and the callback measures elapsed time
            // from it when init reports completion.
            AdManager.init(application, () -> logStartupTime(beginTime));
        }
    }

    public static void initBootstrap(Application application, boolean isPolicyAccepted) {
        UmengStats.init(application, isPolicyAccepted);
    }

    public static void logStartupTime(long beginTime) {
        // Elapsed wall-clock milliseconds. A begin of 1000 and a callback at 1350 gives 350,
        // recorded as "<sdk version>-350".
        long totalTime = System.currentTimeMillis() - beginTime;
        //记录sdk初始化时长
        AnalyticsHelper.recordEventWithParams("启动APP", "sdk初始化时长", AdConfig.getSdkVersion() + "-" + totalTime);
    }

    public static void initSessionStorage(Context context, String path) {
        MMKV.initialize(context, path);
    }

    /**
     * The member_alert_advert_dialog key carries a model suffix, so pass the same model string
     * used when it was written. For example, model "A" removes "member_alert_advert_dialogA". The
     * other keys are fixed names.
     */
    public static void clearSession(Context context, String model) {
        IoTUtils.exit();

        MmkvPreferences.removeKey("redirect", context);
        MmkvPreferences.removeKey("redirectparam", context);
        MmkvPreferences.removeKey("member_alert_advert_dialog" + model, context);
        MmkvPreferences.removeKey("remote_end_adver_dialog", context);
        MmkvPreferences.removeKey("promotion_info", context);
        MmkvPreferences.removeKey("REMOTE_END_ADVERT", context);
        MmkvPreferences.removeKey("REMOTE_END_INSERT_ADVERT", context);
        MmkvPreferences.removeKey("HOT_START_UP_INSERT_ADVERT", context);
        MmkvPreferences.removeKey("HOT_START_UP_ADVERT", context);
        MmkvPreferences.removeKey("heartRaider", context);
        MmkvPreferences.removeKey("SUN_LIGHT_VIEW_ACTIVITY", context);

        ProfileStore.clearPowerOnInfos();
        // Clears the cached account, token and login data, and sets all three login flags to
        // false. Code reading SessionState after this sees a logged-out user.
        SessionState.account = null;
        SessionState.userToken = null;
        SessionState.loginInfo = null;
        SessionState.trialData = null;
        SessionState.serviceUsed = null;
        SessionState.loggedIn = false;
        SessionState.autoLogin = false;
        SessionState.loginVerified = false;
        SessionState.hostGroups = null;
        PushHelper.clearCurrentPage();
        ServiceDocDialogs.clearHostTips(context);

        AppContext.setMain(null);
        TipPopupHelper.resetTip();
        // The BLE manager is destroyed here, and configureTransfer is the method that calls init
        // on it.
        com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
        com.clj.fastble.BleManager.getInstance().destroy();
        BluetoothConnectUtils.disconnect();
        BluetoothConnectUtils.getTypeOneSender().clearMessages();
        WxBindNotifyManager.resetState();
    }

    public static void initRxErrorHandler() {
        // RxJava sends errors that can no longer reach a subscriber to this global handler,
        // usually wrapped in UndeliverableException.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(AppInitializer::handleRxError);
    }

    /**
     * Unwraps one UndeliverableException layer. It drops IO and interruption errors, re-raises
     * NullPointerException, IllegalArgumentException and IllegalStateException to the current
     * thread's uncaught handler, and logs the rest. Example: an UndeliverableException wrapping a
     * SocketTimeoutException is an IOException after unwrapping, so it is ignored.
     */
    public static void handleRxError(Throwable throwable) throws Exception {
        if (throwable instanceof UndeliverableException) {
            // Only one level is unwrapped. A null cause matches none of the instanceof checks
            // below and ends in the log branch.
            throwable = throwable.getCause();
        }

        // 忽略网络问题
        if (throwable instanceof IOException) {
            return;
        }

        // 忽略阻塞线程问题
        if (throwable instanceof InterruptedException) {
            return;
        }

        if (throwable instanceof NullPointerException || throwable instanceof IllegalArgumentException) {
            Thread thread = Thread.currentThread();
            Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
            // Without an explicit handler, getUncaughtExceptionHandler returns the thread's
            // ThreadGroup, so null occurs only for a terminated thread.
            if (handler != null) {
                handler.uncaughtException(thread, throwable);
            }
            return;
        }

        // Handled the same way as the NPE and IAE case above, but control falls off the end
        // instead of returning.
        if (throwable instanceof IllegalStateException) {
            Thread thread = Thread.currentThread();
            Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(thread, throwable);
            }
        } else {
            // Every other type, and a null cause, is only logged and does not crash.
            AppLog.info(AppLog.tag, ">>>>>>>>>>>>>Undeliverable exception");
        }
    }

    public static void configureTransfer(Application application) {
        com.clj.fastble.BleManager.getInstance().init(application);
        // BLE logging is off and writes are split at 100 bytes. It reconnects once with a 5000 ms
        // interval, and operations time out after 5000 ms.
        com.clj.fastble.BleManager.getInstance().enableLog(false).setSplitWriteNum(100).setReConnectCount(1, 5000L).setOperateTimeout(5000);
    }

    /**
     * Removes host tips and two of the keys clearSession removes, and leaves login state
     * untouched.
     */
    public static void clearPromotionCaches(Context context) {
        ServiceDocDialogs.clearHostTips(context);
        MmkvPreferences.removeKey("promotion_info", context);
        MmkvPreferences.removeKey("SUN_LIGHT_VIEW_ACTIVITY", context);
    }

    /**
     * With a false flag nothing runs at all. Here Default is added before Umeng, while initApp
     * adds them the other way round.
     */
    public static void startTasks(Application application, boolean isPolicyAccepted, Main main) {
        if (isPolicyAccepted) {
            new app.startup.AppInitializer()
                    .addAsync(createTruckMessageTask(true, application))
                    .addSync(createDefaultTask(true, application))
                    .addSync(createUmengTask(true, application))
                    .addChained(createIotTask(true, application))
                    .addChained(createAdTask(true, application))
                    .initAndWait();

            if (main != null) {
                // Reached after initAndWait returns and only when a Main instance is given.
                PushHelper.handleUMLinkIntent(AppContext.getContext(), main.getIntent(), main.getUMLinkListener());
            }
        }
    }

    public static void initApp(Application application) {
        // initMmkv runs before initHttpClient, which reads config_app_log through MmkvPreferences.
        initMmkv(application);
        initHttpClient(application);
        configureTransfer(application);
        initRxErrorHandler();
        PlaceholderUtils.doNothing();

        // With the stored flag false, every task still runs with false. initAdSdk then skips
        // AdManager, and the other init methods receive false.
        boolean isPolicyAccepted = isUserPolicyAccepted(application);
        new app.startup.AppInitializer()
                .addAsync(createTruckMessageTask(isPolicyAccepted, application))
                .addSync(createUmengTask(isPolicyAccepted, application))
                .addSync(createDefaultTask(isPolicyAccepted, application))
                .addChained(createIotTask(isPolicyAccepted, application))
                .addChained(createAdTask(isPolicyAccepted, application))
                .initAndWait();
    }

    public static void initMmkv(Context context) {
        String dir = context.getFilesDir().getAbsolutePath() + File.separator + "oray_mmkv";
        // The root is a fixed subfolder of the app's files directory. The returned root path is
        // only logged.
        String rootDir = MMKV.initialize(dir, model -> initSessionStorage(context, model));
        AppLog.info(TAG, "initMMKV MMKV root :" + rootDir);
    }

    public static void initHttpClient(Context context) {
        String channel = PushHelper.getChannel(context);
        // Request logging is off unless config_app_log was stored as true.
        boolean logLevel = MmkvPreferences.getBoolean2("config_app_log", false, context);

        // The SSL context and its socket factory come from SSLContextUtil, matching the trust
        // manager set alongside them. Channel, language and region are read once here and sent as
        // fixed headers.
        HttpClientConfig config = HttpClientConfig.newBuilder(context)
                .setTag(LOG_TAG)
                .setLogEnabled(logLevel)
                .addHeader("User-Agent", AppHelper.getUserAgent())
                .setSslContext(SSLContextUtil.getSSLContext())
                .setDns(DnsCache.getInstance(context))
                .setTrustManager(SSLContextUtil.getTrustManager())
                .setSslSocketFactory(SSLContextUtil.getSSLContext().getSocketFactory())
                .setRequestListener(TokenRetryTransformer.getInstance())
                .setCacheStrategy(HostResolver.getInstance())
                .setPriority(UserAuthInterceptor.getInstance())
                .addHeader("X-Channel", channel)
                .addHeader("Accept-Language", LocaleUtils.getLanguageTag())
                .addHeader("Country-Region", LocaleUtils.getRegionCode())
                .build2();

        HttpManager.setConfig(config);
    }

    public static boolean isUserPolicyAccepted(Context context) {
        // Reads REQUEST_USER_POLICY from shared preferences and defaults to false, so an install
        // that never stored it counts as not accepted.
        return SharedPrefsUtils.getBooleanPref("REQUEST_USER_POLICY", false, context);
    }
}

/*
 * Sets up third-party SDKs when the application starts and clears per-user state on logout.
 * initThirdSDK runs MMKV, the HTTP client, BLE and the RxJava global error handler directly on the
 * calling thread. It then queues the remaining SDK setups in a TaskManage. Each queued task
 * receives the REQUEST_USER_POLICY flag; the TgAd and Sentry tasks do nothing while it is false.
 * initLazyThirdSDK queues the same set again once the flag is true. clearCache and initEnterCache
 * remove stored preference keys and reset static state held by other managers.
 */
package com.brivatia.sunlogin.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.getkeepsafe.relinker.ReLinker;
import com.iot.home.util.IoTUtils;
import com.brivatia.ad.TgAdUtils;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.request.HttpRequestUtils;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.control.DefaultInit;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.interceptor.PrivatizationInterceptorImpl;
import com.brivatia.sunlogin.interceptor.TokenApplyInterceptorImpl;
import com.brivatia.sunlogin.interceptor.TokenResponseInterceptorImpl;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.util.task.TaskImpl;
import com.brivatia.sunlogin.util.task.TaskManage;
import com.tencent.mmkv.MMKV;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;

/**
 * 第三方SDK 的管理类
 */
public class AppHelper {
    private static final String TAG = AppHelper.class.getSimpleName();

    /**
     * Log tag shared by HTTP request logging and returned by getTag.
     */
    private static final String HTTP_REQUEST = LogUtil.TAG;

    /**
     * 当前是否是任务管理器操作
     */
    private final static boolean isTaskManager = true;

    /**
     * 初始化第三方SDK
     */
    public static void initThirdSDK(Application application) {
        initMMKV(application);
        initNoHttp(application);
        initBleManager(application);
        dealRxJavaErrorHandler();
        // Defaults to false when the preference has never been written, so first-launch runs skip
        // the policy-gated work.
        boolean isRequestUserPolicy = SharedPreferenceUtils.getBoolean("REQUEST_USER_POLICY", false, application);
        // TruckMessage goes to the async group, Umeng, Default and Sentry to the sync group, and
        // IoT and TgAd to the main group; init() hands the tasks off.
        new TaskManage()
                .addAsyncTask(getTruckMessageTask(isRequestUserPolicy, application))
                .addSyncTask(getUmengTask(isRequestUserPolicy, application))
                .addSyncTask(getDefaultTask(isRequestUserPolicy, application))
                .addSyncTask(getSentryTask(isRequestUserPolicy, application))
                .addMainTask(getIotTask(isRequestUserPolicy, application))
                .addMainTask(getTgAdTask(isRequestUserPolicy, application))
                .init();
    }

    /**
     * initUmengService
     */
    private static TaskImpl getUmengTask(final boolean isRequestUserPolicy, Application application) {
        return new TaskImpl("Umeng", () -> {
            PackageConfig packageConfig = ContextHolder.getContext().getPackageConfig();
            // Push setup is skipped only for a package config marked as customed; it still runs
            // when no config exists.
            if (packageConfig == null || !packageConfig.isCustomed()) {
                PushManagerUtils.
                        initUmengService(application, new Handler(Looper.getMainLooper()), isRequestUserPolicy);
            }
        });
    }

    /**
     * initTruckMessage
     */
    private static TaskImpl getTruckMessageTask(final boolean isRequestUserPolicy, Application application) {
        return new TaskImpl("TruckMessage", () -> TruckMessageUtils.initTruckMessage(application, isRequestUserPolicy));
    }

    /**
     * 初始化ShareSDK
     */
    private static TaskImpl getDefaultTask(final boolean isRequestUserPolicy, Application application) {
        return new TaskImpl("Default", () -> DefaultInit.initShareSDK(application, isRequestUserPolicy));
    }

    /**
     * 初始化IoT SDK
     */
    private static TaskImpl getIotTask(final boolean isRequestUserPolicy, Application application) {
        return new TaskImpl("Iot", () -> {
            IoTUtils.initSdk(application, true, isRequestUserPolicy);
            IoTUtils.setDebug(false);
        });
    }

    /**
     * 初始化TgAd
     */
    private static TaskImpl getTgAdTask(final boolean isRequestUserPolicy, Application application) {
        return new TaskImpl("TgAd", () -> {
            // The device identifiers (OAID, IMEI, Android ID) are read only inside this branch,
            // after the policy flag is true.
            if (isRequestUserPolicy) {
                TgAdUtils.initTgAd(application,
                        "YOUR_TGAD_APP_ID",
                        DeviceHelper.getOAID(application),
                        PackageManagerUtils.getIMEI(application),
                        PackageManagerUtils.getAndroidId(application),
                        "YOUR_WECHAT_APP_ID",
                        !PushManagerUtils.isHuaWeiChannel(application),
                        false,
                        PushManagerUtils.getChannel(application));
            }
        });
    }

    /**
     * sentry
     */
    private static TaskImpl getSentryTask(final boolean isRequestUserPolicy, Application application) {
        return new TaskImpl("Sentry", () -> {
            if (isRequestUserPolicy) {
                SentryManager.getInstance().initSentry(application);
            }
        });
    }

    public static String getTag() {
        return HTTP_REQUEST;
    }

    /**
     * 获取同意隐私政策后的第三方信息
     */
    public static void initLazyThirdSDK(Application application, boolean isRequestUserPolicy, Main mainActivity) {
        // Does nothing at all when the flag is false, including the deep-link handling below.
        if (isRequestUserPolicy) {
            new TaskManage()
                    .addAsyncTask(getTruckMessageTask(isRequestUserPolicy, application))
                    .addSyncTask(getDefaultTask(isRequestUserPolicy, application))
                    .addSyncTask(getUmengTask(isRequestUserPolicy, application))
                    .addSyncTask(getSentryTask(isRequestUserPolicy, application))
                    .addMainTask(getIotTask(isRequestUserPolicy, application))
                    .addMainTask(getTgAdTask(isRequestUserPolicy, application))
                    .init();
            // The deep-link intent is handled only when a Main activity is supplied; its
            // umLinkListener receives the result.
            if (mainActivity != null) {
                PushManagerUtils.handleUMLink(ContextHolder.getContext(), mainActivity.getIntent(), mainActivity.umLinkListener);
            }
        }
    }

    /**
     * 初始化NoHttp
     */
    private static void initNoHttp(Context context) {
        String channel = PushManagerUtils.getChannel(context);
        // Request logging follows the config_app_log preference, which is off by default. TLS
        // context, socket factory and hostname verifier all come from SSLContextUtil, and DNS
        // lookups go through OkHttpDns. Token, privatization and response interceptors are
        // attached, and every request carries channel, language and region headers.
        HttpRequestUtils.initialize(RequestConfig.newBuilder(context)
                .logTag(HTTP_REQUEST)
                .printLog(SPUtils.getBoolean("config_app_log", false, context))
                .setUserAgent(PackageManagerUtils.getUserAgent())
                .sslContext(SSLContextUtil.getSSLContext())
                .setDns(OkHttpDns.getInstance(context))
                .hostnameVerifier(SSLContextUtil.getHostnameVerifier())
                .setSSLSocketFactory(SSLContextUtil.getSSLContext().getSocketFactory())
                .builderInterceptor(TokenApplyInterceptorImpl.getInstance())
                .builderPrivatizationInterceptor(PrivatizationInterceptorImpl.getInstance())
                .builderResponseInterceptor(TokenResponseInterceptorImpl.getInstance())
                .addHeader("X-Channel", channel)
                .addHeader("Accept-Language", LanguageUtils.getLang())
                .addHeader("Country-Region", LanguageUtils.getCountry())
                .build());
    }

    /**
     * 初始化MMKV
     */
    private static void initMMKV(Context context) {
        // The MMKV root is a folder under the app's files directory. Its native library is loaded
        // through ReLinker rather than the default loader.
        String rootDir = MMKV.initialize(context.getFilesDir().getAbsolutePath() + File.separator + "oray_mmkv",
                libName -> ReLinker.loadLibrary(context, libName));
        LogUtil.i(TAG, "initMMKV MMKV root :" + rootDir);
    }

    /**
     * 初始化BleManager
     */
    private static void initBleManager(Application application) {
        // init must run before the configuration calls: one reconnect attempt after 5000 ms, a
        // 5000 ms operation timeout and writes split at 100.
        BleManager.getInstance().init(application);
        BleManager.getInstance()
                .enableLog(false)
                .setSplitWriteNum(100)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);
    }

    private static void dealRxJavaErrorHandler() {
        // Installs a global RxJava handler for errors that have no subscriber left to receive
        // them. An UndeliverableException is first unwrapped to its cause.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                e = e.getCause();
            }
            // IO和中断异常直接忽略
            if (e instanceof IOException) {
                // IO errors and interrupts are treated as expected side effects of cancelled
                // streams and are dropped.
                return;
            }
            if (e instanceof InterruptedException) {
                return;
            }
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                // Programming errors are forwarded to the thread's uncaught-exception handler; if
                // none is set, they are silently dropped.
                Thread.UncaughtExceptionHandler currentHandler = Thread.currentThread().getUncaughtExceptionHandler();
                if (currentHandler != null) {
                    currentHandler.uncaughtException(Thread.currentThread(), e);
                }
                return;
            }
            if (e instanceof IllegalStateException) {
                Thread.UncaughtExceptionHandler currentHandler = Thread.currentThread().getUncaughtExceptionHandler();
                if (currentHandler != null) {
                    currentHandler.uncaughtException(Thread.currentThread(), e);
                }
                return;
            }
            // Any other type is only logged, and the exception itself is not included in the
            // message.
            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>>Undeliverable exception");
        });
    }

    /**
     * 清空相关数据
     */
    public static void clearCache(Context context, String dialogHintKey) {
        IoTUtils.exit();
        SPUtils.remove("redirect", context);
        SPUtils.remove("redirectparam", context);
        // The key carries the dialogHintKey suffix, so only the matching entry is removed.
        SPUtils.remove("member_alert_advert_dialog" + dialogHintKey, context);
        SPUtils.remove("remote_end_adver_dialog", context);
        SPUtils.remove("promotion_info", context);
        SPUtils.remove("heartRaider", context);
        SPUtils.remove("SUN_LIGHT_VIEW_ACTIVITY", context);
        ElectricCacheData.clearCacheData();
        StoreManager.moduleInfo = null;
        StoreManager.mServiceUsed = null;
        // Clearing the user id makes AccountServiceUtils.requestAccountServiceInfo skip its
        // request until the next login.
        StoreManager.setUserId(null);
        StoreManager.loginInfo = null;
        StoreManager.hostFunctionTrialData = null;
        StoreManager.DISCOVERY_CLICK = false;
        StoreManager.isEnableHostMange = false;
        PushManagerUtils.clearMain();
        RemoteTipsUtils.removeCache(context);
        // Clears the stored main context.
        ContextHolder.initMainContext(null);
        LinkHintUtils.exit();
        // Devices are disconnected before the manager is destroyed; after destroy, BLE would
        // presumably need initBleManager again before reuse.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        BluetoothConnectUtils.closeBluFiClient();
        BluetoothMouseOperation.getInstance().onDestroy();
    }

    /**
     * 初始化进入缓存
     */
    public static void initEnterCache(Context context) {
        // Resets only a subset of what clearCache removes, leaving login state and the other keys
        // in place.
        RemoteTipsUtils.removeCache(context);
        SPUtils.remove("promotion_info", context);
        SPUtils.remove("SUN_LIGHT_VIEW_ACTIVITY", context);
    }
}

package com.brivatia.sunlogin.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.ads.InstrumentationHook;
import app.home.HomeDeviceApi;
import app.infocollect.AccountDao;
import app.infocollect.AdvertDao;
import app.infocollect.MiteBexDao;
import app.infocollect.InfoCollectDao;
import launch.LaunchActivityConfig;
import app.tracking.EventReporter;
import util.AppContext;
import app.util.AppInitializer;
import app.util.AppLog;
import app.util.WebViewUtils;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import logging.LogCollector;
import logging.ParamBundle;
import net.ixsavo.HostResolver;

import org.webrtc.ContextUtils;

/**
 * Holds shared helpers, created on first request, together with account and session state.
 */
public class SunloginApplication extends Application {
    public static final String TAG = "AndroidSunlogin";
    public AccountDao cacheManager;
    public Config config;
    public Context context;
    public HostManager hostManager;
    public AdvertDao deviceManager;
    public EventReporter adManager;
    public InfoCollectDao dataManager;
    public MiteBexDao connectionManager;
    public LogCollector engine;
    public Handler mainHandler;
    public ParamBundle kvHelper;
    public String accountId;
    public PackageConfig packageConfig;
    public String deviceName;
    public String userId;
    public String sessionToken;

    public AccountDao getCacheManager() {
        // Built from the base context stored in attachBaseContext. A call before that passes a
        // null context.
        if (cacheManager == null) {
            cacheManager = new AccountDao(context);
        }
        return cacheManager;
    }

    public AdvertDao getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new AdvertDao(context);
        }
        return deviceManager;
    }

    public EventReporter getAdManager() {

        if (adManager == null) {
            adManager = new EventReporter(context);
        }
        return adManager;
    }

    public Config getConfig() {
        if(config == null) {
            config = new Config(context);
        }
        return config;
    }

    public MiteBexDao getConnectionManager() {
        if (connectionManager == null) {
            connectionManager = new MiteBexDao(context);
        }
        return connectionManager;
    }

    public HostManager getHostManager2() {
        if (hostManager == null) {
            // The manager is cached on first call, so later changes inside HostManagerUtils are
            // not picked up here.
            hostManager = HostManagerUtils.getInstance().getHostManager();
        }
        return hostManager;
    }

    public InfoCollectDao getDataManager() {
        if (dataManager == null) {
            dataManager = new InfoCollectDao(context);
        }
        return dataManager;
    }

    public Context getContext() {
        return context;
    }

    public LogCollector getEngine() {
        if (engine == null) {
            // Collection starts once, when the collector is first created.
            engine = new LogCollector();
            engine.startCollecting();
        }
        return engine;
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        return mainHandler;
    }

    public String getAccountId() {
        return accountId;
    }

    public ParamBundle getKvHelper() {
        if (kvHelper == null) {
            kvHelper = new ParamBundle();
        }
        return kvHelper;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public String getCustomizeId() {

        // Returns "" when there is no config, the config is not customized, or the id is empty. It
        // never returns null.
        if(packageConfig != null && packageConfig.isCustomed()) {
            if(!TextUtils.isEmpty(packageConfig.getCustomizeid())) {
                return packageConfig.getCustomizeid();
            }
        }
        return "";
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUserId() {
        return userId;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        // Application context
        AppContext.setContext(this);

        ContextUtils.initialize(this);

        AppInitializer.initApp(this);

        // packageConfig is already set here, because attachBaseContext runs before onCreate.
        if(packageConfig != null && packageConfig.isCustomed()) {
            WebViewUtils.initWebViewDataDirectory(this);
        }

        LaunchActivityConfig.with(SunloginApplication.this, Main.class).install();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        InstrumentationHook.hookInstrumentation();
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before classes from secondary dex files load, and that
        // includes PackageConfig, which is built just below.
        MultiDex.install(base);
        // Stored before initPackageConfig, which builds from this.context.
        this.context = base;
        initPackageConfig();
    }

    public final void initPackageConfig() {
        packageConfig = new PackageConfig.Builder().with(this.context).build();
        AppLog.info(TAG, "packageConfig >>>>>>>> :" + packageConfig.toString());
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceName(String deviceName) {

        // Null and empty are stored as "". Before the first call the field is still null.
        this.deviceName = TextUtils.isEmpty(deviceName) ? "" : deviceName;
    }

    public void setUserId(String userId) {
        // Null or empty ids are ignored, which keeps the previous id and host.
        if(!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            HostResolver.getInstance().setSlapiHost(this.userId);
        }
    }

    public void updateSessionToken(String token) {
        if (TextUtils.isEmpty(token)) {
            // Normalized so the data manager and region receive "" rather than null.
            token = "";
        }
        this.sessionToken = token;
        getDataManager().setAccount(sessionToken);
        HomeDeviceApi.setRegion(sessionToken);
    }
}

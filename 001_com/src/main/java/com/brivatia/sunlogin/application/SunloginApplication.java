/*
 * Holds the process-wide managers, account state and startup work. attachBaseContext runs first,
 * stores the base context and builds the package config; onCreate then sets up context holders,
 * third-party SDKs, the image loader, the skin library and the launch config, and reads
 * packageConfig, so this order matters. Most managers are made on first get and cached in fields,
 * and only getManager, getBgHandler and getRequestQueue are synchronized. Several getter and
 * setter pairs are aliases over the same few fields, so setting the user name on one page changes
 * the session token that every other page reads.
 */
package com.brivatia.sunlogin.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.ads.InstrumentationHook;
import com.iot.home.util.IoTUtils;
import app.infocollect.AccountDao;
import app.infocollect.AdvertDao;
import app.infocollect.MiteBexDao;
import app.infocollect.InfoCollectDao;
import launch.LaunchActivityConfig;
import app.tracking.EventReporter;
import app.util.AppContext;
import app.util.AppInitializer;
import app.util.AppLog;
import app.util.WebViewUtils;
import com.brivatia.sunlogin.databasemanager.AccountManager;
import com.brivatia.sunlogin.databasemanager.AdvertisementManage;
import com.brivatia.sunlogin.databasemanager.InfoCollectManager;
import com.brivatia.sunlogin.databasemanager.MiteBexManager;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.skin.SDSkinLoader;
import com.brivatia.sunlogin.skin.SkinCircleImageViewInflater;
import com.brivatia.sunlogin.system.ImageStore;
import com.brivatia.sunlogin.system.LogManager;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.system.SystemProperty;
import com.brivatia.sunlogin.system.TipManager;
import com.brivatia.sunlogin.util.AppHelper;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.utils.UIUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import logging.LogCollector;
import logging.ParamBundle;
import net.ixsavo.HostResolver;

import org.webrtc.ContextUtils;

import skin.support.SkinCompatManager;

public class SunloginApplication extends Application implements IApplication {
    public static final String TAG = "AndroidSunlogin";
    /**
     * These public fields stay null until their getter first runs, so code that reads them
     * directly may see null.
     */
    public AccountDao cacheManager;
    public Config config;
    /**
     * Holds the base context from attachBaseContext, not the Application itself; every lazily
     * built manager uses it, so none may be created before attachBaseContext.
     */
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
    private AccountManager mAccountManager;
    private MiteBexManager mMiteBexManager;
    private InfoCollectManager mInfoCollectManager;
    private AdvertisementManage mAdvertisementManage;
    private AnalyticsManager mAnalyticsManager;
    private LogManager mLogManager;
    private ObjectMap mObjectMap;
    private SystemProperty mSystemProperty;
    private ImageStore mImageStore;

    public AccountDao getCacheManager() {
        if (cacheManager == null) {
            // Built on first call and kept; later calls return the same object. The other lazy
            // getters below work the same way.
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

    /**
     * Static, so one queue serves the whole process.
     */
    private static com.android.volley.RequestQueue sRequestQueue;

    /** The app's one Volley request queue, made on first use. */
    public static synchronized com.android.volley.RequestQueue getRequestQueue() {
        // The method is synchronized so that two first callers cannot build two queues. The queue
        // relies on ContextHolder having a context, which onCreate provides through initContext.
        if (sRequestQueue == null) {
            sRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(ContextHolder.getContext());
        }
        return sRequestQueue;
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
            // Cached after the first call; later calls return this object without asking
            // HostManagerUtils again.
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
            engine = new LogCollector();
            // Collection starts only when something first asks for the engine.
            engine.startCollecting();
        }
        return engine;
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            // Bound to the main looper, so posted work runs on the UI thread whatever thread made
            // the handler.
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

        // Returns "" unless packageConfig exists, is customized and has a non-empty id; for
        // example, a customized package with an empty id still gives "".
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

    public String getUserID() {
        return userId;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        // Application context
        AppContext.setContext(this);
        ContextHolder.initContext(this);

        ContextUtils.initialize(this);

        // The SDKs, image loader and skin library are set up only after the context holders, so
        // they can already use them.
        AppInitializer.initApp(this);
        AppHelper.initThirdSDK(this);
        initImageLoader(this);
        SkinCompatManager.withoutActivity(this)
                .addStrategy(new SDSkinLoader())
                .addInflater(new SkinCircleImageViewInflater());

        // packageConfig was built in attachBaseContext, which the platform calls before onCreate;
        // only customized packages get their own WebView data directory.
        if(packageConfig != null && packageConfig.isCustomed()) {
            WebViewUtils.initWebViewDataDirectory(this);
        }

        // Installs the launch-activity configuration with Main as its activity class.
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
        // MultiDex has to be installed before any class from a secondary dex is loaded, so it
        // comes right after super and before initPackageConfig.
        MultiDex.install(base);
        this.context = base;
        initPackageConfig();
    }

    public final void initPackageConfig() {
        // Reads this.context, so attachBaseContext must have stored it before this call.
        packageConfig = new PackageConfig.Builder().with(this.context).build();
        AppLog.info(TAG, "packageConfig >>>>>>>> :" + packageConfig.toString());
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceName(String deviceName) {

        // Null or empty input is stored as "", so getDeviceName and getPassword never return null
        // after a set.
        this.deviceName = TextUtils.isEmpty(deviceName) ? "" : deviceName;
    }

    public void setUserId(String userId) {
        // Null or empty input is ignored: the old userId and the resolver's host both stay as they
        // were.
        if(!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            HostResolver.getInstance().setSlapiHost(this.userId);
        }
    }

    public void updateSessionToken(String token) {
        if (TextUtils.isEmpty(token)) {
            // Normalized so the data manager and the smart-home user receive "" rather than null.
            token = "";
        }
        this.sessionToken = token;
        // getDataManager may create the data manager here, so the first token update can build it.
        getDataManager().setAccount(sessionToken);
        IoTUtils.setOrayUsername(sessionToken);
    }

    /*
     * The BaseFragment pages ask for the same managers and account state under these names.
     */

    public AccountDao getAccountDao() {
        return getCacheManager();
    }

    public MiteBexDao getMiteBexDao() {
        return getConnectionManager();
    }

    public LogCollector getLogCollector() {
        return getEngine();
    }

    public EventReporter getEventReporter() {
        return getAdManager();
    }

    public ParamBundle getParamBundle() {
        return getKvHelper();
    }

    public PackageConfig getCustomConfig() {
        return getPackageConfig();
    }

    public String getAccountName() {
        // getAccountName and getUsername both return the session token, the same value as
        // getUserName.
        return getSessionToken();
    }

    public String getUsername() {
        return getSessionToken();
    }

    /*
     * The FragmentUI pages use the names below. The account state is the same as above: the user
     * name is kept as the session token, the password as the device name, the nickname as the
     * account id and the slapi server as the user id.
     */

    public String getUserName() {
        return getSessionToken();
    }

    public void setUserName(String userName) {
        // Goes through updateSessionToken, so it also updates the data manager and the smart-home
        // user name.
        updateSessionToken(userName);
    }

    public String getPassword() {
        return getDeviceName();
    }

    public void setPassword(String password) {
        // Null becomes "", because setDeviceName normalizes it.
        setDeviceName(password);
    }

    public String getNickName() {
        return getAccountId();
    }

    public void setNickName(String nickName) {
        setAccountId(nickName);
    }

    public String getSlapi() {
        // Reads the field directly, so it returns the same value as getUserID.
        return userId;
    }

    public void setSlapi(String slapi) {
        setUserId(slapi);
    }

    /**
     * Points a URL of the default slapi server at the account's own one.
     */
    public String ReplaceSlapi(String url) {
        // When userId is empty or already the default host, the url is returned unchanged;
        // otherwise every occurrence of the default host becomes userId. The url must be non-null
        // in that case.
        if (!TextUtils.isEmpty(userId) && !userId.equals("slapi.vendor.example")) {
            url = url.replace("slapi.vendor.example", userId);
        }
        return url;
    }

    public String getPackageConfigId() {
        return getCustomizeId();
    }

    public HostManager getHostManager() {
        return getHostManager2();
    }

    public AccountManager getAccountManager() {
        if (mAccountManager == null) {
            mAccountManager = new AccountManager(context);
        }
        return mAccountManager;
    }

    public MiteBexManager getMiteBexManager() {
        if (mMiteBexManager == null) {
            mMiteBexManager = new MiteBexManager(context);
        }
        return mMiteBexManager;
    }

    public InfoCollectManager getInfoCollectManager() {
        if (mInfoCollectManager == null) {
            mInfoCollectManager = new InfoCollectManager(context);
            // initDbData runs once, right after creation, never on later calls.
            mInfoCollectManager.initDbData();
        }
        return mInfoCollectManager;
    }

    public AdvertisementManage getAdvertisementManage() {
        if (mAdvertisementManage == null) {
            mAdvertisementManage = new AdvertisementManage(context);
        }
        return mAdvertisementManage;
    }

    public AnalyticsManager getAnalyticsManager() {
        if (mAnalyticsManager == null) {
            mAnalyticsManager = new AnalyticsManager(context);
        }
        return mAnalyticsManager;
    }

    public LogManager getLogManager() {
        if (mLogManager == null) {
            mLogManager = new LogManager();
            // The log thread starts only when something first asks for the manager.
            mLogManager.startLogThread();
        }
        return mLogManager;
    }

    public ObjectMap getObjectMap() {
        if (mObjectMap == null) {
            mObjectMap = new ObjectMap();
        }
        return mObjectMap;
    }

    public SystemProperty getSystemProperty() {
        if (mSystemProperty == null) {
            mSystemProperty = new SystemProperty(context);
        }
        return mSystemProperty;
    }

    public ImageStore getImageStore() {
        if (mImageStore == null) {
            mImageStore = new ImageStore(context);
        }
        return mImageStore;
    }

    /*
     * IApplication: the managers that BootReceiver, TipManager and UpgradeManager ask for by key, made once
     * each as SunloginApplicationLike makes them (0: the settings store they read, 1: the tip manager), and
     * the background thread they post to.
     */
    private final java.util.HashMap<Integer, Object> mManagers = new java.util.HashMap<>();
    private HandlerThread mBgThread;
    private Handler mBgHandler;

    /**
     * For key 0 the first call builds a Config and caches it, and later calls return that same
     * object. An unknown key stores null, so every call for it runs the switch again and returns
     * null.
     */
    public synchronized Object getManager(int key) {
        Object value = mManagers.get(key);
        if (value == null) {
            switch (key) {
                case SERVICE_CONFIG_MANAGER:
                    value = new com.brivatia.sunlogin.system.Config(context);
                    break;
                case SERVICE_OPENTIP_MANAGER:
                    value = new TipManager(this);
                    break;
                default:
                    break;
            }
            mManagers.put(key, value);
        }
        return value;
    }

    public synchronized Handler getBgHandler() {
        // The thread is started on the first call and kept; getBgLooper also goes through here, so
        // it starts the thread if needed.
        if (mBgThread == null) {
            mBgThread = new HandlerThread("local_service");
            mBgThread.start();
            mBgHandler = new Handler(mBgThread.getLooper());
        }
        return mBgHandler;
    }

    public Looper getBgLooper() {
        return getBgHandler().getLooper();
    }

    public void initImageLoader(Context context) {
        DiskCache diskCache = null;
        // If building the LRU disk cache throws, diskCache stays null and the error is only
        // logged.
        try {
            diskCache = new LruDiscCache(UIUtils.getDiskCacheDir(context, "image"),
                    new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (Exception e) {
            AppLog.info(TAG, "image disk cache falls back to default: " + e);
        }
        // Three loader threads run at NORM_PRIORITY - 2, which is 3. The memory cache holds 5 MiB
        // (5,242,880 bytes) and the disk cache 50 MiB (52,428,800 bytes). LIFO loads the newest
        // requests first, and the downloader uses a 5000 ms connect timeout and a 30000 ms read
        // timeout.
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCache(diskCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .build();
        ImageLoader.getInstance().init(config);
    }
}

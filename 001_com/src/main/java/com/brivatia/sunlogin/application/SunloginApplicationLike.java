/*
 * Serves as the Tinker application delegate. When the base context is attached, it installs
 * MultiDex, keeps the context in a static field, reads feature flags from string resources, and
 * sets up crash handling, NoHttp timeouts and Tinker. After that, callers reach per-process
 * helpers through getters that build each helper on first use and keep it in a field. getManager
 * maps integer keys to the config or to a lazily filled cache. The class also holds session values
 * (server host, user name, password, pay info) and hands out main-thread and background handlers.
 * Most getters pass the static context to their helper, so they depend on onBaseContextAttached
 * having run first.
 */
package com.brivatia.sunlogin.application;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.multidex.MultiDex;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.entity.PackageConfig;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.image.ImageManager;
import com.brivatia.sunlogin.system.AccountManager;
import com.brivatia.sunlogin.system.Config;
import com.brivatia.sunlogin.system.MiteBexManager;
import com.brivatia.sunlogin.system.ImageStore;
import com.brivatia.sunlogin.system.LogManager;
import com.brivatia.sunlogin.system.ObjectMap;
import com.brivatia.sunlogin.system.SystemProperty;
import com.brivatia.sunlogin.system.TipManager;
import com.brivatia.sunlogin.util.Controlslapi;
import app.util.CrashHandler;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.TinkerLogImp;
import com.brivatia.sunlogin.util.TinkerManager;
import com.brivatia.sunlogin.utils.UIUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

import java.util.HashMap;

import net.ixsavo.HostResolver;

public class SunloginApplicationLike extends DefaultApplicationLike implements IApplication{
    /**
     * Server host set by setSlapi. ReplaceSlapi uses it only when it is non-empty and differs from
     * the built-in default host string.
     */
    private String mSlapi;
    public static final String TAG = "AndroidSunlogin";
    /**
     * Cache used by getService, keyed by manager id. It is created on the first lookup, not in the
     * constructor.
     */
    private HashMap<Integer, Object> mManager;
    private String mUserName, mPassword;
    /**
     * Static so getAppContext works without an instance. It holds the base context from
     * onBaseContextAttached and stays null until then.
     */
    public static Context context;
    private ObjectMap mObjectMap;
    private MiteBexManager mMiteBexManager;
    private PackageConfig packageConfig;
    private Config mConfig;
    private LogManager mLogManager;
    private AccountManager mAccountManager;
    private HostManager mHostManager;
    private ImageManager mImageManager;
    private SystemProperty mSystemProperty;
    private AnalyticsManager mAnalyticsManager;
    private ServiceUsed mServiceUsed;
    private ImageStore mImageStore;
    private Controlslapi slapi;
    /**
     * The background thread and its handler are created together in prepareBgThread and then
     * reused for the life of the process.
     */
    private Handler mBgHandler;
    private HandlerThread mBgThread;
    private Handler mMainHandler;
    /**
     * Separate from mBgHandler. It is bound to the looper of whichever thread first calls
     * getBackgroundHandler, not to the background thread.
     */
    private Handler mBackgroundHandler;
    public SunloginApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        // The resources, class loader and asset manager arrays are accepted but not passed to the
        // superclass.
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /** The app's one Volley request queue (kept by SunloginApplication). */
    public static com.android.volley.RequestQueue getRequestQueue() {
        // Only delegates to SunloginApplication; this class keeps no queue of its own.
        return SunloginApplication.getRequestQueue();
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * On a cache miss, asks onCreateManager and stores the result. A null result is stored as
     * well, so it counts as a miss again next time. For example, key 2 goes back to
     * onCreateManager on every call.
     */
    private Object getService(int key) {
        if(mManager == null)
            mManager = new HashMap<Integer, Object>();
        Object value = mManager.get(key);
        if(value == null) {
            value = onCreateManager(key);
            mManager.put(key, value);
        } // end if
        return value;
    }

    /**
     * 初始化包配置信息
     */
    private void initPackageConfig() {
        // Every flag gets a default of true, then each default is replaced by the matching
        // resource string. A flag is true only when that string is exactly "1", so "0", "true" or
        // "" give false. isSpecialPackage is never read from resources, and acceptPush has no
        // default. This needs the static context, so it must run after onBaseContextAttached
        // assigns it.
        packageConfig = new PackageConfig();
        packageConfig.isSpecialPackage = false;
        packageConfig.desktopControl = true;
        packageConfig.camera = true;
        packageConfig.desktopView = true;
        packageConfig.remoteFile = true;
        packageConfig.CMD = true;
        packageConfig.SSH = true;
        packageConfig.remoteRestart = true;
        packageConfig.remoteShutdown = true;
        packageConfig.remoteAssist = true;
        packageConfig.localNetworkScan = true;
        packageConfig.addHost = true;
        packageConfig.upgradeService = true;
        packageConfig.desktopControl = "1".equals(context.getResources().getString(R.string.package_desktopControl));
        packageConfig.camera = "1".equals(context.getResources().getString(R.string.package_camera));
        packageConfig.desktopView = "1".equals(context.getResources().getString(R.string.package_desktopView));
        packageConfig.remoteFile = "1".equals(context.getResources().getString(R.string.package_remoteFile));
        packageConfig.CMD = "1".equals(context.getResources().getString(R.string.package_CMD));
        packageConfig.SSH = "1".equals(context.getResources().getString(R.string.package_SSH));
        packageConfig.remoteRestart = "1".equals(context.getResources().getString(R.string.package_remoteRestart));
        packageConfig.remoteShutdown = "1".equals(context.getResources().getString(R.string.package_remoteShutdown));
        packageConfig.remoteAssist = "1".equals(context.getResources().getString(R.string.package_remoteAssist));
        packageConfig.localNetworkScan = "1".equals(context.getResources().getString(R.string.package_localNetworkScan));
        packageConfig.addHost = "1".equals(context.getResources().getString(R.string.package_add_host));
        packageConfig.upgradeService = "1".equals(context.getResources().getString(R.string.package_upgrade_service));
        packageConfig.acceptPush = "1".equals(context.getResources().getString(R.string.package_accpect_push));
        LogUtil.i("PackageConfig:", "package_isSpecialPackage:"+context.getResources().getString(R.string.package_isSpecialPackage));
        LogUtil.i("PackageConfig:", "customizeid:"+context.getResources().getString(R.string.customizeid));
        packageConfig.customizeid = context.getResources().getString(R.string.customizeid);
    }

    private void prepareBgThread(){
        // Only the first call starts the "local_service" thread. The handler is built from that
        // thread's looper after start(), so it posts work onto the background thread.
        if(mBgThread == null){
            mBgThread = new HandlerThread("local_service");
            mBgThread.start();
            mBgHandler = new Handler(mBgThread.getLooper());
        }
    }

    public Context getContext() {
        return context;
    }

    public String ReplaceSlapi(String url) {
        if (!TextUtils.isEmpty(mSlapi) && !mSlapi.equals("slapi.vendor.example")) {
            url = url.replace("slapi.vendor.example", mSlapi);
            LogUtil.v(TAG, ">>> new url : " + url);
        }
        return url;
    }

    /**
     * 处理 Service Manager
     */
    protected Object onCreateManager(int key) {
        // Factory behind getService. Key 1 yields a TipManager bound to this delegate; any other
        // key yields null.
        Object result = null;
        switch (key) {
            case 1:
                result = new TipManager(this);
                break;
            default:
                break;
        }
        return result;
    }

    public Controlslapi getControlslapi() {
        // Built on first request and reused afterwards.
        if (null == slapi) {
            slapi = new Controlslapi();
        }
        return slapi;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    /**
     * Key 0 goes straight to the lazily built Config and bypasses the service cache. Key 1 returns
     * the cached TipManager, and other keys return null.
     */
    public Object getManager(int key) {
        Object result = null;
        switch (key) {
            case 0:
                result = getConfig();
                break;
            default:
                result = getService(key);
                break;
        }
        return result;
    }

    public void setSlapi(String slapi) {
        LogUtil.i(TAG, "[Application] set slapi: " + slapi);
        mSlapi = slapi;
        // Also pushes the host to the HostResolver singleton, so URL rewriting here and host
        // resolution there use the same value.
        HostResolver.getInstance().setSlapiHost(slapi);
    }

    public String getSlapi() {
        return mSlapi;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPayInfo(ServiceUsed serviceUsed) {
        mServiceUsed = serviceUsed;
    }

    public ServiceUsed getPayInfo() {
        return mServiceUsed;
    }

    public Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            // new Handler() with no argument takes the calling thread's Looper. On Android it
            // throws if that thread has none, so the first call has to come from a thread with a
            // looper.
            mBackgroundHandler = new Handler();
        }
        return mBackgroundHandler;
    }

    public Config getConfig() {
        if (mConfig == null) {
            mConfig = new Config(context);
        }
        return mConfig;
    }

    public ImageStore getImageStore() {
        if (mImageStore == null) {
            mImageStore = new ImageStore(context);
        }
        return mImageStore;
    }

    public LogManager getLogManager() {
        if (mLogManager == null) {
            mLogManager = new LogManager();
            // The log thread starts once, when the manager is first created, not on every call.
            mLogManager.startLogThread();
        }
        return mLogManager;
    }

    public AccountManager getAccountManager() {
        if (mAccountManager == null) {
            mAccountManager = new AccountManager(context);
        }
        return mAccountManager;
    }

    public HostManager getHostManager() {
        if (mHostManager == null) {
            // Taken from the HostManagerUtils singleton and then cached, so later changes to that
            // singleton's manager are not seen here.
            mHostManager = HostManagerUtils.getInstance().getHostManager();
        }
        return mHostManager;
    }

    public ObjectMap getObjectMap() {
        if (mObjectMap == null) {
            mObjectMap = new ObjectMap();
        }
        return mObjectMap;
    }

    public ImageManager getImageManager() {
        if (mImageManager == null) {
            mImageManager = new ImageManager(context);
        }
        return mImageManager;
    }

    public SystemProperty getSystemProperty() {
        if (mSystemProperty == null) {
            mSystemProperty = new SystemProperty(context);
        }
        return mSystemProperty;
    }

    public MiteBexManager getMiteBexManager() {
        if (mMiteBexManager == null) {
            mMiteBexManager = new MiteBexManager(context);
        }
        return mMiteBexManager;
    }

    /**
     * Configures the global image loader with three download threads at below-normal priority and
     * one size per image in a 5 MB frequency-limited memory cache. It uses an unlimited disk cache
     * with MD5 file names under the "image" cache directory, and LIFO ordering so the newest
     * request is served first. Downloads get a 5000 ms connect timeout and a 30000 ms read
     * timeout.
     */
    public void initImageLoader(Context context) {
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1024 * 1024))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .diskCache(new UnlimitedDiscCache(UIUtils.getDiskCacheDir(
                        context, "image")))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000))
                .build();
        // Initialises the process-wide ImageLoader singleton; image loading elsewhere depends on
        // this call.
        ImageLoader.getInstance().init(config);
    }

    public AnalyticsManager getAnalyticsManager() {
        if (mAnalyticsManager == null) {
            mAnalyticsManager = new AnalyticsManager(context);
        }
        return mAnalyticsManager;
    }

    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before classes from secondary dex files are touched by the steps
        // below.
        MultiDex.install(base);

        // Assigned before initPackageConfig, which reads resources through this field.
        context = base;
        initPackageConfig();
        CrashHandler.getInstance().init();
        //nohttp初始化
        NoHttp.initialize(getApplication());
        //全局连接服务器超时时间，单位毫秒
        NoHttp.setDefaultConnectTimeout(30000);
        //全局服务器响应超时时间，单位毫秒
        NoHttp.setDefaultReadTimeout(30000);
        Logger.setTag("VendorSunloginNoHttp");
        Logger.setDebug(false);// 关闭NoHttp调试模式。
        // TinkerManager receives this delegate before its other setup calls. installTinker runs
        // last, after logging and crash protection are configured.
        TinkerManager.setTinkerApplicationLike(this);
        TinkerManager.initFastCrashProtect();
        TinkerManager.setUpgradeRetryEnable(true);
        //设置合成日志
        TinkerInstaller.setLogIml(new TinkerLogImp());
        //安装Tinker
        TinkerManager.installTinker(this);
    }

    /**
     * Forwards to the real Application, because this delegate is not an Application itself.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks lifeCallBack){
        getApplication().registerActivityLifecycleCallbacks(lifeCallBack);
    }
    public Handler getMainHandler() {
        // Created on the main looper, so posted work runs on the UI thread whichever thread calls
        // this.
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }
    public Handler getBgHandler(){
        // Starts the background thread on first use, so the returned handler is never null.
        prepareBgThread();
        return mBgHandler;
    }
    public Looper getBgLooper(){
        // Uses the same thread as getBgHandler, so work posted through either one runs on that one
        // thread.
        prepareBgThread();
        return mBgThread.getLooper();
    }
}

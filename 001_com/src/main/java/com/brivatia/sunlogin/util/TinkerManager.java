package com.brivatia.sunlogin.util;

import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Holds the application-like object of the patch loader and installs the patch library once.
 */
public class TinkerManager {
    /**
     * A crash this soon after the patch loader started counts as caused by the patch.
     */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;

    private static ApplicationLike applicationLike;
    private static boolean isInstalled = false;
    private static boolean upgradeRetryEnable = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        upgradeRetryEnable = enable;
    }

    public static boolean isUpgradeRetryEnable() {
        return upgradeRetryEnable;
    }

    /**
     * A crash soon after start with a patch loaded removes the patch, so the next start runs
     * without it; the crash then goes on to the handler that was set before.
     */
    public static void initFastCrashProtect() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final long startTime = SystemClock.elapsedRealtime();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            ApplicationLike appLike = applicationLike;
            if (appLike != null && SystemClock.elapsedRealtime() - startTime < QUICK_CRASH_ELAPSE
                    && TinkerApplicationHelper.isTinkerLoadSuccess(appLike)) {
                LogUtil.e(LogUtil.TAG, "crash soon after start, patch cleaned: " + throwable);
                TinkerApplicationHelper.cleanPatch(appLike);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            return;
        }
        TinkerInstaller.install(appLike);
        isInstalled = true;
    }
}

/*
 * Static helpers that turn a compression mode and frame rate stored per key in MmkvPreferences
 * into native calls on a RemoteDesktopJni. Those calls carry parameter strings from
 * CompressionModeParam, desktop mode codes, fps caps and CRF ranges. The shared static currentMode
 * records the last mode applied, and resetMode acts on it. The mode must therefore be set through
 * setCompressMode or setCompressDesktopMode before resetMode reflects a chosen mode. buildFps
 * holds an fps override that only buildMaxFPS(int) sets.
 */
package com.brivatia.sunlogin.plugin.remotedesktop;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.RemoteFpsInfo;
import com.brivatia.sunlogin.bean.desktop.CrfConfig;

import app.util.AppContext;
import app.util.AppLog;
import app.util.MmkvPreferences;
import app.util.ServiceTheme;

public class CompressionBuild {

    private static final int COMPRESS = 15;

    public static int currentMode;
    public static int buildFps;

    /**
     * With no host maximum (zero or less) the requested fps goes to setDesktopFps unchanged;
     * otherwise it is clamped, e.g. fps 60 with supportMaxFps 30 calls setRemoteFps(30, true).
     */
    public static void buildMaxFPS(RemoteDesktopJni remoteJni, int fps) {
        int supportMaxFps = remoteJni.getMaxSupportFps();
        AppLog.info(AppLog.TAG, " upload fps buildMaxFPS>>>> " + fps + " supportMaxFps " + supportMaxFps);
        if (supportMaxFps <= 0) {
            remoteJni.setDesktopFps(fps);
        } else {
            remoteJni.setRemoteFps(Math.min(fps, supportMaxFps), true);
        }
    }

    /**
     * An override of zero or less counts as unset, so defaultMax is returned.
     */
    public static int getBuildFPS(int defaultMax) {
        return buildFps > 0 ? buildFps : defaultMax;
    }

    /**
     * A null or empty key, or nothing stored (default -1), yields 11. Any other stored value is
     * returned as is, even one no switch below handles.
     */
    public static int getCompressModeFilter(String key, Context context) {
        int mode = MmkvPreferences.getInt("remote_desktop_mode_type" + key, -1, context);
        if (TextUtils.isEmpty(key) || mode == -1) {
            mode = 11;
        }
        return mode;
    }

    /**
     * The stored mode for the key, limited to what the connected host supports: the new balance
     * mode (12) and the new HD mode (13) fall back to the default smooth mode (11) when the host's
     * plugin cannot do them. A null jni applies no limit.
     */
    public static int getCompressModeFilter(RemoteDesktopJni remoteDesktopJni, String key, Context context) {
        int mode = getCompressModeFilter(key, context);
        if (remoteDesktopJni != null) {
            if ((mode == 12 && !remoteDesktopJni.isSupportNewBalanceMode())
                    || (mode == 13 && !remoteDesktopJni.isSupportNewHDMode())) {
                mode = 11;
            }
        }
        return mode;
    }

    /**
     * Value 1 and value 2 each select their own fixed CRF triple, and every other value falls to
     * the third.
     */
    private static CrfConfig getCrfConfig(int value) {
        if (value == 1) {
            return new CrfConfig(35, 38, 40);
        } else if (value == 2) {
            return new CrfConfig(35, 35, 35);
        } else {
            return new CrfConfig(22, 30, 32);
        }
    }

    /**
     * Prefers the host's extreme fps, then its default fps; a null jni, no fps info or both values
     * at zero give 30.
     */
    public static int getExtremeFps(RemoteDesktopJni remoteDesktopJni) {
        RemoteFpsInfo remoteFpsInfo = null;
        if (remoteDesktopJni != null) {
            remoteFpsInfo = remoteDesktopJni.getRemoteFpsInfo();
        }
        if (remoteFpsInfo != null) {
            if (remoteFpsInfo.getExtreme() > 0) {
                return remoteFpsInfo.getExtreme();
            }
            if (remoteFpsInfo.getDefaultFps() > 0) {
                return remoteFpsInfo.getDefaultFps();
            }
        }
        return 30;
    }

    /**
     * The stored fps defaults to 15. On the free tier only an exact 60 is lowered to 30, so a
     * stored 45 stays 45.
     */
    public static int getGameFps(String key) {
        int fps = MmkvPreferences.getInt("remote_desktop_fps" + key, 15, AppContext.getContext());
        if (ServiceTheme.isFreeTier() && fps == 60) {
            fps = 30;
        }
        return fps;
    }

    /**
     * Same fallback chain as getExtremeFps but starting from the host's HD fps.
     */
    public static int getHdFps(RemoteDesktopJni remoteDesktopJni) {
        RemoteFpsInfo remoteFpsInfo = null;
        if (remoteDesktopJni != null) {
            remoteFpsInfo = remoteDesktopJni.getRemoteFpsInfo();
        }
        if (remoteFpsInfo != null) {
            if (remoteFpsInfo.getHd() > 0) {
                return remoteFpsInfo.getHd();
            }
            if (remoteFpsInfo.getDefaultFps() > 0) {
                return remoteFpsInfo.getDefaultFps();
            }
        }
        return 30;
    }

    /**
     * Mode switching needs a non-null jni whose host supports either VPX or H264.
     */
    public static boolean isSupportModeChange(RemoteDesktopJni remoteDesktopJni) {
        return (remoteDesktopJni != null && (remoteDesktopJni.isSupportVpx() || remoteDesktopJni.isSupportH264()));
    }

    /**
     * Reapplies a parameter string chosen from currentMode. Modes 11 and 10 send nothing unless
     * the host supports the new HD mode. Modes other than 10, 11 and 13 go through
     * setCompressMode, which writes the same value back to currentMode.
     */
    public static void resetMode(RemoteDesktopJni remoteDesktopJni) {
        if (remoteDesktopJni != null) {
            if (currentMode == 11) {
                if (remoteDesktopJni.isSupportNewHDMode()) {
                    remoteDesktopJni.setCompressionParam(CompressionModeParam.generateNewHD());
                }
            } else if (currentMode == 13) {
                remoteDesktopJni.setCompressionParam(CompressionModeParam.generateEntertainment());
            } else if (currentMode == 10) {
                if (remoteDesktopJni.isSupportNewHDMode()) {
                    remoteDesktopJni.setCompressionParam(CompressionModeParam.generateSpeed());
                }
            } else {
                setCompressMode(currentMode, remoteDesktopJni);
            }
        }
    }

    /**
     * Uses the key-only filter, so no host-capability fallback is applied. currentMode is updated
     * even when the jni is null.
     */
    public static void setCompressDesktopMode(RemoteDesktopJni remoteDesktopJni, String key, Context context) {
        int mode = CompressionBuild.getCompressModeFilter(key, context);
        AppLog.info(AppLog.TAG, "[desktopPlugin] [CompressionBuild] compressMode >>>>" + mode);
        int jniMode = 1;
        currentMode = mode;
        // map the stored compression mode to the desktop mode passed to the native side
        switch (mode) {
            case 11:
                jniMode = 1;
                break;
            case 10:
                jniMode = 4;
                break;
            case 12:
                jniMode = 2;
                break;
            case 13:
                jniMode = 5;
                break;
            default:
                break;
        }
        if (remoteDesktopJni != null) {
            remoteDesktopJni.setRemoteDesktopMode(jniMode);
        }
    }


    //设置压缩模式
    public static void setCompressMode(int mode, RemoteDesktopJni remoteDesktopJni, String key) {
        // Unlike setCompressDesktopMode, a null jni returns before currentMode changes. The
        // parameters are sent before the fps cap.
        if (remoteDesktopJni == null) {
            return;
        }
        currentMode = mode;
        setCompressMode(mode, remoteDesktopJni);
        setMaxFps(mode, remoteDesktopJni, key);
    }

    /**
     * Mode 11 uses the user's stored fps for the key, and mode 13 lets a buildFps override beat
     * the host HD fps. Any other mode uses the extreme fps. For example, mode 13 with no override,
     * HD fps 0 and default fps 25 gives 25, which buildMaxFPS then clamps.
     */
    public static void setMaxFps(int mode, RemoteDesktopJni remoteDesktopJni, String key) {
        if (mode == 11) {
            int fps = CompressionBuild.getGameFps(key);
            buildMaxFPS(remoteDesktopJni, fps);
        } else if (mode == 13) {
            int fps = CompressionBuild.getHdFps(remoteDesktopJni);
            buildMaxFPS(remoteDesktopJni, CompressionBuild.getBuildFPS(fps));
        } else {
            int fps = CompressionBuild.getExtremeFps(remoteDesktopJni);
            buildMaxFPS(remoteDesktopJni, fps);
        }
    }

    /**
     * Sends the config's min, max and default CRF in that order; a null jni makes this a no-op.
     * supportSetRemoteCrf reports whether the jni accepts such a call.
     */
    public static void setRemoteCrfMode(int value, RemoteDesktopJni remoteDesktopJni) {
        CrfConfig config = CompressionBuild.getCrfConfig(value);
        if (remoteDesktopJni != null) {
            remoteDesktopJni.setDesktopQuantity(config.getMinCrf(), config.getMaxCrf(), config.getDefaultCrf());
        }
    }

    public static boolean supportSetRemoteCrf(RemoteDesktopJni remoteJni) {
        return remoteJni != null && remoteJni.supportSetDesktopQuantity();
    }

    /**
     * Mode 10 sends the VP9 speed string on hosts with the new HD mode and the VP8 speed string
     * otherwise. Modes 14 and 15 send a NormalCompressBuild that differs only in flag. Unknown
     * modes still update currentMode but send nothing.
     */
    public static void setCompressMode(int mode, RemoteDesktopJni remoteDesktopJni) {
        if (remoteDesktopJni == null) {
            return;
        }
        currentMode = mode;
        switch (mode) {
            case 10:
                if (remoteDesktopJni.isSupportNewHDMode()) {
                    remoteDesktopJni.setCompressionParam(CompressionModeParam.generateVP9Speed());
                } else {
                    remoteDesktopJni.setCompressionParam(CompressionModeParam.generateSpeed());
                }
                break;
            case 11:
                remoteDesktopJni.setCompressionParam(CompressionModeParam.generateEntertainment());
                break;
            case 12:
                remoteDesktopJni.setCompressionParam(CompressionModeParam.generateBalance());
                break;
            case 13:
                remoteDesktopJni.setCompressionParam(CompressionModeParam.generateNewHD());
                break;
            case 14:
                remoteDesktopJni.setCompressionParam(new NormalCompressBuild().setFlag(1).setFormat(9).setQuality(15));
                break;
            case 15:
                remoteDesktopJni.setCompressionParam(new NormalCompressBuild().setFlag(0).setFormat(9).setQuality(15));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the override that getBuildFPS returns in mode 13; passing 0 clears it.
     */
    public static void buildMaxFPS(int maxFps) {
        buildFps = maxFps;
    }
}

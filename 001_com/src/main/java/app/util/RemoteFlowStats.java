/*
 * Collects connection statistics for a remote desktop session behind a lazily created singleton.
 * The caller stores the network type, LAN type and session start time through the setters, and the
 * getters combine those fields with live values read from a RemoteDesktopJni handle. Each resolve
 * method returns an empty string when its data is unavailable, and the matching get method turns
 * that empty string into "-" for display. The rate methods rely on setStartTime having been called
 * for the current session.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class RemoteFlowStats {
    public static volatile RemoteFlowStats instance;
    public String netType;
    public String lanType;
    public long startTime;

    // Compression mode constants
    public static final String MODE_HD = "hd";
    public static final String MODE_GAME = "game";
    public static final String MODE_SPEED = "speed";
    public static final String MODE_WORK = "work";

    public static RemoteFlowStats getInstance() {
        // Double-checked locking: the volatile field keeps other threads from seeing a partially
        // built instance.
        if (instance == null) {
            synchronized (RemoteFlowStats.class) {
                if (instance == null) {
                    instance = new RemoteFlowStats();
                }
            }
        }
        return instance;
    }

    // ========== Download Rate ==========

    public long getDownloadRate(RemoteDesktopJni jni) {
        // This is an average since startTime, not an instantaneous rate: the JNI total is divided
        // by whole elapsed seconds, so 10000 over 4.7 s gives 10000/4 = 2500, and anything under
        // one second returns 0, which also avoids dividing by zero.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds <= 0) {
            return 0;
        }
        long totalFlow = jni != null ? jni.getFlowDown() : 0;
        return Math.max(totalFlow / seconds, 0);
    }

    // ========== Upload Rate ==========

    public long getUploadRate(RemoteDesktopJni jni) {
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (seconds <= 0) {
            return 0;
        }
        // Uses the same averaging as the download rate, applied to the upload total; a null handle
        // gives 0.
        long totalFlow = jni != null ? jni.getFlowUp() : 0;
        return Math.max(totalFlow / seconds, 0);
    }

    // ========== Compress Mode ==========

    public final String resolveCompressMode(RemoteDesktopJni jni, String mode, Context context) {
        if (jni == null) {
            return "";
        }
        String compressMode = "";
        int compressModeFilter = CompressionBuild.getCompressModeFilter(mode, context);
        // Only filter codes 13, 11, 10 and 14 map to a mode name; any other code yields an empty
        // string, which getCompressMode shows as "-".
        if (13 == compressModeFilter) {
            compressMode = MODE_HD;
        } else if (11 == compressModeFilter) {
            compressMode = MODE_GAME;
        } else if (10 == compressModeFilter) {
            compressMode = MODE_SPEED;
        } else if (14 == compressModeFilter) {
            compressMode = MODE_WORK;
        }
        return compressMode;
    }

    public String getCompressMode(RemoteDesktopJni jni, String mode, Context context) {
        String compressMode = resolveCompressMode(jni, mode, context);
        return TextUtils.isEmpty(compressMode) ? "-" : compressMode;
    }

    // ========== Lan Type ==========

    public String getLanType() {
        return TextUtils.isEmpty(lanType) ? "-" : lanType;
    }

    // ========== Net Type ==========

    public String getNetType() {
        return TextUtils.isEmpty(netType) ? "-" : netType;
    }

    // ========== Connection Type ==========

    public final String resolveConnectionType(RemoteDesktopJni jni) {
        if (jni != null) {
            return jni.isP2P() ? "p2p" : "forward";
        }
        return "";
    }

    public String getConnectionType(RemoteDesktopJni jni) {
        String connectionType = resolveConnectionType(jni);
        return TextUtils.isEmpty(connectionType) ? "-" : connectionType;
    }

    // ========== Display Size ==========

    public final String resolveDisplaySize(RemoteDesktopJni jni) {
        // Both dimensions must be positive: a width of 1920 and a height of 1080 become
        // "1920x1080", and a zero side yields an empty string.
        if (jni != null && jni.GetDisplaySizeWidth() > 0 && jni.GetDisplaySizeHeight() > 0) {
            return jni.GetDisplaySizeWidth() + "x" + jni.GetDisplaySizeHeight();
        }
        return "";
    }

    public String getDisplaySize(RemoteDesktopJni jni) {
        String displaySize = resolveDisplaySize(jni);
        return TextUtils.isEmpty(displaySize) ? "-" : displaySize;
    }

    // ========== Setters ==========

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setLanType(String lanType) {
        this.lanType = lanType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}

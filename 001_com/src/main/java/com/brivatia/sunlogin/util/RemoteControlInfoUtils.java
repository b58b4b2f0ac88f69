/*
 * Gathers remote-desktop session details for logs in one lazily created singleton. The JNI session
 * object supplies the link type, compression mode, display size and traffic counters.
 * startControlTime and the P2P server fields are set by callers and kept across sessions. Each
 * *Log method returns "-" where its value is empty.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class RemoteControlInfoUtils {
    // 省流模式
    private static final String MODE_SPEED = "speed";
    // 高清模式
    private static final String MODE_HD = "hd";
    // 流畅模式
    private static final String MODE_SMOOTH = "game";
    // 办公模式
    private static final String MODE_WORK = "work";
    /**
     * Wall-clock milliseconds at session start; used as the base for the average speeds.
     */
    private long startControlTime;
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile RemoteControlInfoUtils mInstance;
    private String p2pServer;
    private String p2pServerIp;

    public static RemoteControlInfoUtils getInstance() {
        if (mInstance == null) {
            synchronized (RemoteControlInfoUtils.class) {
                if (mInstance == null) {
                    mInstance = new RemoteControlInfoUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取远程控制模式
     */
    private String getRemoteMode(RemoteDesktopJni mJni) {
        String mode = "";
        if (mJni != null) {
            // "p2p" for a direct link, "forward" otherwise; "" when there is no session.
            if (mJni.isP2P()) {
                mode = "p2p";
            } else {
                mode = "forward";
            }
        }
        return mode;
    }

    public String getRemoteModeLog(RemoteDesktopJni mJni) {
        return !TextUtils.isEmpty(getRemoteMode(mJni)) ? getRemoteMode(mJni) : "-";
    }

    /**
     * 获取桌面模式
     */
    private String getDesktopMode(RemoteDesktopJni mJni, String code, Context context) {
        String mode = "";
        if (mJni == null) {
            return mode;
        }
        int type = CompressionBuild.getCompressModeFilter(mJni, code, context);
        // Maps compression filter codes 13, 11, 10 and 14 to hd, game, speed and work; any other
        // code leaves "".
        if (13 == type) {
            //高清模式
            mode = MODE_HD;
        } else if (11 == type) {
            //流畅模式
            mode = MODE_SMOOTH;
        } else if (10 == type) {
            //省流模式
            mode = MODE_SPEED;
        } else if (14 == type) {
            //办公模式
            mode = MODE_WORK;
        }
        return mode;
    }

    public String getDesktopModeLog(RemoteDesktopJni mJni, String code, Context context) {
        return !TextUtils.isEmpty(getDesktopMode(mJni, code, context)) ? getDesktopMode(mJni, code, context) : "-";
    }

    /**
     * 获取分辨率
     */
    private String getResolution(RemoteDesktopJni mJni) {
        String resolution = "";
        // Needs both dimensions positive; e.g. 1920 and 1080 give "1920x1080".
        if (mJni != null && mJni.GetDisplaySizeWidth() > 0 && mJni.GetDisplaySizeHeight() > 0) {
            int width = mJni.GetDisplaySizeWidth();
            int height = mJni.GetDisplaySizeHeight();
            resolution = width + "x" + height;
        }
        return resolution;
    }

    public String getResolutionLog(RemoteDesktopJni mJni) {
        return !TextUtils.isEmpty(getResolution(mJni)) ? getResolution(mJni) : "-";
    }

    public void setStartControlTime(long startControlTime) {
        this.startControlTime = startControlTime;
    }

    /**
     * 获取上行流量
     */
    public long calculateSpeedUp(RemoteDesktopJni mJni) {
        // Elapsed whole seconds since setStartControlTime; under one second, or a start time in
        // the future, returns 0.
        int startedTime = (int) ((System.currentTimeMillis() - startControlTime) / 1000);
        if (startedTime <= 0) {
            return 0;
        }
        // The counter is divided by 1000 and then averaged per second. For example, 5,000,000 over
        // 10 s gives 5000/10 = 500.
        long mFlowUp = mJni != null ? mJni.getFlowUp() / 1000 : 0;
        long speedUp = mFlowUp / startedTime;
        speedUp = Math.max(speedUp, 0);
        return speedUp;
    }

    /**
     * 获取下行流量
     */
    public long calculateSpeedDown(RemoteDesktopJni mJni) {
        int startedTime = (int) ((System.currentTimeMillis() - startControlTime) / 1000);
        if (startedTime <= 0) {
            return 0;
        }
        // Same averaging as calculateSpeedUp, using the downstream counter; a null session gives
        // 0.
        long mFlowDown = mJni != null ? mJni.getFlowDown() / 1000 : 0;
        long speedDown = mFlowDown / startedTime;
        speedDown = Math.max(speedDown, 0);
        return speedDown;
    }

    public String getP2pServerLog() {
        return !TextUtils.isEmpty(p2pServer) ? p2pServer : "-";
    }

    public void setP2pServer(String p2pServer) {
        this.p2pServer = p2pServer;
    }

    public String getP2pServerIpLog() {
        return !TextUtils.isEmpty(p2pServerIp) ? p2pServerIp : "-";
    }

    public void setP2pServerIp(String p2pServerIp) {
        this.p2pServerIp = p2pServerIp;
    }
}

package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import android.os.Handler;

import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.bean.P2PService;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class RemotePluginConnectedUtils {

    /**
     * True only when the info is non-null, has a non-empty forward address, and ExpireStatus
     * reports neither free nor pro.
     */
    public static boolean isShowBgpTransform(RemoteAddrInfo remoteAddrInfo) {
        LogUtil.i(LogUtil.TAG, "remoteAddrInfo" + (remoteAddrInfo != null ? (" forword " + remoteAddrInfo.getForwardAddr() + " server " + remoteAddrInfo.getLevel()) : "null"));
        return remoteAddrInfo != null
                && !TextUtils.isEmpty(remoteAddrInfo.getForwardAddr())
                //免费版不显示bgp转码
                && !ExpireStatus.isFree()
                && !ExpireStatus.isPro();
    }

    // The older remote desktop screen's forms, which take the P2P service info of the log-on.

    /** As above, for the line offered with the older log-on: it has a forward address. */
    public static boolean isShowBgpTransform(int level, P2PService p2PService) {
        return p2PService != null
                && !TextUtils.isEmpty(p2PService.getForward())
                && !ExpireStatus.isFree()
                && !ExpireStatus.isPro();
    }

    /** The session runs over the VIP (BGP) channel: the plugin holds a VIP session. */
    public static boolean isBgpTransform(RemoteDesktopJni desktopJni) {
        return desktopJni != null && desktopJni.isSupportVipSession();
    }

    /**
     * The speed packages the account has for a session not on a P2P link: their count (0 offers to
     * get one), or -1 when there is nothing to offer.
     */
    public static int haveSpeedPackageTimer(P2PService p2PService, RemoteDesktopJni desktopJni) {
        if (p2PService == null || desktopJni == null || desktopJni.isP2P()) {
            return -1;
        }
        return p2PService.getTimes();
    }

    /**
     * Asks the server for the speed line instead of p2pServer; the answer goes to the screen's
     * handler as message 50006 with the P2P service info of the new line, or 50007 when none came.
     */
    public static void useSpeedPackage(String account, String password, String p2pServer, Handler handler) {
        RequestServerUtils.loadP2PServiceInfo(account, password, "1")
                .compose(Subscribe.switchSchedulers())
                .subscribe(p2PService -> handler.obtainMessage(
                                p2PService != null && !TextUtils.isEmpty(p2PService.getP2pserver()) ? 50006 : 50007,
                                p2PService).sendToTarget(),
                        throwable -> handler.obtainMessage(50007).sendToTarget());
    }
}

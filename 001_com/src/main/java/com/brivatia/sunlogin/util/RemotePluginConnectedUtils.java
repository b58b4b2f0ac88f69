package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.RemoteAddrInfo;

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
}

/*
 * Allows the forward address only when the info is non-null with a non-empty forward address and
 * the service theme is neither free nor profession, logging the forward address and level first.
 */
package app.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.RemoteAddrInfo;

public class ForwardAddrChecker {

    public static boolean canUseForward(RemoteAddrInfo remoteAddrInfo) {
        String string = "remoteAddrInfo";
        if (remoteAddrInfo != null) {
            string += " forword " + remoteAddrInfo.getForwardAddr() + " server " + remoteAddrInfo.getLevel();
        } else {
            string += "null";
        }
        AppLog.info(AppLog.tag, string);
        return remoteAddrInfo != null
                && !TextUtils.isEmpty(remoteAddrInfo.getForwardAddr())
                && !ServiceTheme.isFree()
                && !ServiceTheme.isProfession();
    }
}

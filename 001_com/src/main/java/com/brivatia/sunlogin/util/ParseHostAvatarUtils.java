/*
 * Fetches a host's avatar data from the server through RequestServerUtils and parses it with
 * AdverJsonParse. getAvatar returns that stream to the caller, while ParseString subscribes to it
 * itself. The subscribing path stores each parsed result with SPUtils under a key built from the
 * host serial, and it reports the outcome to a Handler as HOST_AVATAR_SUCCESS (with the
 * HostAvatar) or HOST_AVATAR_FAIL when one is given.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.os.Handler;

import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.jsonparse.AdverJsonParse;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import com.brivatia.nohttp.rxjava.Subscribe;

public class ParseHostAvatarUtils {

    public static final int HOST_AVATAR_SUCCESS = 10120;
    public static final int HOST_AVATAR_FAIL = 10121;

    public static Disposable ParseString(String sn, String userName, Context context) {
        // Passes a null handler, so the only effect is the stored result and failures are silently
        // dropped; dispose the returned handle to cancel the request.
        return ParseString(sn, userName, context, null);
    }


    public static Flowable<HostAvatar> getAvatar(String sn, String userName) {
        // Unlike ParseString, nothing is stored here and the caller must subscribe.
        return RequestServerUtils.getHostAvatar(sn, userName).map(AdverJsonParse::parseHostAvatar);
    }

    private static Disposable ParseString(String sn, String userName, Context context, final Handler handler) {
        return RequestServerUtils.getHostAvatar(sn, userName).map(AdverJsonParse::parseHostAvatar)
                .compose(Subscribe.switchSchedulers()).subscribe(hostAvatar -> {
                    // For sn "ABC" the key is "host_avatar_style_tabs_ABC"; a later fetch for the
                    // same sn overwrites it.
                    SPUtils.putObject("host_avatar_style_tabs_" + sn, hostAvatar, context);
                    if (handler != null) {
                        handler.obtainMessage(HOST_AVATAR_SUCCESS, hostAvatar).sendToTarget();
                    }
                }, throwable -> {
                    if (handler != null) {
                        handler.sendEmptyMessage(HOST_AVATAR_FAIL);
                    }
                });

    }
}

/*
 * Fetches a host's avatar settings over the network, parses them into a HostAvatar, and stores the
 * result under a per-host key. It can also post the outcome to a Handler. loadAvatarWithCallback
 * chains fetchAvatar with the RxUtils main-scheduler transformer. It then calls
 * saveAvatarAndNotify on success or notifyAvatarError on failure. The returned Disposable lets the
 * caller cancel the request.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.bean.HostAvatar;

import io.reactivex.annotations.NonNull;

import io.reactivex.disposables.Disposable;

import io.reactivex.Flowable;

import app.parser.ConfigJsonParser;

/**
 * Remote avatar loader and cache
 */
public class AvatarLoader {

    /**
     * Message.what codes posted to the optional Handler. The loaded message carries the HostAvatar
     * as obj; the failed message carries nothing.
     */
    public static final int MSG_AVATAR_LOADED = 10120;
    public static final int MSG_AVATAR_FAILED = 10121;

    /**
     * 加载远程url头像，并缓存至本地
     *
     * @param hostId   主机ID
     * @param userKey  用户密钥
     * @param context  上下文
     */
    public static Disposable loadAvatar(@NonNull String hostId,
                                 @NonNull String userKey,
                                 @NonNull Context context) {
        // A null handler means the avatar is still cached, but no one is told of success or
        // failure.
        return loadAvatarWithCallback(hostId, userKey, context, null);
    }

    /**
     * 获取远程url头像，支持回调
     *
     * @param hostId   主机ID
     * @param userKey  用户密钥
     * @param context  上下文
     * @param handler  回调处理器，可为null
     */
    public static Disposable loadAvatarWithCallback(@NonNull String hostId,
                                             @NonNull String userKey,
                                             @NonNull Context context,
                                             @Nullable Handler handler) {
        return fetchAvatar(hostId, userKey)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        avatar -> saveAvatarAndNotify(hostId, context, handler, avatar),
                        throwable -> notifyAvatarError(handler, throwable)
                );
    }

    public static Flowable<HostAvatar> fetchAvatar(@NonNull String hostId, @NonNull String userKey) {
        // Each response is turned into a HostAvatar by the config parser. A parse exception ends
        // the stream through the error consumer.
        return SunloginApi.fetchNoticeAdvert(hostId, userKey)
                .map(ConfigJsonParser::parseHostAvatar);
    }

    public static void saveAvatarAndNotify(String hostId, Context context, Handler handler, HostAvatar avatar) throws Exception {
        // The key is the fixed prefix plus the host ID, so host 42 is stored as
        // host_avatar_style_tabs_42 and each host keeps its own entry.
        MmkvPreferences.putObject("host_avatar_style_tabs_" + hostId, avatar, context);
        if (handler != null) {
            Message.obtain(handler, MSG_AVATAR_LOADED, avatar).sendToTarget();
        }
    }

    public static void notifyAvatarError(Handler handler, Throwable throwable) throws Exception {
        // The throwable is not passed on, so a handler only learns that loading failed, not why.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_AVATAR_FAILED);
        }
    }
}

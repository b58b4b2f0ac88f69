/*
 * Singleton facade that holds one PushConfig and hands every push call to the IPushMessage object
 * that PushUtils.loadPushImpl returns for that config. setup must run before the other instance
 * methods, because each of them passes pushConfig to the lookup and most also read its context.
 * register picks the appId/appKey pair that matches the implementation's PushType, while the alias
 * and listener calls pass their arguments straight through. DEBUG is a process-wide static flag,
 * separate from the config.
 */
package com.brivatia.vendorpush;

import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.config.PushConfig;
import com.brivatia.vendorpush.constant.PushType;
import com.brivatia.vendorpush.interfaces.IPushMessage;
import com.brivatia.vendorpush.utils.PushUtils;

/**
 * 推送管理
 */
public class PushAgent {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile PushAgent instance;
    public static final String TAG = PushAgent.class.getSimpleName();
    private PushConfig pushConfig;
    /**
     * Public, static and mutable, so it can be read or changed without an instance; setDebug is
     * just another way to write it.
     */
    public static boolean DEBUG = false; //调试开关

    private PushAgent() {
    }

    /**
     * @return 单例
     */
    public static PushAgent getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (PushAgent.class) {
                if (instance == null) {
                    instance = new PushAgent();
                }
            }
        }
        return instance;
    }

    /**
     * 设置调试模式
     *
     * @param debug 是否是调试模式
     */
    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * 初始化设置推送 appId,AppId
     *
     * @param pushConfig 配置参数
     */
    public void setup(PushConfig pushConfig) {
        // Replaces any earlier config without a null check, and every later call reads whatever is
        // stored here.
        this.pushConfig = pushConfig;
    }

    /**
     * 获取Token
     *
     * @return 获取token
     */
    public String getDeviceToken() {
        // The implementation is looked up again on every call instead of being cached, so the
        // result follows whatever config setup last stored.
        return PushUtils.loadPushImpl(pushConfig).getRegId(pushConfig.getContext());
    }

    public PushType getPushType() {
        return PushUtils.loadPushImpl(pushConfig).getPushType();
    }

    /**
     * 开始注册推送通道
     *
     * @param registerCallBack 推送通道注册回调接口
     */
    public void register(IRegisterCallBack registerCallBack) {
        IPushMessage pushMessage = PushUtils.loadPushImpl(pushConfig);
        PushType pushType = pushMessage.getPushType();
        // With a null type the method returns before reaching the implementation, so
        // registerCallBack gets neither onSuccess nor onFailed.
        if (pushType == null) {
            return;
        }
        // Each branch passes the credential pair for its own channel from the config; a type
        // outside these four branches also ends without any call or callback.
        if (pushType == PushType.XIAOMI) {
            pushMessage.register(pushConfig.getContext(), pushConfig.getMiPushAppId(), pushConfig.getMiPushAppKey(), registerCallBack);
        } else if (pushType == PushType.HUAWEI) {
            pushMessage.register(pushConfig.getContext(), pushConfig.getHuaweiPushAppId(), pushConfig.getHuaweiPushAppKey(), registerCallBack);
        } else if (pushType == PushType.OPPO) {
            pushMessage.register(pushConfig.getContext(), pushConfig.getOppoPushAppId(), pushConfig.getOppoPushAppKey(), registerCallBack);
        } else if (pushType == PushType.VIVO) {
            pushMessage.register(pushConfig.getContext(), pushConfig.getVivoPushAppId(), pushConfig.getVivoPushAppKey(), registerCallBack);
        }
    }

    /**
     * 解除一个别名绑定
     *
     * @param alias 需要删除的别名
     * @param type  推送渠道类型
     */
    public void deleteAlias(String alias, String type) {
        // Delegates with a null callback, so the caller gets no result report.
        deleteAlias(alias, type, null);
    }

    /**
     * 解除一个别名绑定
     *
     * @param alias         需要删除的别名
     * @param type          推送渠道类型
     * @param aliasCallback 操作结果回调
     */
    public void deleteAlias(String alias, String type, IAliasCallback aliasCallback) {
        IPushMessage pushMessage = PushUtils.loadPushImpl(pushConfig);
        // type is forwarded as the caller's string and is not checked against the resolved
        // PushType.
        pushMessage.unsetAlias(pushConfig.getContext(), alias, type, aliasCallback);
    }

    // ============别名相关接口=========

    /**
     * 添加别名
     *
     * @param alias 别名
     * @param type  推送渠道类型
     */
    public void setAlias(String alias, String type) {
        // Delegates with a null callback, so the caller gets no result report.
        setAlias(alias, type, null);
    }

    /**
     * 添加别名
     *
     * @param alias         别名
     * @param type          推送渠道类型
     * @param aliasCallback 操作结果回调
     */
    public void setAlias(String alias, String type, IAliasCallback aliasCallback) {
        IPushMessage pushMessage = PushUtils.loadPushImpl(pushConfig);
        pushMessage.setAlias(pushConfig.getContext(), alias, type, aliasCallback);
    }

    // ========消息监听=========

    /**
     * 设置消息监听
     *
     * @param listener 消息回调
     */
    public void setReceiverListener(IReceiverMessageCallback listener) {
        IPushMessage pushMessage = PushUtils.loadPushImpl(pushConfig);
        // The listener goes to whichever object the lookup returns on this call.
        pushMessage.setReceiverListener(listener);
    }


    /**
     * 设置消息点击跳转处理
     *
     * @param listener 点击回调
     */
    public void setMessageClickListener(IMessageClick listener) {
        IPushMessage pushMessage = PushUtils.loadPushImpl(pushConfig);
        pushMessage.setMessageClickListener(listener);
    }
}

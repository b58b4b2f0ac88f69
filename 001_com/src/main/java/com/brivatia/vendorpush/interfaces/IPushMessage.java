package com.brivatia.vendorpush.interfaces;

import android.content.Context;

import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;

import java.util.List;

/**
 * One implementation per vendor, told apart by getPushType. register is asynchronous: the token
 * reaches the callback later, through a vendor service or callback. In the implementations here,
 * vendors without client-side aliases report success from setAlias and unsetAlias without doing
 * anything, and getAllAlias returns an empty list. getRegId returns "" rather than null when no id
 * is available.
 */
public interface IPushMessage {

    /**
     * 关闭推送服务
     *
     * @param context 上下文
     */
    void disablePush(Context context);

    /**
     * 打开推送服务
     *
     * @param context 上下文
     */
    void enablePush(Context context);

    /**
     * 获取所有已设置的别名
     *
     * @param context 上下文
     * @return 别名列表
     */
    List<String> getAllAlias(Context context);

    /**
     * 获取推送类型
     *
     * @return 推送类型
     */
    PushType getPushType();

    /**
     * 获取推送 ID
     *
     * @param context 上下文
     * @return 推送 ID
     */
    String getRegId(Context context);

    /**
     * 推送sdk注册服务,初始化sdk客户端并向服务端注册设备信息
     *
     * @param context  上下文
     * @param mAppId   推送appId
     * @param mAppKey  推送appKey
     * @param callBack 注册回调
     */
    void register(Context context, final String mAppId, final String mAppKey, final IRegisterCallBack callBack);

    /**
     * 设置别名
     *
     * @param context  上下文
     * @param alias    别名
     * @param category 推送分类
     * @param callback 设置回调
     */
    void setAlias(Context context, String alias, String category, IAliasCallback callback);

    /**
     * 设置推送的 debug 模式
     *
     * @param isDebug 是否开启 debug
     */
    void setDebug(boolean isDebug);

    /**
     * 设置消息被点击的回调监听
     *
     * @param messageClickListener 点击监听
     */
    void setMessageClickListener(IMessageClick messageClickListener);

    /**
     * 设置消息接收监听
     *
     * @param receiverListener 接收监听
     */
    void setReceiverListener(IReceiverMessageCallback receiverListener);

    /**
     * 取消注册推送服务
     *
     * @param context 上下文
     */
    void unRegister(Context context);

    /**
     * 取消设置的别名
     *
     * @param context  上下文
     * @param alias    别名
     * @param category 推送分类
     * @param callback 取消设置回调
     */
    void unsetAlias(Context context, String alias, String category, IAliasCallback callback);

}

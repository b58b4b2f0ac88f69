package com.brivatia.upush;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 推送消息回调
 */
public interface UPushCallBack extends IUmengRegisterCallback {

    /**
     * 如果选择的是打开网站
     */
    void dealOpenUrl(Context context, UMessage msg);

    /**
     * 开发者定制，自定义消息
     */
    void dealWithCustomAction(Context context, UMessage msg, UmengNotificationClickHandler handler);
}

/*
 * Hooks into the push SDK's notification-click component and forwards each received UMessage to an
 * injected IHandlerMessage. When no handler was given, the message is dropped. The create and
 * new-intent hooks defer entirely to the SDK base class, so all custom handling lives in the
 * injected callback.
 */
package com.brivatia.upush;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

/**
 * 消息点击，弹出处理
 */
public class MessageHandler extends UmengNotifyClick {

    /**
     * May be null, in which case onMessage does nothing with the message.
     */
    private final IHandlerMessage message;

    public MessageHandler(IHandlerMessage message) {
        this.message = message;
    }

    @Override
    public void onMessage(UMessage uMessage) {
        if (this.message != null) {
            message.onMessage(uMessage);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Context context, Intent intent) {
        super.onCreate(context, intent);
    }
}

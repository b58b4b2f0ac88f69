/*
 * Receives Umeng notification clicks through UmengNotifyClick. Each clicked UMessage becomes a
 * PushMessage tagged UMENG_NOTIFY_CLICK and is passed to the ClickCallback given at construction.
 * onCreate and onNewIntent only defer to the superclass.
 */
package push2;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import app.push.PushMessage;
import push.PushMessageType;

public class UmengClickHandler extends UmengNotifyClick {

    public final ClickCallback callback;

    public UmengClickHandler(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Context context, Intent message) {
        super.onCreate(context, message);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onMessage(UMessage msg) {
        // With no callback, the click is ignored.
        if (callback != null) {
            callback.onClicked(convert(msg));
        }
    }

    /**
     * Uses the same field mapping as PushHelper.createMessageWithType but with a fixed type. A
     * null message gives null, which the callback then receives.
     */
    public final PushMessage convert(UMessage message) {
        if (message == null) {
            return null;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage.setTitle(message.title);
        pushMessage.setDescription(message.text);
        pushMessage.setMessageId(message.msg_id);
        pushMessage.setMessageType(PushMessageType.UMENG_NOTIFY_CLICK);
        pushMessage.setUrl(message.url);
        pushMessage.setCustom(message.custom);
        pushMessage.setAfterOpen(message.after_open);
        pushMessage.setExtra(message.extra);
        return pushMessage;
    }
}

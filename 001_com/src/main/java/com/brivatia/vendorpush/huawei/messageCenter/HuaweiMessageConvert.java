/*
 * Maps an HMS RemoteMessage into the shared MessageInfo. The notification block's title and body
 * take priority, and the data map's "title" and "content" keys fill whatever is still null. A null
 * message yields an empty MessageInfo, not null.
 */
package com.brivatia.vendorpush.huawei.messageCenter;

import com.huawei.hms.push.RemoteMessage;
import com.brivatia.vendorpush.bean.MessageInfo;

import java.util.Map;

/**
 * 华为消息转换工具类
 * 将 RemoteMessage 转换为统一的 MessageInfo
 *
 */
public class HuaweiMessageConvert {
    public static MessageInfo convert(RemoteMessage message) {
        MessageInfo messageInfo = new MessageInfo();
        if (message == null) {
            return messageInfo;
        }

        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            messageInfo.setTitle(notification.getTitle());
            messageInfo.setDescription(notification.getBody());
            // The body fills both description and content, so the two match for notification
            // messages.
            messageInfo.setContent(notification.getBody());
        }

        messageInfo.setMessageId(message.getMessageId());
        messageInfo.setMessageType(String.valueOf(message.getMessageType()));

        Map<String, String> dataMap = message.getDataOfMap();
        if (dataMap != null && !dataMap.isEmpty()) {
            // A field is filled from the data map only when it is still null. For example, a
            // notification with a title but no body keeps its title and takes description and
            // content from the "content" key.
            if (messageInfo.getTitle() == null) {
                messageInfo.setTitle(dataMap.get("title"));
            }
            if (messageInfo.getDescription() == null) {
                messageInfo.setDescription(dataMap.get("content"));
                messageInfo.setContent(dataMap.get("content"));
            }
            messageInfo.setExtra(dataMap);
        }

        messageInfo.setNotificationId(message.getCollapseKey());

        return messageInfo;
    }
}

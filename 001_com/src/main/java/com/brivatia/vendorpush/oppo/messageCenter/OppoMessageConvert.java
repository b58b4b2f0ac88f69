package com.brivatia.vendorpush.oppo.messageCenter;

import com.heytap.msp.push.mode.DataMessage;
import com.brivatia.vendorpush.bean.MessageInfo;

import java.util.HashMap;

/**
 * OPPO 消息格式转换类
 */
public class OppoMessageConvert {

    /**
     * 将 OPPO DataMessage 转换为统一的 MessageInfo 格式
     *
     * @param message OPPO 消息
     * @return MessageInfo 统一格式消息对象
     */
    public static MessageInfo convert(DataMessage message) {
        // Returned even for a null message, so callers always get a non-null MessageInfo, just
        // with no fields set.
        MessageInfo messageInfo = new MessageInfo();
        if (null == message) {
            return messageInfo;
        }

        // 消息标题
        messageInfo.setTitle(message.getTitle());
        // 消息描述
        messageInfo.setDescription(message.getDescription());
        // 消息内容
        messageInfo.setContent(message.getContent());
        // 消息ID
        messageInfo.setMessageId(String.valueOf(message.getMessageID()));
        // 消息类型
        messageInfo.setMessageType(String.valueOf(message.getType()));
        // 通知ID，使用 messageID
        messageInfo.setNotificationId(String.valueOf(message.getMessageID()));
        // 扩展字段使用空 Map
        messageInfo.setExtra(new HashMap<>());

        // Extra is always a fresh empty map and never null; no DataMessage data is copied into it.
        return messageInfo;
    }
}

/*
 * Maps the two vivo SDK message kinds onto the shared MessageInfo bean: notifications get type "1"
 * and also a notification id, while pass-through messages get type "0" and an empty title. When
 * given null, each method returns an empty MessageInfo rather than null, so callers can pass the
 * result straight to app callbacks.
 */
package com.brivatia.vendorpush.vivo.messageCenter;

import com.brivatia.vendorpush.bean.MessageInfo;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.HashMap;

/**
 * Convert vivo push message to unified MessageInfo.
 */
public class VivoMessageConvert {

    /**
     * Convert vivo UPS notification message to unified message.
     */
    public static MessageInfo convert(UPSNotificationMessage upsNotificationMessage) {
        MessageInfo messageInfo = new MessageInfo();
        if (upsNotificationMessage == null) {
            return messageInfo;
        }

        messageInfo.setTitle(upsNotificationMessage.getTitle());
        messageInfo.setDescription(upsNotificationMessage.getContent());
        messageInfo.setContent(upsNotificationMessage.getContent());
        // The vivo message id is turned into text with String.valueOf and reused as the
        // notification id on the next line, so a msgId of 12345 yields "12345" for both fields.
        messageInfo.setMessageId(String.valueOf(upsNotificationMessage.getMsgId()));
        messageInfo.setNotificationId(String.valueOf(upsNotificationMessage.getMsgId()));
        messageInfo.setMessageType("1"); // 通知消息
        // Each result gets its own new empty map, so no extras from the vivo message are carried
        // over, and one message's map is never shared with another.
        messageInfo.setExtra(new HashMap<>());
        return messageInfo;
    }

    /**
     * Convert vivo transparent message to unified message.
     */
    public static MessageInfo convertFromTransmission(UnvarnishedMessage unvarnishedMessage) {
        MessageInfo messageInfo = new MessageInfo();
        if (unvarnishedMessage == null) {
            return messageInfo;
        }

        // The title is set to an empty string, and the payload text fills both content and
        // description.
        messageInfo.setTitle("");
        messageInfo.setContent(unvarnishedMessage.getMessage());
        messageInfo.setDescription(unvarnishedMessage.getMessage());
        messageInfo.setMessageId(String.valueOf(unvarnishedMessage.getMsgId()));
        messageInfo.setMessageType("0"); // 透传消息
        messageInfo.setExtra(new HashMap<>());
        return messageInfo;
    }
}

/*
 * Holds one push notification as plain state: ids, text, extra key/value pairs, the message type,
 * the click action with its url or custom value, and the vendor's original MessageInfo. Values are
 * filled either through the two-argument constructor or through the setters, and read back through
 * the getters. No method checks or converts a value.
 */
package app.push;

import com.brivatia.vendorpush.bean.MessageInfo;

import java.io.Serializable;
import java.util.Map;

import push.PushMessageType;

/**
 * Serializing an instance also serializes the extra map, messageType and vendorMessageInfo objects
 * it holds, so each must be serializable at runtime. Otherwise Java serialization throws
 * NotSerializableException.
 */
public class PushMessage implements Serializable {
    public static final String GO_APP = "go_app";
    public static final String GO_URL = "go_url";
    public static final String GO_CUSTOM = "go_custom";
    /**
     * 消息id
     */
    private String messageId;
    private String title;
    private String content;
    /**
     * 扩展信息，即一些键值对
     */
    private Map<String, String> extra;
    /**
     * 消息类型
     */
    private PushMessageType messageType;
    private String description;
    /**
     * 点击消息时的跳转页打开类型
     */
    private String afterOpen;

    /**
     * afterOpen 若为 url，跳转的链接地址
     */
    private String url;

    private String custom;
    private MessageInfo vendorMessageInfo;

    /**
     * Leaves every field null until the setters are called.
     */
    public PushMessage() {
    }

    /**
     * Sets only the vendor info and the type, so the text, extra and click fields stay null until
     * set.
     */
    public PushMessage(MessageInfo vendorMessageInfo, PushMessageType messageType) {
        this.vendorMessageInfo = vendorMessageInfo;
        this.messageType = messageType;
    }

    public String getAfterOpen() {
        return afterOpen;
    }

    public String getContent() {
        return content;
    }

    public String getCustom() {
        return custom;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the same map reference that setExtra stored, so changes made through it show up in
     * this message.
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    public String getMessageId() {
        return messageId;
    }

    public PushMessageType getMessageType() {
        return messageType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public MessageInfo getVendorMessageInfo() {
        return vendorMessageInfo;
    }

    public void setAfterOpen(String afterOpen) {
        this.afterOpen = afterOpen;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(PushMessageType messageType) {
        this.messageType = messageType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVendorMessageInfo(MessageInfo vendorMessageInfo) {
        this.vendorMessageInfo = vendorMessageInfo;
    }
}

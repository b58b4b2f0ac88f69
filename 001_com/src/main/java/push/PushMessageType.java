/*
 * Labels for the kinds of push message and click events that the push code tells apart.
 */
package push;

public enum PushMessageType {
    /**
     * 打开互联网网站
     */
    UMENG_CLICK_OPEN_URL,
    /**
     * 打开应用
     */
    UMENG_CLICK_LAUNCH_APP,
    /**
     * 用户自定义处理消息。
     */
    UMENG_CLICK_DEAL_WITH_CUSTOM_ACTION,
    UMENG_DEAL_WITH_NOTIFICATION,
    /**
     * 消息点击事件
     */
    VENDOR_CLICK_MESSAGE,
    VENDOR_MESSAGE,
    UMENG_NOTIFY_CLICK
}

/*
 * Keys for the extra data of offline push messages on each channel, plus the field names of a
 * message. The HUAWEI and OPPO keys hold the same string, and VIVO uses a different one.
 */
package com.brivatia.vendorpush.constant;

/**
 * 离线消息的key
 */
public interface OfflineMessageConstant {

    // 华为离线消息的key
    String HUAWEI_PUSH_DATA = "push_data";
    String OPPO_PUSH_DATA   = "push_data";
    String VIVO_PUSH_DATA   = "pushData";


    /**
     * 小米离线消息的key
     */
    String XIAOMI_PUSH_MESSAGE = "com.xiaomi.mipush.MESSAGE";

    /**
     * These four keys match the names of the title, description, messageId and content fields of
     * MessageInfo.
     */
    String KEY_TITLE = "title";
    String KEY_DESCRIPTION = "description";
    String KEY_MESSAGE_ID = "messageId";
    String KEY_CONTENT = "content";

}

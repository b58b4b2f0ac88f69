/*
 * Callback contract that receives a push message object for handling.
 */
package com.brivatia.upush;

import com.umeng.message.entity.UMessage;

public interface IHandlerMessage {

    void onMessage(UMessage message);
}

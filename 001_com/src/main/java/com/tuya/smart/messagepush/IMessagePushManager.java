package com.tuya.smart.messagepush;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IMessagePushManager {
}

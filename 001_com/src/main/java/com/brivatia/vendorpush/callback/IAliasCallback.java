/*
 * Reports an alias operation's result as a success flag with a message.
 */
package com.brivatia.vendorpush.callback;

/**
 * 操作别名回调
 */
public interface IAliasCallback {

    void onMessage(boolean success, String message);
}

/*
 * Implements IPushMessage with no behaviour, for use where no vendor channel applies: every action
 * method does nothing and every query returns a fixed empty value.
 */
package com.brivatia.vendorpush.wapper;

import android.content.Context;

import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;
import com.brivatia.vendorpush.interfaces.IPushMessage;

import java.util.Collections;
import java.util.List;

public class DefaultPushMessage implements IPushMessage{
    @Override
    public void disablePush(Context context) {

    }

    @Override
    public void enablePush(Context context) {

    }

    /**
     * Collections.emptyList is immutable, so callers must not add to the returned list.
     */
    @Override
    public List<String> getAllAlias(Context context) {
        return Collections.emptyList();
    }

    /**
     * Returns null rather than a PushType, so code that switches on or dereferences the push type
     * must check for null first.
     */
    @Override
    public PushType getPushType() {
        return null;
    }

    @Override
    public String getRegId(Context context) {
        // An empty string is returned as the registration id.
        return "";
    }

    /**
     * The callback is never invoked, so a caller waiting on it for a registration result gets no
     * answer.
     */
    @Override
    public void register(Context context, String appId, String appKey, IRegisterCallBack iRegisterCallBack) {

    }

    @Override
    public void setAlias(Context context, String appId, String appKey, IAliasCallback iAliasCallback) {

    }

    @Override
    public void setDebug(boolean debug) {

    }

    @Override
    public void setMessageClickListener(IMessageClick iMessageClick) {

    }

    @Override
    public void setReceiverListener(IReceiverMessageCallback iReceiverMessageCallback) {

    }

    @Override
    public void unRegister(Context context) {

    }

    @Override
    public void unsetAlias(Context context, String appId, String appKey, IAliasCallback iAliasCallback) {

    }
}

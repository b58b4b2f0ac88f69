package com.brivatia.sunlogin.wrapper;

import com.brivatia.sunlogin.interfaces.IRequestListener;

/**
 * Image request listener with empty callbacks; subclasses override the ones they need.
 */
public class RequestListenerWrapper<T> implements IRequestListener<T> {
    @Override
    public void onResourceRead(T t) {
    }

    @Override
    public void onLoadFailed(Throwable throwable) {
    }
}

package com.brivatia.sunlogin.wrapper;

import com.brivatia.sunlogin.interfaces.ConsumeAsyncListener;

import java.util.List;

/**
 * Purchase listener with empty callbacks; subclasses override the ones they need.
 */
public class ConsumeAsyncWrapper<T> implements ConsumeAsyncListener<T> {
    @Override
    public void onSuccess(String outToken) {
    }

    @Override
    public void onCancel(int responseCode) {
    }

    @Override
    public void onError(String errorInfo) {
    }

    @Override
    public void onPurchaseQueried(List<T> purchases) {
    }

    @Override
    public void onSearchComplete() {
    }
}

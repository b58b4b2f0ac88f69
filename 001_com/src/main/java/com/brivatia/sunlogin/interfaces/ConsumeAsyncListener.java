/*
 * Generic listener for asynchronous consume and purchase queries: it reports a token, a cancel
 * code, an error, the queried purchases and completion.
 */
package com.brivatia.sunlogin.interfaces;

import java.util.List;

public interface ConsumeAsyncListener<T> {
    void onSuccess(String outToken);
    void onCancel(int responseCode);
    void onError(String errorInfo);
    void onPurchaseQueried(List<T> purchases);
    void onSearchComplete();
}

/*
 * Callback for the three outcomes of a bind request: success, rejection or error.
 */
package com.brivatia.sunlogin.interfaces;

public interface BindRequestCallBack {
    void onSuccess();

    void onReject();

    void onError();
}

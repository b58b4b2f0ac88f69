package com.brivatia.sunlogin.callback;

/**
 * Callback invoked with a phone number string to start a request.
 */
public  interface OnRequestListener {
    void request(String phone);
}

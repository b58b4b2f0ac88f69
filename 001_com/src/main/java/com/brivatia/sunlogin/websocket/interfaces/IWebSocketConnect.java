/*
 * Callback pair reporting whether an OkHttp WebSocket connection opened or failed.
 */
package com.brivatia.sunlogin.websocket.interfaces;

import okhttp3.Response;

public interface IWebSocketConnect {

    void onConnect( Response response );

    void connectFail(Throwable throwable, Response response);
}

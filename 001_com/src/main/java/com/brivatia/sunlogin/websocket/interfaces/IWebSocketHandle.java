package com.brivatia.sunlogin.websocket.interfaces;

import okhttp3.Response;

import okio.ByteString;

/**
 * webSocket 回调
 */
public interface IWebSocketHandle {

    /**
     * desc:连接成功
     * @param response webSocket 响应
     */
    void onConnect( Response response );

    /**
     * desc:处理返回的文本消息
     * @param text
     */
    void handleMessage(String text);

    /**
     * desc:处理proto文件二进制流
     * @param bytes
     */
    void handleMessage(ByteString bytes);

    /**
     * desc:关闭
     * @param code
     * @param reason
     */
    void closeWebSocket(int code, String reason);

    /**
     * desc:连接失败
     * @param throwable
     * @param response
     */
    void connectFail(Throwable throwable, Response response);

}

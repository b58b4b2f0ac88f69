package com.brivatia.sunlogin.websocket.interfaces;

import com.google.protobuf.ByteString;

/**
 * Entry points for incoming frames. The login error code arrives here as an int, but handlers
 * receive it as a long.
 */
public interface IMessageParse {

    /**
     * 处理 mesage 消息方法。
     * @param serialNumber
     * @param id
     * @param type
     * @param body
     */
    void dispatchMessage( long serialNumber, String id, byte type, ByteString body );

    /**
     * 处理登录出错消息方法
     * @param serialNumber
     * @param errorCode
     * @param description
     */
    void dispatchLoginError( long serialNumber, int errorCode, String description );

    /**
     * 处理登录成功消息
     * @param serialNumber
     * @param sessionId
     * @param userId
     */
    void dispatchBrokerSession(long serialNumber, String sessionId, long userId );
}
